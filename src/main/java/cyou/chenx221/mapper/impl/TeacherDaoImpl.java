/*
 * Implements TeacherDao by forwarding each method to an injected MyBatis SqlSession under the
 * statement id of the same name. The int results of update, delete and add are the row counts
 * MyBatis reports, so zero means no teacher row matched.
 */
package cyou.chenx221.mapper.impl;

import cyou.chenx221.mapper.TeacherDao;
import cyou.chenx221.pojo.Teacher;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherDaoImpl implements TeacherDao {

    private SqlSession sqlSession;

    @Autowired
    public TeacherDaoImpl(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    @Override
    public List<Teacher> getAllTeachers() {
        return sqlSession.selectList("getAllTeachers");
    }

    @Override
    public List<Teacher> getQueryTeachers(Teacher teacher) {
        return sqlSession.selectList("getQueryTeachers", teacher);
    }

    @Override
    public int updateTeacher(Teacher teacher) {
        return sqlSession.update("updateTeacher", teacher);
    }

    @Override
    public int deleteTeacher(int id) {
        // Runs the delete statement through update(), which returns the affected row count just as
        // delete() would.
        return sqlSession.update("deleteTeacher", id);
    }

    @Override
    public int addTeacher(Teacher teacher) {
        return sqlSession.insert("addTeacher", teacher);
    }

    /**
     * The parameter is the teacher's id. Because the return is a String, no match gives null
     * instead of an exception.
     */
    @Override
    public String getClassesById(int teacherId) {
        // More than one matching row makes selectOne throw TooManyResultsException.
        return sqlSession.selectOne("getClassesById", teacherId);
    }

}
