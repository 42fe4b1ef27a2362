/*
 * Carries one score row with its Student and Course, or the filter of a score query, depending on
 * which constructor built it.
 */
package cyou.chenx221.pojo;

/**
 * 成绩：一名学生在一门课程上的分数；min 与 max 为查询时的分数范围
 */
public class Score {
    private Integer scoreID;
    private Student student;
    private Course course;
    private Integer score;
    private Integer min;
    private Integer max;

    public Score() {
    }

    /**
     * Query form: the score field stays null, and min and max carry the searched range.
     */
    public Score(Integer scoreID, Student student, Course course, Integer min, Integer max) {
        this.scoreID = scoreID;
        this.student = student;
        this.course = course;
        this.min = min;
        this.max = max;
    }

    /**
     * Carries only the ID and the new value, which is all that changing an existing score needs.
     */
    public Score(int scoreID, int score) {
        this.scoreID = scoreID;
        this.score = score;
    }

    /**
     * Form for a new score: it has no ID and no range.
     */
    public Score(Student student, Course course, int score) {
        this.student = student;
        this.course = course;
        this.score = score;
    }

    public Integer getScoreID() {
        return scoreID;
    }

    public Student getStudent() {
        return student;
    }

    public Course getCourse() {
        return course;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getMax() {
        return max;
    }
}
