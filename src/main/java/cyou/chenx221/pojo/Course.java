/*
 * Holds a course's ID, name and description, with constructors ranging from a full row down to
 * only an ID. The two-string form turns the literal text "null" into a real null.
 */
package cyou.chenx221.pojo;

/**
 * 课程
 */
public class Course {
    private Integer courseID;
    private String courseName;
    private String description;

    public Course() {
    }

    public Course(Integer courseID, String courseName, String description) {
        this.courseID = courseID;
        this.courseName = courseName;
        this.description = description;
    }

    /**
     * 新增课程：文本 "null" 表示未填写，置为 null
     */
    public Course(String courseName, String description) {
        // Example: new Course("语文", "null") gives name 语文, description null and no ID.
        this(null, "null".equals(courseName) ? null : courseName, "null".equals(description) ? null : description);
    }

    public Course(Integer courseID, String courseName) {
        this(courseID, courseName, null);
    }

    public Course(int courseID) {
        this.courseID = courseID;
    }

    public Integer getCourseID() {
        return courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDescription() {
        return description;
    }
}
