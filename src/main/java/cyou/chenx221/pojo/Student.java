/*
 * Carries a student's row or the filter for a student search. The constructors cover full rows,
 * query filters, a list of classes and a bare ID. Only the five-argument form that takes an int ID
 * maps the form placeholders -1 and "null" to null.
 */
package cyou.chenx221.pojo;

import java.sql.Date;
import java.util.List;

/**
 * 学生
 */
public class Student {
    private Integer id;
    private String name;
    private String sex;
    private Date birthday;
    private String phone;
    private String classes;
    // 按多个班级查询时的班级列表
    private List<String> classesList;

    public Student() {
    }

    /**
     * 查询条件：-1 与文本 "null" 表示未填写，置为 null
     */
    public Student(int id, String name, String sex, Date birthday, String phone) {
        // Example: id -1, name "null" and sex "男" give a null id and name while the sex is kept;
        // birthday is never mapped.
        this.id = id == -1 ? null : id;
        this.name = "null".equals(name) ? null : name;
        this.sex = "null".equals(sex) ? null : sex;
        this.birthday = birthday;
        this.phone = "null".equals(phone) ? null : phone;
    }

    public Student(int id, String name, String sex, Date birthday, String phone, String classes) {
        // Fields are taken as given: unlike the constructor above, an id of -1 or the text "null"
        // stays as it is.
        this(name, sex, birthday, phone, classes);
        this.id = id;
    }

    public Student(String name, String sex, Date birthday, String phone, String classes) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.phone = phone;
        this.classes = classes;
    }

    public Student(List<String> classesList) {
        this.classesList = classesList;
    }

    public Student(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Student(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getClasses() {
        return classes;
    }

    public List<String> getClassesList() {
        return classesList;
    }
}
