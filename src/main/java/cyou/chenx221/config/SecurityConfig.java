/*
 * Sets up form login for the web application. The filter chain decides which URL patterns each
 * role may reach. The user details service loads accounts from the users table through UserMapper.
 * The password encoder hashes submitted passwords with Password so they can be compared with the
 * stored value. Spring Security uses the service and the encoder together at each login, so the
 * stored password must already be the hex digest that encode produces.
 */
package cyou.chenx221.config;

import cyou.chenx221.mapper.UserMapper;
import cyou.chenx221.pojo.Password;
import cyou.chenx221.pojo.User;

import java.security.NoSuchAlgorithmException;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * 表单登录：账号来自 users 表，角色 admin/teacher/student 对应权限 ROLE_&lt;role&gt;
 * 用户与教师管理仅限管理员；学生与成绩的管理页面仅限管理员与教师，列表页对所有登录用户开放
 */
@Configuration
public class SecurityConfig {

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        http.authorizeRequests()
                .antMatchers("/login", "/signup").permitAll()
                .antMatchers("/user/**", "/teacher/**").hasRole("admin")
                .antMatchers("/student/all", "/score/all").authenticated()
                .antMatchers("/student/**", "/score/**").hasAnyRole("admin", "teacher")
                .anyRequest().authenticated()
                .and().formLogin().loginPage("/login").defaultSuccessUrl("/dashboard", true)
                .and().logout();
        return http.build();
    }

    @Bean
    public UserDetailsService userDetailsService(UserMapper userMapper) {
        return username -> {
            User user = userMapper.getUserByUsername(username);
            if (user == null) {
                throw new UsernameNotFoundException(username);
            }
            // roles adds the ROLE_ prefix, so a stored role of admin becomes ROLE_admin, which is
            // what hasRole("admin") checks.
            return org.springframework.security.core.userdetails.User.withUsername(user.getUsername())
                    .password(user.getPassword())
                    .roles(user.getRole())
                    .disabled(!user.getEnabled())
                    .build();
        };
    }

    /**
     * 密码以 Password 生成的摘要保存与比对
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        return new PasswordEncoder() {
            @Override
            public String encode(CharSequence rawPassword) {
                try {
                    return new Password(rawPassword.toString()).getEncryptedPassword();
                } catch (NoSuchAlgorithmException e) {
                    // The checked exception from a missing SHA-256 algorithm is wrapped in an
                    // unchecked one, because the PasswordEncoder methods cannot throw checked
                    // exceptions.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public boolean matches(CharSequence rawPassword, String encodedPassword) {
                // The same input always gives the same hex digest, so matching re-encodes the raw
                // password and compares the two strings.
                return encode(rawPassword).equals(encodedPassword);
            }
        };
    }
}
