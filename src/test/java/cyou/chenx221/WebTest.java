/*
 * Base class for the web tests. It starts the full application with MockMvc against the MariaDB
 * database school_test, and each test runs inside one transaction. Fixture helpers insert rows and
 * return their generated ids. Identity helpers make RequestPostProcessors for a mock user, a
 * stored account or a real logged-in session. get and post send requests with flat name/value
 * parameter lists.
 */
package cyou.chenx221;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;

import cyou.chenx221.pojo.Password;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs the whole program against the school_test database; each test's rows are rolled back.
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:mariadb://localhost:3306/school_test",
        "logging.level.org.springframework.test.context=warn"})
@AutoConfigureMockMvc
@Transactional
public abstract class WebTest {
    // A mock authentication with username admin and role admin; no database lookup takes place.
    protected static final RequestPostProcessor ADMIN = user("admin").roles("admin");

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    protected int insert(String sql, Object... args) {
        jdbc.update(sql, args);
        // LAST_INSERT_ID is tracked per connection, and because the test transaction keeps one
        // connection, it returns the id of the insert just above.
        return jdbc.queryForObject("SELECT LAST_INSERT_ID()", Integer.class);
    }

    protected int student(String name, String classes) {
        // Fixed defaults 男, 2005-01-02 and 123; tests that need other values insert with raw SQL.
        return insert("INSERT INTO students (name, sex, birthday, phone, classes) VALUES (?, '男', '2005-01-02', '123', ?)",
                name, classes);
    }

    protected int course(String name, String description) {
        return insert("INSERT INTO courses (name, description) VALUES (?, ?)", name, description);
    }

    protected int teacher(String name, int courseId, String classes) {
        // Fixed defaults 女 and 1980-05-05; TeacherTest's CSV check expects exactly these.
        return insert("INSERT INTO teachers (name, sex, birthday, course_id, classes) VALUES (?, '女', '1980-05-05', ?, ?)",
                name, courseId, classes);
    }

    protected int score(int studentId, int courseId, int score) {
        return insert("INSERT INTO scores (student_id, course_id, score) VALUES (?, ?, ?)", studentId, courseId, score);
    }

    /** A stored account of the role, belonging to the student or teacher row roleid, password abc12345. */
    protected RequestPostProcessor account(String name, String role, Integer roleid) throws Exception {
        // The password is stored in Password's encrypted form so that login() can authenticate
        // against this row. The returned processor is only a mock user, not a session.
        insert("INSERT INTO users (username, password, role, roleid) VALUES (?, ?, ?, ?)",
                name, new Password("abc12345").getEncryptedPassword(), role, roleid);
        return user(name).roles(role);
    }

    /** Logs in through the login form: the logged-in session for later requests, or null when refused. */
    protected RequestPostProcessor login(String username, String password) throws Exception {
        // Spring Security's formLogin builder posts the credentials, with a CSRF token, to the
        // default login URL.
        MvcResult result = mvc.perform(formLogin().user(username).password(password)).andReturn();
        // Success is judged only by a redirect to /dashboard; a refusal or a redirect anywhere
        // else returns null.
        if (!"/dashboard".equals(result.getResponse().getRedirectedUrl())) {
            return null;
        }
        // The session holds the authenticated security context, and the returned processor
        // attaches it so later requests run as this logged-in user.
        MockHttpSession session = (MockHttpSession) result.getRequest().getSession();
        return request -> {
            request.setSession(session);
            return request;
        };
    }

    protected ResultActions get(RequestPostProcessor who, String url, String... params) throws Exception {
        return mvc.perform(with(MockMvcRequestBuilders.get(url), params).with(who));
    }

    protected ResultActions post(RequestPostProcessor who, String url, String... params) throws Exception {
        // Every POST gets a CSRF token, because Spring Security rejects form posts that lack one.
        return mvc.perform(with(MockMvcRequestBuilders.post(url), params).with(who).with(csrf()));
    }

    private static MockHttpServletRequestBuilder with(MockHttpServletRequestBuilder request, String... params) {
        // params must come in name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. A repeated name adds another value, so
        // "classes","1班","classes","3班" sends two.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

    protected int count(String sql, Object... args) {
        // Reads the single value of a one-row query as Integer, which also lets callers fetch ids.
        // A null result would throw NullPointerException when unboxed to int.
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
