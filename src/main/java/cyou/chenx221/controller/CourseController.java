/*
 * Serves the course pages under /course: a list page, a management page, and form posts that
 * delete, add, update and search courses through CourseService. Read handlers put the current
 * username (when there is one) and a course list into the Model. They then choose one of three
 * view variants by comparing the current role string exactly: admin, teacher, or anything else for
 * the student view. Write handlers end with a redirect to /course/infomodv2, which reloads every
 * course. Absent form fields arrive as the text "null" or the number -1, and update and query turn
 * the text back into Java null.
 */
package cyou.chenx221.controller;

import cyou.chenx221.helper.UsernameHelper;
import cyou.chenx221.pojo.Course;
import cyou.chenx221.service.CourseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/course")
public class CourseController {

    /**
     * Set once, by constructor injection, and shared by every handler.
     */
    private final CourseService courseService;

    @Autowired
    public CourseController(CourseService courseService) {
        this.courseService = courseService;
    }

    @GetMapping("/all")
    public String getAllCourses(Model model) {

        // Each call builds a new UsernameHelper. The username is added only when non-null, so
        // templates must cope with it missing.
        String username = new UsernameHelper().getCurrentUsername();
        String role = new UsernameHelper().getCurrentRole();
        if (username != null) {
            model.addAttribute("username", username);
        }
        List<Course> courses = courseService.getAllCourses();

        model.addAttribute("courses", courses);

        // Roles match as whole strings, brackets included. "[ROLE_admin]" gives courseList and
        // "[ROLE_teacher]" gives courseList_t; any other value, including an unknown role, falls
        // through to the student view courseList_s.
        if(role.equals("[ROLE_admin]")){
            return "course/courseList";
        }
        else if(role.equals("[ROLE_teacher]")){
            return "course/courseList_t";
        }
        else {
            return "course/courseList_s";
        }
    }

    /**
     * Both message parameters default to the string "null" rather than Java null, so the template
     * always receives both attributes and must treat the literal text "null" as "no message".
     */
    @GetMapping("/infomodv2")
    public String getInfoModv2(@RequestParam(value = "successMessage", required = false, defaultValue = "null") String successMessage,
                               @RequestParam(value = "errorMessage", required = false, defaultValue = "null") String errorMessage,
                               Model model) {

        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        List<Course> courses = courseService.getAllCourses();
        model.addAttribute("courses", courses);

        model.addAttribute("successMessage", successMessage);
        model.addAttribute("errorMessage", errorMessage);

        String role = new UsernameHelper().getCurrentRole();
        if(role.equals("[ROLE_admin]")){
            return "course/courseopv2";
        }
        else if(role.equals("[ROLE_teacher]")){
            return "course/courseopv2_t";
        }
        else {
            return "course/courseopv2_s";
        }
    }

    @PostMapping(value = "/delinfo", produces = {"application/x-www-form-urlencoded;charset=UTF-8"})
    public String DeleteCourseInfo(@RequestParam("id") int id,
                                   Model model) {
        // The lookup runs before the id is checked, so a non-positive id still reaches the
        // service. A null result means no course has that id.
        Course temp = courseService.getCourseById(id);

        if (id <= 0 || temp == null) {
            model.addAttribute("errorMessage", "学生信息删除失败,可能是ID非法或者学生已删除");
        } else {
            // The status is read as a count of deleted rows: 1 is success, 0 means nothing
            // matched, and any other value is reported as an anomaly and logged to stdout.
            int status_code = courseService.deleteCourse(id);

            if (status_code == 1) {
                model.addAttribute("successMessage", "学生信息删除成功");
            } else if (status_code == 0) {
                model.addAttribute("errorMessage", "学生信息删除失败,可能是ID非法或者学生已删除");
            } else {
                model.addAttribute("errorMessage", "学生信息删除异常");
                System.out.println("DEBUG:异常删除，多条记录被删除");
            }
        }
        return "redirect:/course/infomodv2";
    }

    @PostMapping(value = "/addinfo", produces = {"application/x-www-form-urlencoded;charset=UTF-8"})
    public String InsertCourseInfo(@RequestParam(value = "name", defaultValue = "null", required = false) String name,
                                   @RequestParam(value = "description", defaultValue = "null", required = false) String description,
                                   Model model) {

        // Unlike update and query, this handler keeps the "null" defaults, so an omitted field
        // reaches the Course as the text "null". The insert's result is not checked, and the
        // success message is set every time.
        Course course = new Course(name, description);
        courseService.insertCourse(course);
        model.addAttribute("successMessage", "学生信息添加成功");
        return "redirect:/course/infomodv2";
    }

    @PostMapping(value = "/modinfo", produces = {"application/x-www-form-urlencoded;charset=UTF-8"})
    public String UpdateModInfo(@RequestParam(value = "name", defaultValue = "null", required = false) String name,
                                @RequestParam(value = "description", defaultValue = "null", required = false) String description,
                                @RequestParam(value = "id", defaultValue = "-1", required = false) int id,
                                Model model) {
        // Turns the "null" default back into Java null. A user who literally types null gets the
        // same treatment.
        if (name.equals("null"))
            name = null;
        if (description.equals("null"))
            description = null;

        /*输入校验:
        * 1.id非法报错
        * */
        if (id <= -1)
            model.addAttribute("errorMessage", "ID非法，课程信息修改失败");
        else {
            // Reached for any id of 0 or more, since only -1 and below are rejected above. Null
            // name or description fields are passed to the service unchanged.
            Course course = new Course(id, name, description);
            // As with delete, 1 means one row changed, 0 means none matched, and any other count
            // is flagged and logged.
            int status_code = courseService.updateCourse(course);

            if (status_code == 1) {
                model.addAttribute("successMessage", "课程信息修改成功");
            } else if (status_code == 0) {
                model.addAttribute("errorMessage", "课程信息修改失败，可能是ID非法或者课程不存在");
            } else {
                model.addAttribute("errorMessage", "课程信息修改异常");
                System.out.println("DEBUG:课程信息修改异常，存在多条记录被修改的情况");
            }
        }
        return "redirect:/course/infomodv2";
    }

    @PostMapping(value = "/query", produces = {"application/x-www-form-urlencoded;charset=UTF-8"})
    public String getQueryCourses(@RequestParam(value = "name", defaultValue = "null", required = false) String name,
                                  @RequestParam(value = "description", defaultValue = "null", required = false) String description,
                                  @RequestParam(value = "id", defaultValue = "-1", required = false) int id,
                                  Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        if (name.equals("null"))
            name = null;
        if (description.equals("null"))
            description = null;


        // At least one criterion is required. For example name and description both omitted with
        // id -1 are rejected, and id 0 counts as empty here too.
        if (name == null && description == null && id <= 0) {
            model.addAttribute("errorMessage", "查询条件不可全为空");
            return "redirect:/course/infomodv2";
        } else {

            // Only the default -1 becomes a null id. Any other value, such as 0 or -5 sent
            // alongside a name, is passed to the filter as given.
            Course course = new Course(id == -1 ? null : id, name, description);
            // The Course object acts as the filter: its non-null fields are the search criteria
            // handed to the service.
            List<Course> courses = courseService.getQueryCourses(course);
            model.addAttribute("courses", courses);

            String role = new UsernameHelper().getCurrentRole();
            if(role.equals("[ROLE_admin]")){
                return "course/courseQueryResult";
            }
            else if(role.equals("[ROLE_teacher]")){
                return "course/courseQueryResult_t";
            }
            else {
                return "course/courseQueryResult_s";
            }
        }

    }
}
