/*
 * Hands teacher list, filtered query, update, delete and add requests to TeacherDao and returns
 * its results as they come, with no logic of its own.
 */
package cyou.chenx221.service;

import cyou.chenx221.mapper.TeacherDao;
import cyou.chenx221.pojo.Teacher;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TeacherService {
    private TeacherDao teacherDao;

    public TeacherService(TeacherDao teacherDao) {
        this.teacherDao = teacherDao;
    }

    public List<Teacher> getAllTeachers() {
        return teacherDao.getAllTeachers();
    }

    public List<Teacher> getQueryTeachers(Teacher teacher) {
        return teacherDao.getQueryTeachers(teacher);
    }

    public int updateTeacher(Teacher teacher) {
        return teacherDao.updateTeacher(teacher);
    }

    public int deleteTeacher(int id) {
        return teacherDao.deleteTeacher(id);
    }

    public int addTeacher(Teacher teacher) {
        return teacherDao.addTeacher(teacher);
    }

    /**
     * Returns the teacher's classes as one String rather than a list, just as TeacherDao gives it.
     */
    public String getClassesById(int teacherId) {
        return teacherDao.getClassesById(teacherId);
    }
}
