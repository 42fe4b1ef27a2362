/*
 * Checks the admin's /teacher endpoints: listing, adding, modifying, deleting, and a query that
 * also writes a CSV file for /output/get-csv. Most of the change endpoints answer with a bare text
 * body, which answers() compares exactly. List and query pages are checked by flattening each
 * Teacher in a model attribute into name + course name + classes, for example "王老师语文3班", so one
 * string covers the course join too. Every test starts with the course 语文 and uses its generated
 * id.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cyou.chenx221.pojo.Teacher;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class TeacherTest extends WebTest {
    /**
     * Generated id of the 语文 course row that rows() creates before each test.
     */
    private int chinese;

    @BeforeEach
    void rows() {
        chinese = course("语文", "基础");
    }

    @SuppressWarnings("unchecked")
    private List<String> teachers(ResultActions result, String attribute) {
        // Every Teacher must carry a Course here; a null course would make getCourseName throw
        // NullPointerException.
        return ((List<Teacher>) result.andReturn().getModelAndView().getModel().get(attribute)).stream()
                .map(t -> t.getName() + t.getCourse().getCourseName() + t.getClasses()).collect(Collectors.toList());
    }

    private void answers(String url, String answer, String... params) throws Exception {
        // Always posts as ADMIN and requires the whole body to equal the expected text.
        post(ADMIN, url, params).andExpect(content().string(answer));
    }

    @Test
    void managePageListsTeachersWithCourse() throws Exception {
        teacher("王老师", chinese, "3班");
        assertEquals(List.of("王老师语文3班"),
                teachers(get(ADMIN, "/teacher/manage").andExpect(view().name("teacher/teachermanage")), "teacherList"));
    }

    @Test
    void add() throws Exception {
        String c = String.valueOf(chinese);
        answers("/teacher/add", "添加成功", "name", "王老师", "sex", "男", "birthday", "1980-01-01", "course_id", c, "classes", "3班");
        answers("/teacher/add", "添加成功", "name", "李老师", "sex", "女", "birthday", "1985-01-01", "course_id", c, "classes", "1班");
        // 6班 is refused as an invalid class and 0 as an invalid course id, so only the first two
        // adds appear in the list below.
        answers("/teacher/add", "班级格式非法", "name", "x", "sex", "女", "birthday", "1985-01-01", "course_id", c, "classes", "6班");
        answers("/teacher/add", "科目ID非法", "name", "x", "sex", "女", "birthday", "1985-01-01", "course_id", "0", "classes", "1班");
        assertEquals(List.of("王老师语文3班", "李老师语文1班"), teachers(get(ADMIN, "/teacher/manage"), "teacherList"));
    }

    @Test
    void modify() throws Exception {
        String id = String.valueOf(teacher("王老师", chinese, "3班"));
        // A partial change: only name and classes are sent, and the course stays 语文.
        answers("/teacher/mod", "修改成功", "id", id, "name", "王大师", "classes", "2班");
        assertEquals(List.of("王大师语文2班"), teachers(get(ADMIN, "/teacher/manage"), "teacherList"));
        answers("/teacher/mod", "ID非法", "id", "0", "name", "x");
        // An id with no fields to change is its own error case, separate from an invalid id.
        answers("/teacher/mod", "修改内容为空", "id", id);
        answers("/teacher/mod", "班级格式非法", "id", id, "classes", "6班");
        answers("/teacher/mod", "修改失败", "id", "999999", "name", "x");
    }

    @Test
    void delete() throws Exception {
        String id = String.valueOf(teacher("王老师", chinese, "3班"));
        answers("/teacher/del", "删除成功", "id", id);
        assertEquals(0, count("SELECT COUNT(*) FROM teachers"));
        // Only id 0 gets a 400 status along with its text; deleting the same valid id a second
        // time answers 删除失败 with no status check.
        post(ADMIN, "/teacher/del", "id", "0").andExpect(status().isBadRequest()).andExpect(content().string("ID非法"));
        answers("/teacher/del", "删除失败", "id", id);
    }

    @Test
    void queryWritesTheListedTeachersToCsv() throws Exception {
        teacher("王老师", chinese, "3班");
        // A second teacher with sex 男, birthday 1990-06-01 and course 数学, so that name, course and
        // date filters each pick out a different row.
        insert("INSERT INTO teachers (name, sex, birthday, course_id, classes) VALUES ('李老师', '男', '1990-06-01', ?, '1班')",
                course("数学", "高等"));
        assertEquals(List.of("王老师语文3班"), teachers(post(ADMIN, "/teacher/query", "name", "王"), "teachers"));
        assertEquals(List.of("李老师数学1班"), teachers(post(ADMIN, "/teacher/query", "course_name", "数学"), "teachers"));
        // The range starts exactly at 王老师's birthday 1980-05-05 and ends before 1990-06-01, so the
        // match shows the lower bound is inclusive.
        ResultActions range = post(ADMIN, "/teacher/query", "birthday_begin", "1980-05-05", "birthday_end", "1989-12-31");
        assertEquals(List.of("王老师语文3班"), teachers(range, "teachers"));
        // The query puts the name of the CSV file it wrote into "download"; the same name is then
        // fetched back.
        String file = (String) range.andReturn().getModelAndView().getModel().get("download");
        // count() is reused here to read the teacher's id; the expected file has a header row,
        // CRLF line ends and the teacher() defaults 女 and 1980-05-05.
        assertEquals("教师ID,姓名,性别,出生日期,授课课程ID,授课课程名,授课班级\r\n"
                        + count("SELECT id FROM teachers WHERE name = '王老师'") + ",王老师,女,1980-05-05," + chinese + ",语文,3班\r\n",
                get(ADMIN, "/output/get-csv", "filename", file).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
        post(ADMIN, "/teacher/query", "birthday_begin", "1990-01-01", "birthday_end", "1980-01-01")
                .andExpect(model().attribute("errorMessage", "日期范围异常"));
        // All criteria blank is rejected with an error rather than returning every teacher.
        post(ADMIN, "/teacher/query", "id", "", "name", "", "course_id", "")
                .andExpect(model().attribute("errorMessage", Matchers.is("ID非法或查询条件全为空")));
    }
}
