/*
 * Gives the web layer student lookups, searches and changes, using the StudentDao that Spring
 * supplies through the constructor.
 */
package cyou.chenx221.service;

import cyou.chenx221.mapper.StudentDao;
import cyou.chenx221.pojo.Student;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Thin pass-through to StudentDao; results are returned unchanged.
 */
@Service
public class StudentService {
    private StudentDao studentDao;

    public StudentService(StudentDao studentDao) {
        this.studentDao = studentDao;
    }

    public List<Student> getAllStudents() {
        return studentDao.getAllStudents();
    }

    /**
     * The classes text is handed to the DAO as it is; which students come back depends on that
     * query.
     */
    public List<Student> getAllStudentsT(String classes) {
        return studentDao.getAllStudentsT(classes);
    }

    public Student getStudentById(int id) {
        return studentDao.getStudentById(id);
    }

    public int getIdByUsername(String username) {
        return studentDao.getIdByUsername(username);
    }

    public List<Student> getQueryStudents(Student student) {
        return studentDao.getQueryStudents(student);
    }

    public List<Student> getQueryStudents2(Student student) {
        return studentDao.getQueryStudents2(student);
    }

    /**
     * Updates, deletes and inserts return nothing, so a caller cannot tell from here whether any
     * row was affected.
     */
    public void updateStudent(Student student) {
        studentDao.updateStudent(student);
    }

    public void deleteStudent(int id) {
        studentDao.deleteStudent(id);
    }

    public void insertStudent(Student student) {
        studentDao.insertStudent(student);
    }
}
