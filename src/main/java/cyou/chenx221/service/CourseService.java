/*
 * Passes each course request straight to CourseDao and returns its result unchanged. The service
 * adds no checks, caching or transactions of its own, so any filtering or validation must happen
 * in the DAO or in its callers.
 */
package cyou.chenx221.service;

import cyou.chenx221.mapper.CourseDao;
import cyou.chenx221.pojo.Course;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CourseService {
    private CourseDao courseDao;

    public CourseService(CourseDao courseDao) {
        this.courseDao = courseDao;
    }

    public List<Course> getAllCourses() {
        return courseDao.getAllCourses();
    }

    public List<Course> getQueryCourses(Course course) {
        return courseDao.getQueryCourses(course);
    }

    public int updateCourse(Course course) {
        return courseDao.updateCourse(course);
    }

    public Course getCourseById(int id) {
        return courseDao.getCourseById(id);
    }

    public int deleteCourse(int id){
        return courseDao.deleteCourse(id);
    }

    /**
     * Returns void, unlike updateCourse and deleteCourse, so callers get no int result back from
     * an insert.
     */
    public void insertCourse(Course course){
        courseDao.insertCourse(course);
    }
}
