/*
 * Turns lists of scores, students, courses or teachers into CSV export files under a "file"
 * directory relative to the working directory. Each public generate method maps every entity to a
 * row of strings whose column order matches its Chinese header list. It then hands headers and
 * rows to the shared private writer, which creates the directory when missing, writes a uniquely
 * named file and returns only that file's name. Nested values such as a score's student and
 * course, or a birthday, are dereferenced without null checks. A missing one therefore throws
 * NullPointerException while rows are built, before any file exists.
 */
package cyou.chenx221.helper;

import cyou.chenx221.pojo.Course;
import cyou.chenx221.pojo.Score;
import cyou.chenx221.pojo.Student;
import cyou.chenx221.pojo.Teacher;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class CsvHelper {


    /**
     * Header and row lists must keep the same order: column n of every row is printed under header
     * n.
     */
    public String generateScoreCSVFile(List<Score> scores) throws IOException {
        List<String> headers = Arrays.asList("成绩ID", "学生ID", "学生姓名", "课程ID", "课程名称", "成绩");

        List<List<String>> data = new ArrayList<>();
        for (Score score : scores) {
            List<String> rowData = Arrays.asList(
                    String.valueOf(score.getScoreID()),
                    String.valueOf(score.getStudent().getId()),
                    score.getStudent().getName(),
                    String.valueOf(score.getCourse().getCourseID()),
                    score.getCourse().getCourseName(),
                    String.valueOf(score.getScore())
            );
            data.add(rowData);
        }

        return writeCsvFile(headers, data);
    }

    /**
     * mkdir creates only the last path level, and a failure is only printed, not thrown; the
     * PrintWriter constructor then fails with FileNotFoundException, which the caller receives as
     * the IOException.
     */
    private String writeCsvFile(List<String> headers, List<List<String>> data) throws IOException {
        //创建目录
        String directoryPath = "file";
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            boolean created = directory.mkdir();
            if (created) {
                System.out.println("目录已创建");
            } else {
                System.out.println("无法创建目录");
            }
        }
        // A random part after the time gives each export a file of its own, even within one second.
        File csvFile = new File("file/export-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + "-" + UUID.randomUUID() + ".csv");
        // Written as UTF-8 whatever the JVM's default encoding, so the Chinese headers survive.
        try (PrintWriter writer = new PrintWriter(csvFile, StandardCharsets.UTF_8);
             CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT)) {
            // The header record goes first, then one record per row in list order;
            // CSVFormat.DEFAULT quotes any field containing a comma, quote or line break.
            csvPrinter.printRecord(headers);
            for (List<String> row : data) {
                csvPrinter.printRecord(row);
            }
            // Closing the try resources afterwards closes the printer before the writer, which
            // also closes the file.
            csvPrinter.flush();
        }

        // Only the bare name is returned, without the "file/" directory, so a caller must resolve
        // it against that same directory to read the file.
        return csvFile.getName();
    }

    public String generateStudentCSVFile(List<Student> students) throws IOException {
        List<String> headers = Arrays.asList("学生ID", "学生姓名", "性别", "出生日期", "联系方式", "班级");

        List<List<String>> data = new ArrayList<>();
        for (Student student : students) {
            // getBirthday() is called without a null check, so one student with no birthday stops
            // the whole export.
            List<String> rowData = Arrays.asList(
                    String.valueOf(student.getId()),
                    student.getName(),
                    student.getSex(),
                    student.getBirthday().toString(),
                    String.valueOf(student.getPhone()),
                    String.valueOf(student.getClasses())
            );
            data.add(rowData);
        }

        return writeCsvFile(headers, data);
    }

    public String generateCourseCSVFile(List<Course> courses) throws IOException {
        List<String> headers = Arrays.asList("课程ID", "课程名","课程描述");
        List<List<String>> data = new ArrayList<>();
        for (Course course : courses) {
            // Three columns only; the course description is passed through as is, with no quoting
            // or trimming beyond what CSVPrinter applies.
            List<String> rowData = Arrays.asList(
                    String.valueOf(course.getCourseID()),
                    course.getCourseName(),
                    course.getDescription()
            );
            data.add(rowData);
        }
        return writeCsvFile(headers, data);
    }

    public String generateTeacherCSVFile(List<Teacher> teachers) throws IOException {
        List<String> headers = Arrays.asList("教师ID","姓名", "性别", "出生日期", "授课课程ID", "授课课程名", "授课班级");

        List<List<String>> data = new ArrayList<>();
        for (Teacher teacher : teachers) {
            // getCourse() is dereferenced twice, so a teacher with no course assigned stops the
            // export with NullPointerException; classes is already a String and goes in unchanged.
            List<String> rowData = Arrays.asList(
                    String.valueOf(teacher.getId()),
                    teacher.getName(),
                    teacher.getSex(),
                    teacher.getBirthday().toString(),
                    String.valueOf(teacher.getCourse().getCourseID()),
                    teacher.getCourse().getCourseName(),
                    teacher.getClasses()
            );
            data.add(rowData);
        }

        return writeCsvFile(headers, data);
    }

}
