package cyou.chenx221.mapper;

import cyou.chenx221.pojo.Student;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * StudentDao 接口定义了对学生数据的访问方法
 */

@Repository
public interface StudentDao {

    /**
     * 插入一个学生
     *
     * @param student 要插入的学生对象
     */
    void insertStudent(Student student);

    /**
     * 删除指定 ID 的学生
     *
     * @param id 要删除的学生的 ID
     */
    void deleteStudent(int id);

    /**
     * 根据学生 ID 查询学生信息
     *
     * @param studentId 学生的 ID
     * @return 查询到的学生对象
     */
    Student getStudentById(int studentId);

    /**
     * 获取所有学生的列表
     *
     * @return 所有学生的列表
     */
    List<Student> getAllStudents();

    /**
     * 根据条件查询学生信息
     *
     * @param student 作为查询条件传递的学生对象
     * @return 符合条件的学生列表
     */
    List<Student> getQueryStudents(Student student);

    List<Student> getQueryStudents2(Student student);

    /**
     * Returns nothing, so callers cannot see how many rows were updated.
     */
    void updateStudent(Student student);

    List<Student> getAllStudentsT(String classes);

    /**
     * Both username lookups give the account's role id, or zero when it has none or the username
     * has no row.
     */
    int getIdByUsername(String username);

    int getDetailByUsername(String username);
}
