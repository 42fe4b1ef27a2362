/*
 * Runs the avatar flow. upload(...) posts a multipart file in the avatar field with a CSRF token,
 * the users.avatar column is then read with JDBC, and /person/image must return the same bytes.
 * The error cases are an empty file, a name the storage rejects and a user with no avatar, each
 * with its own status.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Needs the S3 stand-in of stubs/s3proxy running.
 */
class PersonTest extends WebTest {
    /**
     * Fixed bytes used as the uploaded avatar and compared byte for byte after download.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    private ResultActions upload(RequestPostProcessor who, byte[] bytes) throws Exception {
        return upload(who, "me.png", bytes);
    }

    private ResultActions upload(RequestPostProcessor who, String name, byte[] bytes) throws Exception {
        // The request is built directly with mvc.perform, so the CSRF token that Spring Security
        // expects on a POST is added here.
        return mvc.perform(multipart("/person/uploadAvatar").file(new MockMultipartFile("avatar", name, "image/png", bytes))
                .with(who).with(csrf()));
    }

    @Test
    void settingsPageForEachRole() throws Exception {
        get(ADMIN, "/person/settings").andExpect(view().name("person/person"));
        get(account("t1", "teacher", 1), "/person/settings").andExpect(view().name("person/person_t"));
        get(account("s1", "student", 1), "/person/settings").andExpect(view().name("person/person_s"));
    }

    @Test
    void uploadedAvatarComesBack() throws Exception {
        RequestPostProcessor student = account("s1", "student", 1);
        upload(student, PNG).andExpect(status().isOk());
        String avatar = jdbc.queryForObject("SELECT avatar FROM users WHERE username = 's1'", String.class);
        // The stored name keeps the original file name after an underscore, as in
        // something_me.png.
        assertTrue(avatar.endsWith("_me.png"));
        assertArrayEquals(PNG, get(student, "/person/image").andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray());
        // An empty file is answered with 400 and a JSON message.
        upload(student, new byte[0]).andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("No file received"));
    }

    @Test
    void avatarTheStorageRefusesIsAnErrorAndNotStored() throws Exception {
        // a file from a folder whose name is too long for the storage's file system
        upload(account("s1", "student", 1), "毕业旅行照片".repeat(15) + "/me.png", PNG).andExpect(status().isInternalServerError());
        // A failed upload must leave the avatar column null.
        assertNull(jdbc.queryForObject("SELECT avatar FROM users WHERE username = 's1'", String.class));
    }

    /**
     * A user who never uploaded an avatar gets 404 from the image endpoint.
     */
    @Test
    void noAvatarIsNotFound() throws Exception {
        get(account("s1", "student", 1), "/person/image").andExpect(status().isNotFound());
    }
}
