package cyou.chenx221.mapper;

import cyou.chenx221.pojo.Score;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ScoreDao {
    List<Score> getAllScore();

    List<Score> getQueryScores(Score score);

    int updateScore(Score score);

    Score getScoreById(int id);

    int deleteScore(int id);

    int insertScore(Score score);

    /**
     * Gives the account's role id, or zero when it has none or the username has no row.
     */
    int getStudentIdByUsername(String username);

    List<Score> getQueryScore(int studentId);
}
