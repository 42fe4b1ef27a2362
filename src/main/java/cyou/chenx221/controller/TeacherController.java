/*
 * Serves the teacher pages and endpoints under /teacher through TeacherService. A GET renders the
 * full list, one POST runs a filtered search and renders the results, and three POSTs edit, delete
 * and add single teachers and answer with plain text. Optional request parameters default to the
 * literal string "null" or the number -1, and each handler turns those sentinels into null or "not
 * set" before building the Teacher object it hands to the service. The text endpoints share one
 * rule: the service returns an int, where 0 becomes a 400 reply and any other value a 200. The
 * controller keeps no state besides the injected service.
 */
package cyou.chenx221.controller;

import cyou.chenx221.helper.CsvHelper;
import cyou.chenx221.helper.UsernameHelper;
import cyou.chenx221.pojo.Course;
import cyou.chenx221.pojo.Teacher;
import cyou.chenx221.service.TeacherService;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 教师管理对外接口类
 */
@Controller
@RequestMapping("/teacher")
public class TeacherController {
    /**
     * Set once through the constructor and used by every handler; being final, it cannot be
     * replaced after construction.
     */
    private final TeacherService teacherService; // 教师管理核心服务类

    @Autowired
    public TeacherController( TeacherService teacherService) {
        this.teacherService = teacherService;
    }

    /**
     * 管理教师信息
     * GET /teacher/manage
     * 显示教师管理页面上的信息并加入模版
     * @param successMessage 操作成功信息
     * @param errorMessage 系统报错信息
     * @param model 用于信息返回的模版
     * @return 显示教师信息的模版
     */
    @GetMapping("/manage")
    public String manageTeacherInfo(
            @RequestParam(value = "successMessage", required = false, defaultValue = "null") String successMessage,
                                    @RequestParam(value = "errorMessage", required = false, defaultValue = "null")
                                            String errorMessage, Model model
                                    ) {
        // The username is added only when one is found; otherwise the template gets no username
        // attribute at all.
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        // When a message is not passed, the attribute holds the four-letter string "null" rather
        // than a Java null, because of the defaultValue above.
        model.addAttribute("successMessage", successMessage);
        model.addAttribute("errorMessage", errorMessage);
        // The whole list is loaded on every visit, with no paging.
        List<Teacher> teacherList = teacherService.getAllTeachers();
        model.addAttribute("teacherList", teacherList);
        return "teacher/teachermanage";
    }

