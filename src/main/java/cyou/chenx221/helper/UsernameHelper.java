/*
 * Reads the name and authorities of the current authentication from Spring Security's context.
 * When there is no authentication, the username is null and the role is an empty string.
 */
package cyou.chenx221.helper;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 读取当前登录用户的用户名与角色
 */
public class UsernameHelper {

    public String getCurrentUsername() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication == null ? null : authentication.getName();
    }

    /**
     * 角色为用户权限列表的文本，如 "[ROLE_admin]"
     */
    public String getCurrentRole() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication == null ? "" : authentication.getAuthorities().toString();
    }
}
