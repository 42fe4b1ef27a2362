/*
 * Implements ScoreDao over an injected MyBatis SqlSession, passing each call and its argument to
 * the statement named after the method.
 */
package cyou.chenx221.mapper.impl;

import cyou.chenx221.mapper.ScoreDao;
import cyou.chenx221.pojo.Score;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ScoreDaoImpl implements ScoreDao {

    private SqlSession sqlSession;

    @Autowired
    public ScoreDaoImpl(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    @Override
    public List<Score> getAllScore() {
        return sqlSession.selectList("getAllScore");
    }

    @Override
    public List<Score> getQueryScores(Score score) {
        return sqlSession.selectList("getQueryScores", score);
    }

    @Override
    public int updateScore(Score score) {
        return sqlSession.update("updateScore", score);
    }

    @Override
    public Score getScoreById(int id) {
        return sqlSession.selectOne("getScoreById", id);
    }

    @Override
    public int deleteScore(int id) {
        // Runs the delete statement through update(), which MyBatis handles the same way and which
        // returns the affected row count.
        return sqlSession.update("deleteScore", id);
    }

    @Override
    public int insertScore(Score score) {
        return sqlSession.insert("insertScore", score);
    }

    @Override
    public int getStudentIdByUsername(String username) {
        // selectOne yields an Integer here, and unboxing it to int throws NullPointerException
        // when the statement returns no row, so the zero the interface promises for an unknown
        // username has to come from the SQL itself.
        return sqlSession.selectOne("getStudentIdByUsername", username);
    }

    @Override
    public List<Score> getQueryScore(int studentId) {
        // selectList gives an empty list, not null, when the student has no scores.
        return sqlSession.selectList("getQueryScore", studentId);
    }
}
