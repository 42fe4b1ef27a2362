/*
 * Serves the student pages under /student: listing, queries, editing, deleting and adding
 * students, with the view chosen by the role string from UsernameHelper. Teachers are limited to
 * one class string, found by passing their username to UserMapper.getDetailByUsername and that
 * result to TeacherService.getClassesById. Admins see all students, and in the list page any other
 * role sees only its own record. Update and delete let a non-admin change a student only when that
 * student's stored classes equals the teacher's class string. Write handlers put a message into
 * the model and redirect to /student/infomodv2.
 */
package cyou.chenx221.controller;

import cyou.chenx221.helper.UsernameHelper;
import cyou.chenx221.mapper.UserMapper;
import cyou.chenx221.pojo.Student;
import cyou.chenx221.service.StudentService;
import cyou.chenx221.service.TeacherService;

import java.sql.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/student")
public class StudentController {

    private final StudentService studentService;
    private final TeacherService teacherService;
    /**
     * Injected by field rather than through the constructor. It is used only to turn a username
     * into the value passed to getClassesById.
     */
    @Autowired
    private UserMapper userMapper;

    @Autowired
    public StudentController(StudentService studentService,
                             TeacherService teacherService) {
        this.studentService = studentService;
        this.teacherService = teacherService;
    }

    @GetMapping("/all")
    public String getAllStudents(Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        String role = new UsernameHelper().getCurrentRole();
        // There are three branches: admins get every student, teachers get the students of their
        // own class, and any other role gets its single record.
        if (role.equals("[ROLE_admin]")) {
            List<Student> students = studentService.getAllStudents();
            model.addAttribute("students", students);
            return "student/studentList";
        } else if (role.equals("[ROLE_teacher]")) {
            // The teacher's class string is used both to filter the students and as the "classes"
            // attribute shown on the page.
            String classes = teacherService.getClassesById(userMapper.getDetailByUsername(username));
            List<Student> students = studentService.getAllStudentsT(classes);
            model.addAttribute("classes", classes);
            model.addAttribute("students", students);
            return "student/studentList_t";
        } else {
            // For other roles, the username is mapped to a student ID and then to one Student,
            // which is exposed as "student", not as a list.
            int id = studentService.getIdByUsername(username);
            Student student = studentService.getStudentById(id);
            model.addAttribute("student", student);
            return "student/studentList_s";
        }
    }

    @GetMapping("/queryinfo")
    public String getQueryInfo(Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        String role = new UsernameHelper().getCurrentRole();
        // Any role other than admin gets the teacher query page along with its class string.
        if (role.equals("[ROLE_admin]")) {
            return "student/studentListQuery";
        } else {
            model.addAttribute("classes", teacherService.getClassesById(userMapper.getDetailByUsername(username)));
            return "student/studentListQuery_t";
        }
    }

