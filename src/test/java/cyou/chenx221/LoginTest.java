package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.anonymous;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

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
        account("s1", "student", student("S", "3班"));
        get(login("s1", "abc12345"), "/dashboard").andExpect(view().name("dashboard/dashboard_s"))
                .andExpect(content().string(Matchers.not(Matchers.containsString("/student/infomodv2"))));
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        assertNull(login("admin", "wrong123"));
    }

    @Test
    void successAndFailPages() throws Exception {
        get(ADMIN, "/success").andExpect(view().name("success"));
        post(ADMIN, "/fail").andExpect(view().name("fail"));
    }
}
