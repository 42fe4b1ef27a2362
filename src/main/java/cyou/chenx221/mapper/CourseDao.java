/*
 * Declares course data access: list all, query by an example course, fetch, update and delete by
 * id, and insert.
 */
package cyou.chenx221.mapper;

import cyou.chenx221.pojo.Course;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface CourseDao {
    List<Course> getAllCourses();

    List<Course> getQueryCourses(Course course);

    int updateCourse(Course course);

    Course getCourseById(int id);

    int deleteCourse(int id);

    void insertCourse(Course course);
}
