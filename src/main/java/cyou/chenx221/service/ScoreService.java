/*
 * Forwards score reads and writes to ScoreDao without changing arguments or results.
 * getStudentIdByUsername and getQueryScore can be chained to list one user's scores: the first
 * maps a username to a student id, and the second takes that id.
 */
package cyou.chenx221.service;

import cyou.chenx221.mapper.ScoreDao;
import cyou.chenx221.pojo.Score;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ScoreService {
    private ScoreDao scoreDao;

    public ScoreService(ScoreDao scoreDao) {
        this.scoreDao = scoreDao;
    }

    public int deleteScore(int id){
        return scoreDao.deleteScore(id);
    }

    public Score getScoreById(int id){
        return scoreDao.getScoreById(id);
    }

    public List<Score> getAllScores() {
        // Maps to the DAO method getAllScore, which is named in the singular.
        return scoreDao.getAllScore();
    }

    public List<Score> getQueryScores(Score score) {
        return scoreDao.getQueryScores(score);
    }

    public int updateScore(Score score) {
        return scoreDao.updateScore(score);
    }

    public int insertScore(Score score) {
        return scoreDao.insertScore(score);
    }

    public int getStudentIdByUsername(String username){
       return scoreDao.getStudentIdByUsername(username);
    }

    /**
     * Takes a student's id, unlike getQueryScores, which filters by a Score.
     */
    public List<Score> getQueryScore(int studentId) {
        return scoreDao.getQueryScore(studentId);
    }
}
