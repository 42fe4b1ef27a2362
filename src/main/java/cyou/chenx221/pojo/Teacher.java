/*
 * Carries a teacher's row with the taught Course and classes, or a search filter. All constructors
 * with arguments go through the five-argument one, then set the ID and, for searches, the birthday
 * range.
 */
package cyou.chenx221.pojo;

import java.sql.Date;

/**
 * 教师；birthdayBegin 与 birthdayEnd 为查询时的出生日期范围
 */
public class Teacher {
    private Integer id;
    private String name;
    private String sex;
    private Date birthday;
    private Course course;
    private String classes;
    private Date birthdayBegin;
    private Date birthdayEnd;

    public Teacher() {
    }

    public Teacher(int id, String name, String sex, Course course, String classes, Date birthdayBegin, Date birthdayEnd) {
        // Search form: birthday is left null because birthdayBegin and birthdayEnd take its place.
        this(name, sex, null, course, classes);
        this.id = id;
        this.birthdayBegin = birthdayBegin;
        this.birthdayEnd = birthdayEnd;
    }

    public Teacher(int id, String name, Date birthday, Course course, String classes) {
        // This form passes sex as null, so a teacher built this way has no sex value.
        this(name, null, birthday, course, classes);
        this.id = id;
    }

    public Teacher(String name, String sex, Date birthday, Course course, String classes) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.course = course;
        this.classes = classes;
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

    public Course getCourse() {
        return course;
    }

    public String getClasses() {
        return classes;
    }

    public Date getBirthdayBegin() {
        return birthdayBegin;
    }

    public Date getBirthdayEnd() {
        return birthdayEnd;
    }
}
