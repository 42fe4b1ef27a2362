/*
 * Checks login and access rules end to end. login(...) signs in with a real username and password
 * and returns null when refused; the admin account uses admin123 and accounts made by account(...)
 * use abc12345. The access test mirrors the URL rules in SecurityConfig, grouping pages into
 * admin-only, staff, and open to every signed-in user. It also checks that a forbidden POST leaves
 * the users table unchanged.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.anonymous;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

class LoginTest extends WebTest {

    @Test
    void loginPageIsOpenAndOtherPagesAskForLogin() throws Exception {
        get(anonymous(), "/login").andExpect(status().isOk()).andExpect(view().name("login"));
        get(anonymous(), "/dashboard").andExpect(redirectedUrlPattern("**/login"));
    }

    @Test
    void eachRoleLandsOnItsOwnDashboard() throws Exception {
        get(login("admin", "admin123"), "/dashboard").andExpect(view().name("dashboard/dashboard"))
                .andExpect(content().string(Matchers.containsString("/user/usermanage")));
        account("t1", "teacher", teacher("T", course("C", "d"), "3班"));
        get(login("t1", "abc12345"), "/dashboard").andExpect(view().name("dashboard/dashboard_t"));
        // Student accounts land on their own dashboard, which must not link to the staff page for
        // editing students.
        account("s1", "student", student("S", "3班"));
        get(login("s1", "abc12345"), "/dashboard").andExpect(view().name("dashboard/dashboard_s"))
                .andExpect(content().string(Matchers.not(Matchers.containsString("/student/infomodv2"))));
    }

    @Test
    void eachRoleReachesOnlyItsOwnPages() throws Exception {
        RequestPostProcessor student = account("s1", "student", student("S", "3班"));
        RequestPostProcessor teacher = account("t1", "teacher", teacher("T", course("C", "d"), "3班"));
        List<String> adminOnly = List.of("/user/usermanage", "/teacher/manage");
        List<String> staff = List.of("/student/infomodv2", "/student/queryinfo", "/student/modstep1", "/score/infomodv2");
        // The two list pages, plus paths that only need a signed-in user.
        List<String> everyone = List.of("/student/all", "/score/all", "/course/all", "/course/infomodv2", "/person/settings", "/dashboard");
        for (String url : adminOnly) {
            get(student, url).andExpect(status().isForbidden());
            get(teacher, url).andExpect(status().isForbidden());
            get(ADMIN, url).andExpect(status().isOk());
        }
        for (String url : staff) {
            get(student, url).andExpect(status().isForbidden());
            get(teacher, url).andExpect(status().isOk());
            get(ADMIN, url).andExpect(status().isOk());
        }
        for (String url : everyone) {
            get(student, url).andExpect(status().isOk());
        }
        // Tries to create an admin account; the 403 must stop the request before any row is
        // written, as the count check confirms.
        String[] create = {"username", "x1", "password", "abc12345", "re_password", "abc12345", "role", "admin"};
        post(student, "/user/create", create).andExpect(status().isForbidden());
        post(teacher, "/user/create", create).andExpect(status().isForbidden());
        assertEquals(0, count("SELECT COUNT(*) FROM users WHERE username = 'x1'"));
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        assertNull(login("admin", "wrong123"));
    }

    @Test
    void successAndFailPages() throws Exception {
        get(ADMIN, "/success").andExpect(view().name("success"));
        // /fail is reached by POST, not GET.
        post(ADMIN, "/fail").andExpect(view().name("fail"));
    }
}
