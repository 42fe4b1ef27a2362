/*
 * Covers self sign-up, the admin's /user account management, and how each change affects logging
 * in. Results are checked in the model and, where it matters, by a real form login through
 * WebTest.login. That helper returns null when the login does not land on /dashboard, so
 * assertNull and assertNotNull mean refused and accepted credentials. The tests need the database
 * to already hold an account named admin with password admin123.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.anonymous;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

class UserTest extends WebTest {

    /**
     * count() is reused to read the id column; queryForObject throws if no user has that name.
     */
    private int userId(String username) {
        return count("SELECT id FROM users WHERE username = ?", username);
    }

    @Test
    void signUpStoresTheAccount() throws Exception {
        // anonymous() sends the sign-up without any logged-in user.
        post(anonymous(), "/signup", "username", "newbie", "password", "abc12345", "re-password", "abc12345")
                .andExpect(view().name("login")).andExpect(model().attribute("successMessage", "注册成功"));
        assertNotNull(login("newbie", "abc12345"));
        // Sign-up always stores the student role.
        assertEquals("student", jdbc.queryForObject("SELECT role FROM users WHERE username = 'newbie'", String.class));
    }

    @Test
    void signedUpStudentWithNoRoleIdSeesEmptyLists() throws Exception {
        // The signed-up account has no roleid, yet the student and score pages still render, with
        // a null student and an empty score list.
        post(anonymous(), "/signup", "username", "newbie", "password", "abc12345", "re-password", "abc12345");
        RequestPostProcessor newbie = login("newbie", "abc12345");
        get(newbie, "/student/all").andExpect(status().isOk()).andExpect(model().attribute("student", Matchers.nullValue()));
        get(newbie, "/score/all").andExpect(status().isOk()).andExpect(model().attribute("scores", Matchers.empty()));
    }

    @Test
    void signUpRefusals() throws Exception {
        // Each row holds the username, password, repeated password and expected message. A null
        // message means a strength refusal whose text starts with 密码强度不符合要求. The lengths 7 and 33
        // fall outside the allowed range, while letters only, digits only and a space each fail
        // the strength check. admin already exists.
        List<String[]> cases = List.of(
                new String[]{"u1", "abc12345", "abc12346", "两次输入的密码不一致，请重新输入。"},
                new String[]{"admin", "abc12345", "abc12345", "用户已存在，请重新输入。"},
                new String[]{"u1", "abc1234", "abc1234", "密码长度不符合要求，请重新输入。"},
                new String[]{"u1", "abc123456789012345678901234567890", "abc123456789012345678901234567890",
                        "密码长度不符合要求，请重新输入。"},
                new String[]{"u1", "abcdefgh", "abcdefgh", null},
                new String[]{"u1", "12345678", "12345678", null},
                new String[]{"u1", "abc 1234", "abc 1234", null});
        for (String[] c : cases) {
            // Every refusal returns to the login view with comeFrom set to reg.
            post(anonymous(), "/signup", "username", c[0], "password", c[1], "re-password", c[2])
                    .andExpect(view().name("login")).andExpect(model().attribute("comeFrom", "reg"))
                    .andExpect(model().attribute("errorMessage",
                            c[3] == null ? Matchers.startsWith("密码强度不符合要求") : Matchers.equalTo(c[3])));
        }
        // None of the refused attempts stored u1.
        assertEquals(0, count("SELECT COUNT(*) FROM users WHERE username = 'u1'"));
    }

    @Test
    void adminSeesEveryAccount() throws Exception {
        // Adds one more row so the expected size, read from the table at run time, includes
        // accounts beyond admin.
        account("t1", "teacher", 1);
        get(ADMIN, "/user/usermanage").andExpect(view().name("user/usermanage"))
                .andExpect(model().attribute("userList", Matchers.hasSize(count("SELECT COUNT(*) FROM users"))));
    }

    @Test
    void createdAccountsReachTheirDashboards() throws Exception {
        int teacherId = teacher("T", course("C", "d"), "3班");
        // The admin form names its repeat field re_password, unlike re-password on sign-up.
        // Success redirects with the message percent-encoded in the URL.
        post(ADMIN, "/user/create", "username", "tea", "password", "abc12345", "re_password", "abc12345",
                "role", "teacher", "roleid", String.valueOf(teacherId))
                .andExpect(redirectedUrl("/user/usermanage?successMessage=%E5%88%9B%E5%BB%BA%E6%88%90%E5%8A%9F"));
        post(ADMIN, "/user/create", "username", "stu", "password", "abc12345", "re_password", "abc12345",
                "role", "student", "roleid", String.valueOf(student("S", "3班")));
        // The created account keeps the teacher row's id as its roleid.
        assertEquals(teacherId, count("SELECT roleid FROM users WHERE username = 'tea'"));
        get(login("tea", "abc12345"), "/dashboard").andExpect(view().name("dashboard/dashboard_t"));
        get(login("stu", "abc12345"), "/dashboard").andExpect(view().name("dashboard/dashboard_s"));
    }

    @Test
    void createRefusals() throws Exception {
        post(ADMIN, "/user/create", "username", "x", "password", "abcdefgh", "re_password", "abcdefgh", "role", "student")
                .andExpect(model().attribute("errorMessage", Matchers.startsWith("密码强度不符合要求")));
        post(ADMIN, "/user/create", "username", "x", "password", "abc12345", "re_password", "abc1234", "role", "student")
                .andExpect(model().attribute("errorMessage", "两次输入的密码不一致，请重新输入。"));
        // The existing admin name is refused even with valid passwords and the admin role.
        post(ADMIN, "/user/create", "username", "admin", "password", "abc12345", "re_password", "abc12345", "role", "admin")
                .andExpect(model().attribute("errorMessage", "用户已存在，请重新输入。"));
        get(ADMIN, "/user/usermanage", "errorMessage", "用户已存在，请重新输入。")
                .andExpect(model().attribute("errorMessage", "用户已存在，请重新输入。"));
        // Neither refused create stored the user x.
        assertEquals(0, count("SELECT COUNT(*) FROM users WHERE username = 'x'"));
    }

    @Test
    void resetPassword() throws Exception {
        account("s1", "student", null);
        // The reset is addressed by the user's database id, which is looked up by name.
        post(ADMIN, "/user/reset", "id", String.valueOf(userId("s1")), "password", "new12345", "re_password", "new12345")
                .andExpect(model().attribute("successMessage", "重置密码成功"));
        assertNotNull(login("s1", "new12345"));
        // After the reset the old abc12345 is refused.
        assertNull(login("s1", "abc12345"));
        // The error text includes the requested id.
        post(ADMIN, "/user/reset", "id", "999999", "password", "new12345", "re_password", "new12345")
                .andExpect(model().attribute("errorMessage", "ID为999999的用户不存在，请重新输入。"));
    }

    @Test
    void disableAndEnable() throws Exception {
        account("s1", "student", null);
        String id = String.valueOf(userId("s1"));
        // These endpoints answer with JSON whose status field reports the result; a disabled
        // account fails form login.
        post(ADMIN, "/user/userdisabled", "id", id).andExpect(jsonPath("$.status").value("success"));
        assertNull(login("s1", "abc12345"));
        post(ADMIN, "/user/userenabled", "id", id).andExpect(jsonPath("$.status").value("success"));
        assertNotNull(login("s1", "abc12345"));
        // ADMIN's username matches the stored admin row, so disabling it is refused as
        // self-disabling, and admin can still log in.
        post(ADMIN, "/user/userdisabled", "id", String.valueOf(userId("admin")))
                .andExpect(jsonPath("$.message").value("不能禁用自己"));
        assertNotNull(login("admin", "admin123"));
    }
}
