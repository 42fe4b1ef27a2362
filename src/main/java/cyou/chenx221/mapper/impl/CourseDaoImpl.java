/*
 * Implements CourseDao by forwarding each method to the injected MyBatis SqlSession under a bare
 * statement id such as getAllCourses. Each id must therefore be unique across all loaded mapper
 * XML for MyBatis to resolve it. Update and delete return the affected row count, while
 * insertCourse discards it.
 */
package cyou.chenx221.mapper.impl;

import cyou.chenx221.mapper.CourseDao;
import cyou.chenx221.pojo.Course;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CourseDaoImpl implements CourseDao {

    private SqlSession sqlSession;

    @Autowired
    public CourseDaoImpl(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    @Override
    public List<Course> getAllCourses() {
        return sqlSession.selectList("getAllCourses");
    }

    @Override
    public List<Course> getQueryCourses(Course course) {
        return sqlSession.selectList("getQueryCourses", course);
    }

    @Override
    public int updateCourse(Course course) {
        return sqlSession.update("updateCourse", course);
    }

    @Override
    public Course getCourseById(int id) {
        // selectOne gives null when no course has the id, and it throws TooManyResultsException
        // when more than one row matches.
        return sqlSession.selectOne("getCourseById", id);
    }

    @Override
    public int deleteCourse(int id) {
        return sqlSession.delete("deleteCourse", id);
    }

    @Override
    public void insertCourse(Course course) {
        sqlSession.insert("insertCourse", course);
    }
}
