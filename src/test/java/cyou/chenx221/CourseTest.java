/*
 * Drives the course pages through MockMvc as admin, teacher and student, then checks views, model
 * attributes and the courses table read back with JDBC. Each test makes its own rows with
 * course(...), which returns the new ID. account(...) gives a login with a given role and linked
 * ID. Together the tests fix which view each role gets, the success and error messages, and that
 * empty form fields become null or make the query be rejected.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

class CourseTest extends WebTest {

    private List<String> names() {
        // Sorted by id so the list follows insertion order, which the add test relies on.
        return jdbc.queryForList("SELECT name FROM courses ORDER BY id", String.class);
    }

    @Test
    void listForEachRole() throws Exception {
        // Only one course exists, so the admin list model must hold exactly one entry.
        course("语文", "基础");
        get(ADMIN, "/course/all").andExpect(view().name("course/courseList")).andExpect(model().attribute("courses", Matchers.hasSize(1)));
        get(account("t1", "teacher", 1), "/course/all").andExpect(view().name("course/courseList_t"));
        get(account("s1", "student", 1), "/course/all").andExpect(view().name("course/courseList_s"));
    }

    @Test
    void coursePageShowsCoursesAndMessage() throws Exception {
        course("语文", "基础");
        get(ADMIN, "/course/infomodv2", "successMessage", "课程信息修改成功").andExpect(view().name("course/courseopv2"))
                .andExpect(content().string(Matchers.allOf(Matchers.containsString("语文"), Matchers.containsString("课程信息修改成功"))));
    }

    @Test
    void add() throws Exception {
        post(ADMIN, "/course/addinfo", "name", "语文", "description", "基础");
        post(ADMIN, "/course/addinfo", "name", "数学", "description", "高等");
        assertEquals(List.of("语文", "数学"), names());
    }

    @Test
    void addWithEmptyDescriptionStoresNull() throws Exception {
        post(ADMIN, "/course/addinfo", "name", "语文", "description", "");
        assertNull(jdbc.queryForObject("SELECT description FROM courses", String.class));
    }

    @Test
    void modify() throws Exception {
        int id = course("语文", "基础");
        // Only description is sent; the name check below shows that fields left out keep their
        // stored value.
        post(ADMIN, "/course/modinfo", "id", String.valueOf(id), "description", "进阶")
                .andExpect(model().attribute("successMessage", "课程信息修改成功"));
        assertEquals(List.of("语文"), names());
        assertEquals("进阶", jdbc.queryForObject("SELECT description FROM courses", String.class));
        // -1 and the unknown ID 999999 produce different error messages, and both are checked.
        post(ADMIN, "/course/modinfo", "id", "-1", "name", "x").andExpect(model().attribute("errorMessage", "ID非法，课程信息修改失败"));
        post(ADMIN, "/course/modinfo", "id", "999999", "name", "x")
                .andExpect(model().attribute("errorMessage", "课程信息修改失败，可能是ID非法或者课程不存在"));
    }

    @Test
    void delete() throws Exception {
        int id = course("语文", "基础");
        post(ADMIN, "/course/delinfo", "id", String.valueOf(id)).andExpect(model().attributeExists("successMessage"));
        assertEquals(List.of(), names());
        // Deleting the same ID a second time finds no row and reports an error.
        post(ADMIN, "/course/delinfo", "id", String.valueOf(id)).andExpect(model().attributeExists("errorMessage"));
    }

    @Test
    void query() throws Exception {
        int id = course("语文", "基础");
        course("数学", "高等");
        post(ADMIN, "/course/query", "id", String.valueOf(id)).andExpect(view().name("course/courseQueryResult"))
                .andExpect(model().attribute("courses", Matchers.contains(Matchers.hasProperty("courseName", Matchers.is("语文")))));
        post(account("s1", "student", 1), "/course/query", "name", "数学").andExpect(view().name("course/courseQueryResult_s"))
                .andExpect(model().attribute("courses", Matchers.contains(Matchers.hasProperty("courseID", Matchers.is(id + 1)))));
        post(ADMIN, "/course/query", "description", "高等")
                .andExpect(model().attribute("courses", Matchers.contains(Matchers.hasProperty("courseName", Matchers.is("数学")))));
        // Sending every field empty is rejected as an all-empty query.
        post(ADMIN, "/course/query", "id", "", "name", "", "description", "")
                .andExpect(model().attribute("errorMessage", "查询条件不可全为空"));
    }
}
