/*
 * Serves the score pages under /score: listing, a management page, filtered queries with a CSV
 * export, and editing, deleting and adding scores. Each handler reads the current username and
 * role from UsernameHelper, calls ScoreService, puts the results into the Model and picks a view
 * by role. The edit, delete and add handlers check their form values, put a successMessage or
 * errorMessage into the model, and redirect to /score/infomodv2. That page reloads every score and
 * reads successMessage and errorMessage as request parameters, which default to the literal string
 * "null".
 */
package cyou.chenx221.controller;

import cyou.chenx221.helper.CsvHelper;
import cyou.chenx221.helper.UsernameHelper;
import cyou.chenx221.pojo.Course;
import cyou.chenx221.pojo.Score;
import cyou.chenx221.pojo.Student;
import cyou.chenx221.service.ScoreService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/score")
public class ScoreController {

    /**
     * Set once by the constructor; every read and write of score data in this controller goes
     * through this service.
     */
    private final ScoreService scoreService;

    @Autowired
    public ScoreController(ScoreService scoreService) {
        this.scoreService = scoreService;
    }

    /**
     * 返回当前账号全部或部分成绩信息
     */
    @GetMapping("/all")
    public String getAllScore(Model model){
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        String role = new UsernameHelper().getCurrentRole();
        // The role is matched against exact bracketed strings such as "[ROLE_admin]". Admins and
        // teachers both get every score and differ only in the view. Any other role gets only its
        // own scores.
        if(role.equals("[ROLE_admin]")){
            List<Score> scores = scoreService.getAllScores();
            model.addAttribute("scores",scores);
            return "score/scoreList";
        } else if (role.equals("[ROLE_teacher]")) {
            List<Score> scores = scoreService.getAllScores();
            model.addAttribute("scores",scores);
            return "score/scoreList_t";
        } else {
            // A student's scores come from two steps: the username is mapped to a student ID, and
            // that ID is the filter passed to getQueryScore.
            List<Score> scores = scoreService.getQueryScore(scoreService.getStudentIdByUsername(username));
            model.addAttribute("scores",scores);
            return "score/scoreList_s";
        }
    }

    /**
     * Every write handler in this controller redirects here. When a message parameter is absent,
     * the page receives the string "null" rather than Java null.
     */
    @GetMapping("/infomodv2")
    public String getInfoModv2(
            @RequestParam(value = "successMessage",required = false, defaultValue = "null") String successMessage,
            @RequestParam(value = "errorMessage", required = false, defaultValue = "null") String errorMessage,
            Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }

        List<Score> scores = scoreService.getAllScores();
        model.addAttribute("scores", scores);

