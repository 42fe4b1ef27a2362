/*
 * Exercises the /student pages and form endpoints through WebTest's MockMvc helpers, acting as
 * three different callers: the ADMIN processor, a teacher account tied to a teacher of class 3班,
 * and a student account tied to one student row. Each test starts from three student rows inserted
 * in rows(), and their generated ids are kept in fields. Those ids are compared with the ids the
 * controller places in the "students" model attribute, so each expected list follows insertion
 * order. Tests that change data follow the request with direct JDBC reads to check what was
 * actually stored.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cyou.chenx221.pojo.Student;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

class StudentTest extends WebTest {
    /**
     * Generated ids of the three fixture students; they change on every run, so tests compare
     * against these fields and never against literal ids.
     */
    private int zhang;
    private int li;
    private int wang;
    /**
     * Mock teacher identity whose role id points at a teacher row of class 3班, the same class as
     * zhang only.
     */
    private RequestPostProcessor teacher;

    @BeforeEach
    void rows() throws Exception {
        zhang = student("张三", "3班");
        // Raw SQL rather than student() because li needs values that differ from student()'s
        // defaults ('男', '2005-01-02', '123'). Its sex 女, birthday 2006-03-04 and phone 456
        // therefore each single li out in queryByFields.
        li = insert("INSERT INTO students (name, sex, birthday, phone, classes) VALUES ('李四', '女', '2006-03-04', '456', '1班')");
        wang = student("王五", "2班");
        teacher = account("t1", "teacher", teacher("T", course("C", "d"), "3班"));
    }

    @SuppressWarnings("unchecked")
    private List<Integer> ids(ResultActions result) {
        Map<String, Object> model = result.andReturn().getModelAndView().getModel();
        return ((List<Student>) model.get("students")).stream().map(Student::getId).collect(Collectors.toList());
    }

    @Test
    void listForEachRole() throws Exception {
        assertEquals(List.of(zhang, li, wang), ids(get(ADMIN, "/student/all").andExpect(view().name("student/studentList"))));
        // Only zhang is in 3班, so the teacher's list shrinks to one id and uses the _t view.
        assertEquals(List.of(zhang), ids(get(teacher, "/student/all").andExpect(view().name("student/studentList_t"))));
        get(account("s1", "student", li), "/student/all").andExpect(view().name("student/studentList_s"))
                .andExpect(model().attribute("student", org.hamcrest.Matchers.hasProperty("name", org.hamcrest.Matchers.is("李四"))));
    }

    @Test
    void queryPages() throws Exception {
        get(ADMIN, "/student/queryinfo").andExpect(view().name("student/studentListQuery"));
        get(teacher, "/student/queryinfo").andExpect(view().name("student/studentListQuery_t"))
                .andExpect(model().attribute("classes", "3班"));
    }

    @Test
    void queryByFields() throws Exception {
        assertEquals(List.of(li), ids(post(ADMIN, "/student/query", "name", "李四")));
        assertEquals(List.of(li), ids(post(ADMIN, "/student/query", "inlineRadioOptions", "女")));
        assertEquals(List.of(li), ids(post(ADMIN, "/student/query", "birthday", "2006-03-04")));
        // The student-id field takes the generated id, so it has to be converted with
        // String.valueOf at run time.
        assertEquals(List.of(wang), ids(post(ADMIN, "/student/query", "student-id", String.valueOf(wang))));
        assertEquals(List.of(li), ids(post(ADMIN, "/student/query", "phone", "456")));
        // zhang is 男, so asking for name 张三 together with sex 女 matches nobody, which shows that
        // the filled criteria are combined rather than alternatives.
        assertEquals(List.of(), ids(post(ADMIN, "/student/query", "name", "张三", "inlineRadioOptions", "女")));
        // Blank values count as absent criteria, so the query returns all three rows.
        assertEquals(List.of(zhang, li, wang), ids(post(ADMIN, "/student/query", "name", "", "phone", "")
                .andExpect(view().name("student/studentQueryResult"))));
    }

    @Test
    void queryByClasses() throws Exception {
        // The classes name is sent twice and carries two values; li from 1班 comes back even though
        // this teacher's own class is 3班.
        assertEquals(List.of(zhang, li), ids(post(teacher, "/student/query", "classes", "1班", "classes", "3班")
                .andExpect(view().name("student/studentQueryResult_t"))));
    }

    @Test
    void modify() throws Exception {
        get(ADMIN, "/student/modstep1").andExpect(view().name("student/studentMod"));
        // zhang is in the teacher's class, so the update succeeds and redirects with a
        // successMessage query parameter.
        post(teacher, "/student/modinfo", "id", String.valueOf(zhang), "phone", "999", "classes", "4班")
                .andExpect(redirectedUrlPattern("/student/infomodv2?successMessage=*"));
        // Only phone and classes were sent; name and sex keep the values written by student().
        assertEquals(Map.of("name", "张三", "phone", "999", "classes", "4班", "sex", "男"),
                jdbc.queryForMap("SELECT name, phone, classes, sex FROM students WHERE id = ?", zhang));
        post(ADMIN, "/student/modinfo", "id", "-1", "phone", "1").andExpect(model().attribute("errorMessage", "学生信息修改失败"));
        // li is in 1班, outside the teacher's 3班, so the change is refused and the phone below is
        // still 456.
        post(teacher, "/student/modinfo", "id", String.valueOf(li), "phone", "999")
                .andExpect(model().attribute("errorMessage", "学生信息修改失败,这名学生不属于您的班级"));
        assertEquals("456", jdbc.queryForObject("SELECT phone FROM students WHERE id = ?", String.class, li));
    }

    @Test
    void managePageShowsClassAndMessage() throws Exception {
        // The successMessage request parameter is copied back into the model, and the teacher's
        // management page lists only zhang.
        assertEquals(List.of(zhang), ids(get(teacher, "/student/infomodv2", "successMessage", "学生信息修改成功")
                .andExpect(view().name("student/studentinfomodv2_t"))
                .andExpect(model().attribute("successMessage", "学生信息修改成功"))));
    }

    @Test
    void delete() throws Exception {
        // The order matters: li is refused for the teacher first, then the admin deletes li, which
        // proves that the admin path skips the class check.
        post(teacher, "/student/delinfo", "id", String.valueOf(li))
                .andExpect(model().attribute("errorMessage", "学生信息删除失败,这名学生不属于您的班级"));
        post(teacher, "/student/delinfo", "id", String.valueOf(zhang))
                .andExpect(redirectedUrlPattern("/student/infomodv2?successMessage=*"));
        // The admin path reports success in the model, while the teacher path above redirects.
        post(ADMIN, "/student/delinfo", "id", String.valueOf(li)).andExpect(model().attribute("successMessage", "学生信息删除成功"));
        post(ADMIN, "/student/delinfo", "id", "999999")
                .andExpect(model().attribute("errorMessage", "学生信息删除失败,可能是ID非法或者学生已删除"));
        // zhang and li are gone and the unknown id 999999 removed nothing, so only wang is left.
        assertEquals(List.of(wang), jdbc.queryForList("SELECT id FROM students", Integer.class));
    }

    @Test
    void add() throws Exception {
        // Alternating name/value pairs; index 5 holds the sex value and index 9 the classes value,
        // which the later steps overwrite in place.
        String[] form = {"name", "赵六", "birthday", "2007-07-07", "sex", "女", "phone", "1", "classes", "5班"};
        post(ADMIN, "/student/addinfo", form).andExpect(model().attribute("successMessage", "学生信息添加成功"));
        form[5] = "x";
        post(ADMIN, "/student/addinfo", form).andExpect(model().attribute("errorMessage", "性别格式不正确，仅允许'男'或'女'"));
        form[5] = "男";
        form[9] = "6班";
        // The teacher's add with class 6班 is redirected with an errorMessage, and the count below
        // confirms that only the first admin add was stored.
        post(teacher, "/student/addinfo", form).andExpect(redirectedUrlPattern("/student/infomodv2?errorMessage=*"));
        assertEquals(1, count("SELECT COUNT(*) FROM students WHERE name = '赵六'"));
    }
}
