/*
 * Carries a login account: username, password digest, role text, the linked student or teacher ID,
 * an enabled flag and an avatar name.
 */
package cyou.chenx221.pojo;

/**
 * 登录账号；roleid 为账号所属学生或教师的 ID
 */
public class User {
    private Integer id;
    private String username;
    private String password;
    private String role;
    private Integer roleid;
    /**
     * No constructor or setter here sets enabled; SecurityConfig negates it to decide whether the
     * account is disabled.
     */
    private Boolean enabled;
    private String avatar;

    public User() {
    }

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public User(String username, String password, String role, Integer roleid) {
        this(username, password);
        // role is passed unchanged to Spring Security's roles(), so it must be a bare role name
        // such as admin, without the ROLE_ prefix.
        this.role = role;
        this.roleid = roleid;
    }

    public User(int id, String password) {
        this.id = id;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public String getRole() {
        return role;
    }

    public Integer getRoleid() {
        return roleid;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