        model.addAttribute("successMessage", successMessage);
        model.addAttribute("errorMessage", errorMessage);
        String role = new UsernameHelper().getCurrentRole();
        // Only the exact admin role gets scoreopv2. Any other role gets the _t view.
        if(role.equals("[ROLE_admin]")){
            return "score/scoreopv2";
        } else {
            return "score/scoreopv2_t";
        }
    }

    /**
     * Absent fields arrive as sentinels: "null" for strings, -1 for numbers and false for
     * range_enabler. They are turned into Java null before the filter Score is built.
     */
    @PostMapping(value = "/query", produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String getQueryScores(
            @RequestParam(value = "name", defaultValue = "null", required = false) String name,
            @RequestParam(value = "coursename", defaultValue = "null", required = false) String course_name,
            @RequestParam(value = "scoreid", defaultValue = "-1", required = false) int score_id,
            @RequestParam(value = "studentid", defaultValue = "-1", required = false) int student_id,
            @RequestParam(value = "courseid", defaultValue = "-1", required = false) int course_id,
            @RequestParam(value = "min", defaultValue = "-1", required = false) int min,
            @RequestParam(value = "max", defaultValue = "-1", required = false) int max,
            @RequestParam(value = "range_enabler", defaultValue = "false", required = false) boolean range_enabler,
            Model model) throws IOException {

        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }

        // 传入参数预处理
        if (name.equals("null"))
            name = null;
        if (course_name.equals("null"))
            course_name = null;

        // If no criterion is given, the handler sends the user back with an error instead of
        // querying. min and max are not part of this test and only count when range_enabler is
        // true.
        if(score_id == -1 && student_id == -1 && course_id == -1 && range_enabler == false && course_name == null && name == null){
            model.addAttribute("errorMessage", "查询条件不可全为空");
            return "redirect:/score/infomodv2";
        }

        // A Student or Course is created only when one of its fields is present. Example:
        // studentid=5 with no name gives Student(5, null). No course fields gives a null course.
        // range_enabler=true with min=60 and no max gives min 60 and max null.
        Score score = new Score(
                (score_id == -1) ? null : score_id,
                ((student_id == -1) && (name == null)) ? null : new Student((student_id == -1) ? null : student_id,name),
                ((course_id == -1) && (course_name == null)) ? null : new Course((course_id == -1) ? null : course_id, course_name),
                (range_enabler ? ((min == -1) ? null : min) : null),
                (range_enabler ? ((max == -1) ? null : max) : null)
        );


        List<Score> scores = scoreService.getQueryScores(score);

        // The CSV is built from the same result list as the table, and its return value goes into
        // the model as "download". An IOException from it propagates out of the handler.
        String download = new CsvHelper().generateScoreCSVFile(scores);
        model.addAttribute("download", download);
        model.addAttribute("scores", scores);
        String role = new UsernameHelper().getCurrentRole();
        if(role.equals("[ROLE_admin]")){
            return "score/scoreQueryResult";
        } else {
            return "score/scoreQueryResult_t";
        }
    }

    /**
     * A missing id stays -1 and fails the ID check. A missing score stays -1 and fails the range
     * check. Valid scores are 0 to 100 inclusive.
     */
    @PostMapping(value = "/modinfo",  produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String UpdateScoreInfo(
            @RequestParam(value = "score",  defaultValue = "-1", required = false) int score,
            @RequestParam(value = "id",  defaultValue = "-1", required = false) int id,
            Model model) {
        if (id<=0){
            model.addAttribute("errorMessage","修改失败，ID非法");
        }else if ((score > 100) || (score < 0)) {
            model.addAttribute("errorMessage","修改失败，分数非法");
        }else {
            Score scoreInfo = new Score(id,score);
            int status_code = scoreService.updateScore(scoreInfo);
            // Only a status of 1 counts as success. Any other value, such as 0 when no record has
            // that ID, is reported as failure.
            if (status_code==1){
                model.addAttribute("successMessage", "修改成功");
            }else {
                model.addAttribute("errorMessage", "修改失败，可能是成绩不存在");
            }
        }
        return "redirect:/score/infomodv2";
    }

    @PostMapping(value = "/delinfo",  produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String DeleteScoreInfo(
            @RequestParam("id") int id,
            Model model) {
        // The record is looked up before the ID is checked. A non-positive ID and an ID with no
        // stored score lead to the same error message.
        Score temp = scoreService.getScoreById(id);
        if (id <= 0 || temp == null) {
            model.addAttribute("errorMessage", "成绩信息删除失败,可能是ID非法或者成绩已删除");
        }else {
            int status_code = scoreService.deleteScore(id);
            if (status_code==1) {
                model.addAttribute("successMessage", "学生信息删除成功");
            }else {
                model.addAttribute("errorMessage", "学生信息删除异常");
            }
        }
        return "redirect:/score/infomodv2";
    }

    @PostMapping(value = "/addinfo",  produces = "application/x-www-form-urlencoded;charset=UTF-8")
    public String InsertScoreInfo(
            @RequestParam(value = "studentid",  defaultValue = "-1", required = false) int studentid,
            @RequestParam(value = "courseid",  defaultValue = "-1", required = false) int courseid,
            @RequestParam(value = "score",  defaultValue = "-1", required = false) int score,
            Model model) {
        // The checks run in order: student ID, then course ID, then score, and only the first
        // failure is reported. Example: studentid=3, courseid=0 and score=150 reports the course
        // ID error.
        if (studentid<=0){
            model.addAttribute("errorMessage","添加失败，学号非法");
        }else if (courseid <= 0){
            model.addAttribute("errorMessage","添加失败，课程ID非法");
        }else if ((score > 100) || (score < 0)) {
            model.addAttribute("errorMessage","添加失败，分数非法");
        }else {
            // The new Score carries only the student ID, the course ID and the score value.
            Score scoreInfo = new Score(new Student(studentid),new Course(courseid),score);
            int status_code = scoreService.insertScore(scoreInfo);
            if (status_code==1){
                model.addAttribute("successMessage", "学生信息添加成功");
            }else {
                model.addAttribute("errorMessage", "学生信息添加失败");
            }
        }
        return "redirect:/score/infomodv2";
    }
}
