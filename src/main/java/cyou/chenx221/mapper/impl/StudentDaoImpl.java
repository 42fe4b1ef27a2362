/*
 * Implements StudentDao by forwarding every method to an injected MyBatis SqlSession. Most
 * statements are addressed by a bare id, while the two query methods use the id qualified by the
 * StudentDao namespace. A bare id resolves only while no other loaded namespace defines the same
 * one. Insert, update and delete return nothing, so callers can't tell whether a row was affected.
 */
package cyou.chenx221.mapper.impl;

import cyou.chenx221.mapper.StudentDao;
import cyou.chenx221.pojo.Student;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class StudentDaoImpl implements StudentDao {

    private SqlSession sqlSession;

    @Autowired
    public StudentDaoImpl(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    @Override
    public void insertStudent(Student student) {
        sqlSession.insert("insertStudent", student);
    }

    @Override
    public void updateStudent(Student student) {
        sqlSession.update("updateStudent", student);
    }

    @Override
    public List<Student> getAllStudentsT(String classes) {
        return sqlSession.selectList("getAllStudentsT", classes);
    }

    @Override
    public int getIdByUsername(String username) {
        // The Integer from selectOne is unboxed to int, so no row at all throws
        // NullPointerException instead of giving zero.
        return sqlSession.selectOne("getIdByUsername", username);
    }

    @Override
    public int getDetailByUsername(String username) {
        return sqlSession.selectOne("getDetailByUsername", username);
    }

    @Override
    public void deleteStudent(int id) {
        // The delete statement runs through update(), which MyBatis treats the same as delete().
        sqlSession.update("deleteStudent", id);
    }

    @Override
    public Student getStudentById(int studentId) {
        // Returns null when no student has the id.
        return sqlSession.selectOne("getStudentById", studentId);
    }

    @Override
    public List<Student> getAllStudents() {
        return sqlSession.selectList("getAllStudents");
    }

    @Override
    public List<Student> getQueryStudents(Student student) {
        return sqlSession.selectList("cyou.chenx221.mapper.StudentDao.getQueryStudents", student);
    }

    @Override
    public List<Student> getQueryStudents2(Student student) {
        return sqlSession.selectList("cyou.chenx221.mapper.StudentDao.getQueryStudents2", student);
    }
}
