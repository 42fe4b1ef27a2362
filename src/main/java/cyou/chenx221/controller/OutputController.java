/*
 * Sends data to the client as CSV downloads. export-csv uses the type parameter to pick a header
 * row and a service list, turns each entity into a row of strings with one of four transform
 * helpers, and writes the header and then the rows as UTF-8 through Commons CSV. get-csv copies an
 * existing file from the "file" directory, resolved against the process working directory, into
 * the response. The four services are injected into fields and used only by export-csv.
 */
package cyou.chenx221.controller;

import cyou.chenx221.pojo.Course;
import cyou.chenx221.pojo.Score;
import cyou.chenx221.pojo.Student;
import cyou.chenx221.pojo.Teacher;
import cyou.chenx221.service.CourseService;
import cyou.chenx221.service.ScoreService;
import cyou.chenx221.service.StudentService;
import cyou.chenx221.service.TeacherService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/output")
public class OutputController {
    @Autowired
    private StudentService studentService;
    @Autowired
    private CourseService courseService;
    @Autowired
    private ScoreService scoreService;
    @Autowired
    private TeacherService teacherService;


    /**
     * classes only matters for type "student". Its default, the text "null", selects all students,
     * and any other value is passed to getAllStudentsT.
     */
    @GetMapping("/export-csv")
    public void exportCSV(HttpServletResponse response,
                          @RequestParam("type") String type,
                          @RequestParam(value = "classes", required = false, defaultValue = "null") String classes) throws IOException {
        // 设置响应头，指定下载文件名
        response.setHeader("Content-Disposition", "attachment; filename=export.csv");

        // 设置内容类型为 CSV 格式，并指定字符编码为 UTF-8
        response.setContentType("text/csv; charset=UTF-8");

        response.setCharacterEncoding("UTF-8");

        // 准备导出数据
        List<String> headers;
        List<List<String>> data;

        // Every branch that does not throw assigns both headers and data. An unknown type throws
        // IllegalArgumentException after the headers are set but before any body is written.
        switch (type) {
            case "student":
                headers = Arrays.asList("学生ID", "学生姓名", "性别", "出生日期", "联系方式", "班级");
                List<Student> students;
                // The "null" default keeps classes non-null, so equals cannot fail here.
                if (classes.equals("null"))
                    students = studentService.getAllStudents();
                else
                    students = studentService.getAllStudentsT(classes);
                data = transformStudentsToData(students);
                break;
            case "course":
                headers = Arrays.asList("课程ID", "课程名", "课程描述");
                List<Course> courses = courseService.getAllCourses();
                data = transformCoursesToData(courses);
                break;
            case "score":
                headers = Arrays.asList("成绩ID", "学生ID", "学生姓名", "课程ID", "课程名称", "成绩");
                List<Score> scores = scoreService.getAllScores();
                data = transformScoresToData(scores);
                break;
            case "teacher":
                headers = Arrays.asList("教师ID", "姓名", "性别", "出生日期", "授课课程ID", "授课课程名", "授课班级");
                List<Teacher> teachers = teacherService.getAllTeachers();
                data = transformTeachersToData(teachers);
                break;
            default:
                throw new IllegalArgumentException("Invalid export type: " + type);
        }

        // The resources close in reverse order: printer, then writer, then the response stream.
        // The writer is fixed to UTF-8, so the output does not depend on the platform's default
        // charset.
        try (OutputStream outputStream = response.getOutputStream();
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
             CSVPrinter csvPrinter = new CSVPrinter(outputStreamWriter, CSVFormat.DEFAULT)) {

            // 构建 CSV 文件内容
            csvPrinter.printRecord(headers);
            for (List<String> row : data) {
                // CSVFormat.DEFAULT separates fields with commas, quotes fields that need it, and
                // ends each record with CRLF, so commas in names or descriptions stay inside one
                // column.
                csvPrinter.printRecord(row);
            }
            csvPrinter.flush();
        }
    }

    private List<List<String>> transformStudentsToData(List<Student> students) {
        List<List<String>> data = new ArrayList<>();
        for (Student student : students) {
            // The column order must match the student header row in exportCSV. birthday is
            // dereferenced, so a student without one makes the export fail partway. String.valueOf
            // turns a null phone or class into the text "null".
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
        return data;
    }

    private List<List<String>> transformCoursesToData(List<Course> courses) {
        List<List<String>> data = new ArrayList<>();
        for (Course course : courses) {
            // The three columns line up with the course header: ID, name, description.
            List<String> rowData = Arrays.asList(
                    String.valueOf(course.getCourseID()),
                    course.getCourseName(),
                    course.getDescription()
            );
            data.add(rowData);
        }
        return data;
    }

    private List<List<String>> transformScoresToData(List<Score> scores) {
        List<List<String>> data = new ArrayList<>();
        for (Score score : scores) {
            // Each score must carry its nested student and course, because both are dereferenced
            // for ID and name columns.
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
        return data;
    }

    private List<List<String>> transformTeachersToData(List<Teacher> teachers) {
        List<List<String>> data = new ArrayList<>();
        for (Teacher teacher : teachers) {
            // Seven columns matching the teacher header. The teacher's course and birthday must
            // both be non-null.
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
        return data;
    }

    @GetMapping("/get-csv")
    public void getCSV(HttpServletResponse response, @RequestParam("filename") String filename) throws IOException {
        // 只取文件名部分，防止访问 file 目录以外的文件
        String filePath = "file" + File.separator + new File(filename).getName();

        // For example, filename "../x.csv" reduces to "x.csv" and resolves to file/x.csv under the
        // working directory.
        File file = new File(filePath);
        // When the file is absent, only a stdout line is printed and the response is left with no
        // body and its default status.
        if (file.exists()) {
            response.setHeader("Content-Disposition", "attachment; filename=" + file.getName());
            response.setContentType("text/csv");
            try (InputStream inputStream = new FileInputStream(file);
                 OutputStream outputStream = response.getOutputStream()) {
                // Copies in 1 KB chunks. read returns -1 at end of file, and only the bytesRead
                // prefix of each chunk is written.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
            }
        } else {
            System.out.println("异常");
        }
    }

}