    /**
     * 查询教师信息
     * 根据用户输入的参数对教师信息进行查询
     * @param id
     * @param name
     * @param sex
     * @param birthday_begin_str
     * @param birthday_end_str
     * @param course_id
     * @param course_name
     * @param classes
     * @param model 用于信息返回的模版
     * @return 显示查询结果的模版
     * @throws IOException
     */
    @PostMapping(value = "/query",produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String postQuery(@RequestParam(value = "id", defaultValue = "-1",
            required = false ) int id,
                            @RequestParam(value = "name", defaultValue = "null", required = false) String name,
                            @RequestParam(value = "sex", defaultValue = "null", required = false) String sex,
                            @RequestParam(value = "birthday_begin", defaultValue = "null", required = false) String birthday_begin_str,
                            @RequestParam(value = "birthday_end", defaultValue = "null", required = false) String birthday_end_str,
                            @RequestParam(value = "course_id", defaultValue = "-1", required = false) int course_id,
                            @RequestParam(value = "course_name", defaultValue = "null", required = false) String course_name,
                            @RequestParam(value = "classes", defaultValue = "null", required = false) String classes,
                            Model model) throws IOException {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        // Dates must match yyyy-MM-dd: "1980-05-20" parses, while "1980/05/20" throws
        // ParseException and sends the user back to the manage page.
        String pattern = "yyyy-MM-dd"; // 输入日期的格式
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        Date birthdayBegin = null;
        Date birthdayEnd = null;
        try {
            // 如果传入的不是默认值，那么就尝试将其从字符串类型转换为Date类型
            if(!birthday_begin_str.equals("null")) {
                java.util.Date parsedBeginDate = dateFormat.parse(birthday_begin_str);
                // Converted to java.sql.Date by copying the millisecond value, because the Teacher
                // query object is built from java.sql.Date values.
                birthdayBegin = new Date(parsedBeginDate.getTime());
            }
            if(!birthday_end_str.equals("null")) {
                java.util.Date parsedEndDate = dateFormat.parse(birthday_end_str);
                birthdayEnd = new Date(parsedEndDate.getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
            model.addAttribute("errorMessage","日期格式异常");
            return "redirect:/teacher/manage";
        }

        // 如果查询条件和默认值一样的，那么将其置为null
        if(name.equals("null"))
            name = null;
        // The int criteria id and course_id are not reset here; in the check that follows, values
        // of 0 or below count as empty.
        if(sex.equals("null"))
            sex = null;
        if(course_name.equals("null"))
            course_name = null;
        if(classes.equals("null"))
            classes = null;
        // 数据完整性校验
        if(id <= 0 && name == null && sex == null  && birthdayBegin == null && birthdayEnd == null && course_id <= 0 && course_name == null && classes == null){
            // Reached when every criterion is still at its default, for example when the form is
            // submitted with nothing filled in.
            model.addAttribute("errorMessage","ID非法或查询条件全为空");
            return "redirect:/teacher/manage";
        } else if (birthdayBegin != null && birthdayEnd != null){
            // Only a start later than the end is rejected, and equal dates pass. A start with no
            // end, or an end with no start, skips this check.
            int compare = birthdayBegin.compareTo(birthdayEnd);
            if (compare > 0){
                model.addAttribute("errorMessage","日期范围异常");
                return "redirect:/teacher/manage";
            }
        }
        // 创建参数信息对象传入service层
        Teacher teacher = new Teacher(id,
                name, sex, course_id == -1 && course_name == null ? null : new Course(course_id, course_name), classes, birthdayBegin, birthdayEnd);
        // The Teacher above gets a Course only when course_id differs from -1 or a course name was
        // given. For example, course_id 0 with no name still produces Course(0, null), while -1
        // with no name leaves the course null.
        List<Teacher> teachers = teacherService.getQueryTeachers(teacher);
        model.addAttribute("teachers", teachers);
        // The CSV is built from the same list that is displayed, and the helper's result is
        // exposed to the result page as "download". An IOException from the helper propagates out
        // of the handler.
        model.addAttribute("download", new CsvHelper().generateTeacherCSVFile(teachers));
        return "teacher/teacherQueryResult";
    }

    /**
     * 教师信息修改
     * 根据用户的输入对指定ID的教师信息进行修改
     * @param id
     * @param name
     * @param birthday_str
     * @param course_id
     * @param classes
     * @return 处理状态码+信息
     * @throws ParseException
     */
    @ResponseBody
    @PostMapping(value = "/mod",produces = "text/plain;charset=UTF-8")
    public ResponseEntity<String> postEdit(
            @RequestParam("id") int id,
            @RequestParam(value = "name", defaultValue = "null", required = false) String name,
            @RequestParam(value = "birthday", defaultValue = "null", required = false) String birthday_str,
            @RequestParam(value = "course_id", defaultValue = "-1", required = false) int course_id,
            @RequestParam(value = "classes", defaultValue = "null", required = false) String classes
    ) throws ParseException {
        // String.matches needs the whole value to match: exactly one digit from 1 to 5 followed by
        // 班. So "3班" passes, while "6班" and "3班级" are rejected.
        String classesPattern = "[1-5]班";
        if(id <= 0) {
            return ResponseEntity.badRequest().body("ID非法");
        }
        // At least one field must differ from its default, and sex cannot be changed through this
        // endpoint. A birthday not in yyyy-MM-dd form throws ParseException out of the handler
        // instead of producing a 400 reply.
        if(name.equals("null") && birthday_str.equals("null") && course_id == -1 && classes.equals("null")){
            return ResponseEntity.badRequest().body("修改内容为空");
        }else{
            Date birthday = null;
            if(!birthday_str.equals("null"))
                birthday = new Date(new SimpleDateFormat("yyyy-MM-dd").parse(birthday_str).getTime());
            if(!classes.equals("null")){
                if(!classes.matches(classesPattern)){
                    return ResponseEntity.badRequest().body("班级格式非法");
                }
            }
            // 如果传入值为默认值的，将其置为null
            if (name.equals("null"))
                name = null;
            if (classes.equals("null"))
                classes = null;
            // 生成参数对象再调用
            Teacher teacher = new Teacher(id, name, birthday, new Course(course_id), classes);
            // The Teacher built above wraps course_id in a Course even when it was not sent, so an
            // untouched course arrives as Course(-1). An unchanged name or classes arrives as
            // null, and birthday stays null when not given.
            int status_code = teacherService.updateTeacher(teacher);
            // A return of 0 means failure; any other number, including a negative one, is reported
            // as success.
            if(status_code == 0) {
                return ResponseEntity.badRequest().body("修改失败");
            }
            else {
                return ResponseEntity.ok("修改成功");
            }
        }

    }

    /**
     * 教师信息删除
     * 根据用户指定的ID删除指定的教师信息
     * @param id
     * @return 处理状态码+信息
     */
    @ResponseBody
    @PostMapping(value = "/del", produces = "text/plain;charset=UTF-8")
    public ResponseEntity<String> postDelete(
            @RequestParam("id") int id
    ){
        // Ids of 0 or below are rejected before the service is called.
        if (id <= 0)
            return ResponseEntity.badRequest().body("ID非法");
        int status_code = teacherService.deleteTeacher(id);
        if(status_code == 0){
            return ResponseEntity.badRequest().body("删除失败");
        }else{
            return ResponseEntity.ok("删除成功");
        }
    }

    /**
     * 教师信息添加
     * 根据用户输入的信息新增教师信息
     * @param name
     * @param sex
     * @param birthday_str
     * @param course_id
     * @param classes
     * @return 处理状态码+信息
     * @throws ParseException
     */
    @ResponseBody
    @PostMapping(value = "/add", produces = "text/plain;charset=UTF-8")
    public ResponseEntity<String> postAdd(
            @RequestParam("name") String name,
            @RequestParam("sex") String sex,
            @RequestParam("birthday") String birthday_str,
            @RequestParam("course_id") int course_id,
            @RequestParam("classes") String classes
    ) throws ParseException {
        String classesPattern = "[1-5]班";
        // Unlike /mod, every field is required here, so classes is always checked against the same
        // one-digit-then-班 pattern.
        if (!classes.matches(classesPattern))
            return ResponseEntity.badRequest().body("班级格式非法");
        // course_id must be positive; name and sex are passed on without any check.
        if (course_id <= 0)
            return ResponseEntity.badRequest().body("科目ID非法");
        else{
            // An unparseable birthday throws ParseException out of the handler, and that only
            // happens after the classes and course checks have passed.
            Date birthday = new Date(new SimpleDateFormat("yyyy-MM-dd").parse(birthday_str).getTime());
            // No id is supplied, so the new Teacher is built with the constructor that takes none.
            Teacher teacher = new Teacher(name, sex, birthday, new Course(course_id), classes);

            int status_code = teacherService.addTeacher(teacher);
            if(status_code == 0) {
                return ResponseEntity.badRequest().body("添加失败");
            }
            else {
                return ResponseEntity.ok("添加成功");
            }
        }
    }
}
