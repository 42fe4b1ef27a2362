/*
 * Checks the score pages and their CSV export against fixed data. Before each test, two students
 * (张三 in 3班, 李四 in 1班) and two courses (语文, 数学) are inserted, and their IDs are kept in fields.
 * scores(...) reduces the model list to strings of student name, course name and score, so one
 * assertion checks both order and content. The tests cover each role's list, adding and changing
 * with range checks, deleting twice, and queries whose results are also written to a downloadable
 * CSV.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cyou.chenx221.pojo.Score;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class ScoreTest extends WebTest {
    private int zhang;
    private int li;
    private int chinese;
    private int maths;

    @BeforeEach
    void rows() {
        zhang = student("张三", "3班");
        li = student("李四", "1班");
        chinese = course("语文", "基础");
        maths = course("数学", "高等");
    }

    @SuppressWarnings("unchecked")
    private List<String> scores(ResultActions result) {
        // Example: a score of 88 for 张三 in 语文 becomes 张三语文88.
        return ((List<Score>) result.andReturn().getModelAndView().getModel().get("scores")).stream()
                .map(s -> s.getStudent().getName() + s.getCourse().getCourseName() + s.getScore()).collect(Collectors.toList());
    }

    /**
     * Turns an ID into the text form that a request parameter needs.
     */
    private String id(int value) {
        return String.valueOf(value);
    }

    @Test
    void listForEachRole() throws Exception {
        score(zhang, chinese, 88);
        score(li, maths, 59);
        assertEquals(List.of("张三语文88", "李四数学59"), scores(get(ADMIN, "/score/all").andExpect(view().name("score/scoreList"))));
        // Teachers see every score, here both rows.
        assertEquals(2, scores(get(account("t1", "teacher", 1), "/score/all").andExpect(view().name("score/scoreList_t"))).size());
        // A student linked to 李四's ID sees only 李四's own score.
        assertEquals(List.of("李四数学59"), scores(get(account("s1", "student", li), "/score/all")));
    }

    @Test
    void scorePageShowsScoresAndMessage() throws Exception {
        score(zhang, chinese, 88);
        assertEquals(List.of("张三语文88"), scores(get(account("t1", "teacher", 1), "/score/infomodv2", "errorMessage", "修改失败，ID非法")
                .andExpect(view().name("score/scoreopv2_t")).andExpect(model().attribute("errorMessage", "修改失败，ID非法"))));
    }

    @Test
    void add() throws Exception {
        post(ADMIN, "/score/addinfo", "studentid", id(zhang), "courseid", id(chinese), "score", "88");
        post(account("t1", "teacher", 1), "/score/addinfo", "studentid", id(li), "courseid", id(maths), "score", "100")
                .andExpect(redirectedUrlPattern("/score/infomodv2?successMessage=*"));
        assertEquals(List.of("张三语文88", "李四数学100"), scores(get(ADMIN, "/score/all")));
        // Student ID 0, course ID 0 and score 101 are each rejected; none of these adds a row, so
        // the count stays at 2.
        post(ADMIN, "/score/addinfo", "studentid", "0", "courseid", id(chinese), "score", "1")
                .andExpect(model().attribute("errorMessage", "添加失败，学号非法"));
        post(ADMIN, "/score/addinfo", "studentid", id(li), "courseid", "0", "score", "1")
                .andExpect(model().attribute("errorMessage", "添加失败，课程ID非法"));
        post(ADMIN, "/score/addinfo", "studentid", id(li), "courseid", id(chinese), "score", "101")
                .andExpect(model().attribute("errorMessage", "添加失败，分数非法"));
        assertEquals(2, count("SELECT COUNT(*) FROM scores"));
    }

    @Test
    void modify() throws Exception {
        int id = score(zhang, chinese, 88);
        post(ADMIN, "/score/modinfo", "id", id(id), "score", "90").andExpect(model().attribute("successMessage", "修改成功"));
        // Both -1 and 101 are outside the accepted range, so the earlier value 90 is the one kept.
        post(ADMIN, "/score/modinfo", "id", id(id), "score", "-1").andExpect(model().attribute("errorMessage", "修改失败，分数非法"));
        post(ADMIN, "/score/modinfo", "id", id(id), "score", "101").andExpect(model().attribute("errorMessage", "修改失败，分数非法"));
        // 0 fails the ID check, while 999999 looks valid but has no matching row, so the two
        // messages differ.
        post(ADMIN, "/score/modinfo", "id", "0", "score", "1").andExpect(model().attribute("errorMessage", "修改失败，ID非法"));
        post(ADMIN, "/score/modinfo", "id", "999999", "score", "1")
                .andExpect(model().attribute("errorMessage", "修改失败，可能是成绩不存在"));
        assertEquals(List.of("张三语文90"), scores(get(ADMIN, "/score/all")));
    }

    @Test
    void delete() throws Exception {
        int id = score(zhang, chinese, 88);
        post(ADMIN, "/score/delinfo", "id", id(id)).andExpect(model().attributeExists("successMessage"));
        assertEquals(0, count("SELECT COUNT(*) FROM scores"));
        // Deleting the same ID again reports that the score is missing or already removed.
        post(ADMIN, "/score/delinfo", "id", id(id))
                .andExpect(model().attribute("errorMessage", "成绩信息删除失败,可能是ID非法或者成绩已删除"));
    }

    @Test
    void queryWritesTheListedScoresToCsv() throws Exception {
        score(zhang, chinese, 60);
        score(zhang, maths, 91);
        score(li, maths, 90);
        // The range includes both ends: 60 and 90 are listed and 91 is left out.
        ResultActions result = post(ADMIN, "/score/query", "range_enabler", "true", "min", "60", "max", "90")
                .andExpect(view().name("score/scoreQueryResult"));
        assertEquals(List.of("张三语文60", "李四数学90"), scores(result));
        // The model's download attribute names the CSV file written for this result list.
        String file = (String) result.andReturn().getModelAndView().getModel().get("download");
        String csv = get(ADMIN, "/output/get-csv", "filename", file).andExpect(content().contentType("text/csv"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The header is the text up to and including the first newline.
        assertEquals("成绩ID,学生ID,学生姓名,课程ID,课程名称,成绩\r\n", csv.substring(0, csv.indexOf('\n') + 1));
        assertEquals(List.of("张三", "李四"), List.of(csv.split("\r\n")[1].split(",")[2], csv.split("\r\n")[2].split(",")[2]));
        // A header plus one line per listed score gives 3 pieces when split on CRLF.
        assertEquals(3, csv.split("\r\n").length);
        // 张 matches part of the name, and the course name narrows the result to 数学.
        assertEquals(List.of("张三数学91"), scores(post(ADMIN, "/score/query", "name", "张", "coursename", "数学")));
        assertEquals(List.of("李四数学90"), scores(post(ADMIN, "/score/query", "studentid", id(li), "courseid", id(maths))));
        // A query with no parameters at all is refused.
        post(ADMIN, "/score/query").andExpect(model().attribute("errorMessage", "查询条件不可全为空"));
    }
}
