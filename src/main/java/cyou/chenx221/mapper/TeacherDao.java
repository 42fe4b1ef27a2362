package cyou.chenx221.mapper;

import cyou.chenx221.pojo.Teacher;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 教师数据访问接口
 */
@Repository
public interface TeacherDao {
    /**
     * 获取所有教师信息
     *
     * @return 教师列表
     */
    List<Teacher> getAllTeachers();

    /**
     * 根据条件查询教师信息
     *
     * @param teacher 教师对象，作为查询条件
     * @return 符合条件的教师列表
     */
    List<Teacher> getQueryTeachers(Teacher teacher);

    /**
     * 更新教师信息
     *
     * @param teacher 教师对象，包含要更新的信息
     * @return 更新操作影响的行数
     */
    int updateTeacher(Teacher teacher);

    /**
     * 删除教师信息
     *
     * @param id 教师ID，用于指定要删除的教师
     * @return 删除操作影响的行数
     */
    int deleteTeacher(int id);

    /**
     * 添加教师信息
     *
     * @param teacher 教师对象，包含要添加的信息
     * @return 添加操作影响的行数
     */
    int addTeacher(Teacher teacher);

    //根据教师ID获取教师的classes字段
    String getClassesById(int teacherId);
}