    /**
     * The query has two modes. With no class values it filters on the single fields. With any
     * class value it runs a class-based query through getQueryStudents2.
     */
    @PostMapping(value = "/query", produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String getQueryStudents(
            @RequestParam(value = "name", defaultValue = "null", required = false) String name,
            @RequestParam(value = "birthday", defaultValue = "null", required = false) String birthdayStr,
            @RequestParam(value = "inlineRadioOptions", defaultValue = "null", required = false) String option,
            @RequestParam(value = "student-id",  defaultValue = "-1", required = false) int id,
            @RequestParam(value = "phone",  defaultValue = "null", required = false) String phone,
            @RequestParam(value = "classes", defaultValue = "", required = false) List<String> classes,
            Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        Date birthday = null;
        // The birthday is parsed only when the parameter is present. Date.valueOf needs
        // yyyy-[m]m-[d]d and throws IllegalArgumentException for any other format.
        if (!"null".equals(birthdayStr)) {
            birthday = Date.valueOf(birthdayStr);
        }
        List<Student> students = null;
        if (classes.size() == 0) {
            Student student = new Student(id,name,option,birthday,phone);

            // This block only writes each field, and which fields are null, to standard output. It
            // does not change the query.
            System.out.println("id:"+student.getId()+" name:"+student.getName()+" sex:"+student.getSex()
                    +" birthday:"+student.getBirthday()+" phone:"+student.getPhone());
            if (student.getId() == null)
                System.out.println("id is null");
            if (student.getName() == null)
                System.out.println("name is null");
            if (student.getSex() == null)
                System.out.println("sex is null");
            if (student.getBirthday() == null)
                System.out.println("birthday is null");
            if (student.getPhone() == null)
                System.out.println("phone is null");
            students = studentService.getQueryStudents(student);
        } else {
            // A single empty class value means no class filter, so the Student is built with null
            // classes.
            if ((classes.size() == 1) && (classes.get(0).equals(""))) {
                classes = null;
            }
            Student student = new Student(classes);
            students = studentService.getQueryStudents2(student);
        }
        model.addAttribute("students", students);
        // Any role other than admin gets the teacher result view.
        String role = new UsernameHelper().getCurrentRole();
        if (role.equals("[ROLE_admin]")) {
            return "student/studentQueryResult";
        } else {
            return "student/studentQueryResult_t";
        }
    }

    @GetMapping("/modstep1")
    public String getModStep1(
            @RequestParam(value = "successMessage",required = false, defaultValue = "null") String successMessage,
            @RequestParam(value = "errorMessage", required = false, defaultValue = "null") String errorMessage,
            Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        // Every student is loaded for every role. Non-admins also get their class string.
        List<Student> students = studentService.getAllStudents();
        model.addAttribute("students", students);
        model.addAttribute("successMessage", successMessage);
        model.addAttribute("errorMessage", errorMessage);
        String role = new UsernameHelper().getCurrentRole();
        if (role.equals("[ROLE_admin]")) {
            return "student/studentMod";
        } else {
            model.addAttribute("classes", teacherService.getClassesById(userMapper.getDetailByUsername(username)));
            return "student/studentMod_t";
        }
    }

    /**
     * Absent fields arrive as the sentinels "null", -1 or "". Each is turned into null below, so
     * updateStudent receives null for every field that was not submitted.
     */
    @PostMapping(value = "/modinfo",  produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String UpdateModInfo(
            @RequestParam(value = "name",  defaultValue = "null", required = false) String name,
            @RequestParam(value = "birthday",  defaultValue = "null", required = false) String birthdayStr,
            @RequestParam(value = "sex",  defaultValue = "null", required = false) String sex,
            @RequestParam(value = "id",  defaultValue = "-1", required = false) int id,
            @RequestParam(value = "phone",  defaultValue = "null", required = false) String phone,
            @RequestParam(value = "classes",  defaultValue = "", required = false) String classes,
            Model model) {
        Date birthday = null;
        if (!"null".equals(birthdayStr)) {
            birthday = Date.valueOf(birthdayStr);
        }
        System.out.println(birthday);
        if (name.equals("null"))
            name = null;
        if (sex.equals("null"))
            sex = null;
        if (phone.equals("null"))
            phone = null;
        if (classes.equals(""))
            classes = null;
        // The stored record is fetched before validation because the class check below compares
        // against its classes.
        Student temp = studentService.getStudentById(id);
        // This check rejects only negative IDs. The default -1 fails, but 0 goes on to the later
        // checks. For non-admins, the student must exist and have classes equal to the teacher's
        // class string, so a student with null classes is refused.
        if (id<=-1){
            model.addAttribute("errorMessage","学生信息修改失败");
        } else if (!new UsernameHelper().getCurrentRole().equals("[ROLE_admin]") && (temp == null || temp.getClasses() == null
                || !temp.getClasses().equals(teacherService.getClassesById(userMapper.getDetailByUsername(new UsernameHelper().getCurrentUsername()))))) {
            model.addAttribute("errorMessage", "学生信息修改失败,这名学生不属于您的班级");
        }else {
            // Example: a teacher whose class string is "2班" reaches this line for a student stored
            // with classes "2班". An admin reaches it for any ID of 0 or more.
            Student student = new Student(id,name,sex,birthday,phone,classes);
            studentService.updateStudent(student);
            model.addAttribute("successMessage", "学生信息修改成功");
        }
        // The redirect goes to infomodv2, not modstep1, so the message appears on that page.
        return "redirect:/student/infomodv2";
    }

    @GetMapping("/infomodv2")
    public String getInfoModv2(
            @RequestParam(value = "successMessage",required = false, defaultValue = "null") String successMessage,
            @RequestParam(value = "errorMessage", required = false, defaultValue = "null") String errorMessage,
            Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        model.addAttribute("successMessage", successMessage);
        model.addAttribute("errorMessage", errorMessage);
        String role = new UsernameHelper().getCurrentRole();
        // Admins get all students. Every other role gets only the students of its class string.
        if(role.equals("[ROLE_admin]")) {
            List<Student> students = studentService.getAllStudents();
            model.addAttribute("students", students);
            return "student/studentinfomodv2";
        } else {
            String classes = teacherService.getClassesById(userMapper.getDetailByUsername(username));
            List<Student> students = studentService.getAllStudentsT(classes);
            model.addAttribute("classes", classes);
            model.addAttribute("students", students);
            return "student/studentinfomodv2_t";
        }
    }

    @PostMapping(value = "/delinfo",  produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String DeleteStudentInfo(
            @RequestParam("id") int id,
            @RequestParam(value = "cla", required = false, defaultValue = "null") String classes,
            Model model) {
        String role = new UsernameHelper().getCurrentRole();
        // The student is fetched first. A non-positive ID or a missing record gives one shared
        // error. After that, admins may delete any student and other roles only students whose
        // classes equal their own class string.
        Student temp = studentService.getStudentById(id);
        if (id <= 0 || temp == null) {
            model.addAttribute("errorMessage", "学生信息删除失败,可能是ID非法或者学生已删除");
        }else if (role.equals("[ROLE_admin]")) {
            studentService.deleteStudent(id);
            model.addAttribute("successMessage", "学生信息删除成功");
        } else if (temp.getClasses() != null && temp.getClasses().equals(
                teacherService.getClassesById(userMapper.getDetailByUsername(new UsernameHelper().getCurrentUsername())))){
            studentService.deleteStudent(id);
            model.addAttribute("successMessage", "学生信息删除成功");
        } else {
            model.addAttribute("errorMessage", "学生信息删除失败,这名学生不属于您的班级");
        }
        return "redirect:/student/infomodv2";
    }

    /**
     * All five parameters are required. The birthday is bound from the request string by Spring's
     * type conversion.
     */
    @PostMapping(value = "/addinfo",  produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String InsertStudentInfo(
            @RequestParam("name") String name,
            @RequestParam("birthday") Date birthday,
            @RequestParam("sex") String sex,
            @RequestParam("phone") String phone,
            @RequestParam("classes") String classes,
            Model model) {
        // String.matches must match the whole string. Example: "3班" passes, while "6班" and "3班级"
        // fail.
        String classesPattern = "[1-5]班";

        // Sex is checked before classes, and only the first failure is reported. Name and phone
        // are not checked here.
        if (!sex.equals("男") && !sex.equals("女")) {
            model.addAttribute("errorMessage", "性别格式不正确，仅允许'男'或'女'");
        }else if(!classes.matches(classesPattern)) {
            model.addAttribute("errorMessage", "班级格式不正确，格式应为?班（?为1~5之间的数字）");
        } else {
            Student student = new Student(name,sex,birthday,phone,classes);
            studentService.insertStudent(student);
            model.addAttribute("successMessage", "学生信息添加成功");
        }
        return "redirect:/student/infomodv2";
    }
}
