/*
 * Handles the login page, self-registration and the admin user-management actions, working on
 * users directly through UserMapper with no service layer in between. Registration and admin
 * creation apply the same password rule in the same order: the confirmation must match, the
 * username must be free, the length must be 8 to 32, and the password needs at least one ASCII
 * digit and one ASCII letter with no characters beyond letters, digits and !@#$%^&*. Passwords are
 * stored as the value Password.getEncryptedPassword returns. Form handlers return a view name,
 * either the login page or a redirect to the user list. Enable and disable instead answer with a
 * status/message map as the response body.
 */
package cyou.chenx221.controller;

import cyou.chenx221.helper.UsernameHelper;
import cyou.chenx221.mapper.UserMapper;
import cyou.chenx221.pojo.Password;
import cyou.chenx221.pojo.User;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户管理相关接口控制类
 * 根据用户请求传递的参数对用户进行管理
 */
@Controller
public class UserController {

    /**
     * Field-injected mapper, used by every handler except login.
     */
    @Autowired
    private UserMapper userMapper;

    /**
     * GET /login
     * 请求登录模版
     * @return 通用登录模版resources/templates/login.html
     */
    @RequestMapping(path = {"/login"}, method = RequestMethod.GET)
    public String login() {
        return "login";
    }

    /**
     * 注册接口
     * 将用户输入的密码转换为加密的摘要并且存储
     * @param username 用户输入的要注册的用户名，会先检查是否已存在
     * @param password 用户输入的密码，会对密码复杂程度等进行校验，成功注册后存储加密后的摘要
     * @param repassword 用户再次输入的密码，用于校验以防手误
     * @param model
     * @return 注册结果
     * @throws NoSuchAlgorithmException
     */
    @RequestMapping(path = {"/signup"}, method = RequestMethod.POST)
    public String register(
            @RequestParam("username") String username,
            @RequestParam("password") String password,
            @RequestParam("re-password") String repassword,
            Model model
    ) throws NoSuchAlgorithmException {
        // Set before any check, so every failure here tells the login template it came from
        // registration; only success switches it to "log".
        model.addAttribute("comeFrom", "reg");
        if (!password.equals(repassword)) {
            model.addAttribute("errorMessage", "两次输入的密码不一致，请重新输入。");
            return "login";
        } else {
            // Existence is checked before the length and strength rules, so a taken username is
            // reported even when the password would also fail.
            User user = userMapper.getUserByUsername(username);
            if (user == null) {
                // Length counts Java chars: 8 and 32 are both allowed, while 7 and 33 are not.
                if (password.length() < 8 || password.length() > 32) {
                    model.addAttribute("errorMessage", "密码长度不符合要求，请重新输入。");
                    return "login";
                }
                // 密码强度校验
                boolean hasNumber = false;
                boolean hasLetter = false;
                boolean hasInvalidChar = false;
                // A single pass sets three flags. For example, "abc12345" sets digit and letter
                // and passes, "abcdefgh" has no digit, and "abc 1234x" fails on the space. Only
                // ASCII letters and digits count, so a full-width digit or an accented letter
                // marks the password invalid.
                for (int i = 0; i < password.length(); i++) {
                    char c = password.charAt(i);
                    if (c >= '0' && c <= '9')
                        hasNumber = true;
                    else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
                        hasLetter = true;
                    else if (c == '!' || c == '@' || c == '#' || c == '$' || c == '%' || c == '^' || c == '&' || c == '*' || c == '.') {
                        // 允许的符号
                    }
                    else
                        hasInvalidChar = true;
                }
                if (hasNumber && hasLetter && !hasInvalidChar) {
                    // Only the encrypted form produced by Password goes into the User; the plain
                    // password is not passed to the mapper.
                    Password pw = new Password(password);
                    System.out.println("username:" + username);
                    user = new User(username, pw.getEncryptedPassword());
                    userMapper.insertUser(user);
                    // On success the view switches to the login side and shows a success message.
                    model.addAttribute("comeFrom", "log");
                    model.addAttribute("successMessage", "注册成功");
                    return "login";
                } else {
                    model.addAttribute("errorMessage", "密码强度不符合要求，请重新输入。要求：8~32位，需要有数字和字母，允许大小写英文字母、数字、密码常见符号");
                    return "login";
                }

            } else {
                model.addAttribute("errorMessage", "用户已存在，请重新输入。");
                return "login";
            }
        }
    }

    /**
     * GET /user/usermanage
     * 管理用户
     * @param successMessage 操作成功返回的信息
     * @param errorMessage 系统错误返回的信息
     * @param model
     * @return 管理用户的模版resources/templates/user/usermanage.html
     */
    @RequestMapping(path = {"/user/usermanage"}, method = RequestMethod.GET)
    public String userManage(
            @RequestParam(value = "successMessage", required = false, defaultValue = "null")
                    String successMessage,
            @RequestParam(value = "errorMessage", required = false, defaultValue = "null")
                    String errorMessage,
            Model model
    ) {
        // 获取当前用户名用于显示
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }

        // All users are fetched on each visit. When the message parameters are absent, they reach
        // the model as the string "null".
        List<User> userList = userMapper.getAllUsers();
        model.addAttribute("userList", userList);
        model.addAttribute("successMessage", successMessage);
        model.addAttribute("errorMessage", errorMessage);
        return "user/usermanage";
    }

    /**
     * 创建用户
     * 接收用户输入的信息并新增
     * @param username 新增的用户名
     * @param password 密码
     * @param repassword 再次输入的密码
     * @param roleid 学生/老师角色的编号
     * @param role 角色
     * @param model
     * @return 处理结果信息
     * @throws NoSuchAlgorithmException
     */
    @RequestMapping(path = {"/user/create"}, method = RequestMethod.POST)
    public String createUser(
            @RequestParam("username") String username,
            @RequestParam("password") String password,
            @RequestParam("re_password") String repassword,
            @RequestParam(value = "roleid", defaultValue = "-1", required = false) int roleid,
            @RequestParam("role") String role,
            Model model
    ) throws NoSuchAlgorithmException {

        // Every outcome ends in a redirect to /user/usermanage; the checks below only decide which
        // message attribute is set.
        if (!password.equals(repassword)) {
            model.addAttribute("errorMessage", "两次输入的密码不一致，请重新输入。");
        } else {
            User user = userMapper.getUserByUsername(username);
            if (user == null) {
                // Same inclusive 8 to 32 length rule as registration.
                if (password.length() < 8 || password.length() > 32) {
                    model.addAttribute("errorMessage", "密码长度不符合要求，请重新输入。");
                } else {
                    // 密码强度校验
                    boolean hasNumber = false;
                    boolean hasLetter = false;
                    boolean hasInvalidChar = false;
                    // Same character rule as registration: at least one ASCII digit and one ASCII
                    // letter, and apart from those only the listed symbols.
                    for (int i = 0; i < password.length(); i++) {
                        char c = password.charAt(i);
                        if (c >= '0' && c <= '9')
                            hasNumber = true;
                        else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
                            hasLetter = true;
                        else if (c == '!' || c == '@' || c == '#' || c == '$' || c == '%' || c == '^' || c == '&' || c == '*' || c == '.') {
                            // 允许的符号
                        }
                        else
                            hasInvalidChar = true;
                    }
                    if (hasNumber && hasLetter && !hasInvalidChar) {

                        Password pw = new Password(password);
                        System.out.println("username:" + username + " role:" + role + " roleid:" + roleid);
                        // A roleid of -1, the default when the field is absent, is stored as null;
                        // any other value, including 0, is kept as given. The role text is passed
                        // on unchecked.
                        user = new User(username, pw.getEncryptedPassword(), role, roleid == -1 ? null : roleid);
                        // insertUserv2 returns a count: 0 means nothing was inserted and is
                        // reported as failure, and any other count as success.
                        int status_code = userMapper.insertUserv2(user);
                        if (status_code == 0) {
                            model.addAttribute("errorMessage", "创建用户失败，请重试。");
                        } else {
                            model.addAttribute("successMessage", "创建成功");
                        }
                    } else {
                        model.addAttribute("errorMessage", "密码强度不符合要求，请重新输入。要求：8~32位，需要有数字和字母，允许大小写英文字母、数字、密码常见符号");
                        // This early return leads to the same redirect as the end of the method.
                        return "redirect:/user/usermanage";
                    }
                }
            } else {
                model.addAttribute("errorMessage", "用户已存在，请重新输入。");
            }
        }
        return "redirect:/user/usermanage";
    }

    /**
     * 重置密码
     * 根据用户指定的ID将密码重置为新输入密码的加密摘要
     * @param id 用户ID
     * @param password 新密码
     * @param repassword 再次输入的密码
     * @param model
     * @return 重置结果
     * @throws NoSuchAlgorithmException
     */
    @RequestMapping(path = {"/user/reset"}, method = RequestMethod.POST)
    public String resetpassword(
            @RequestParam("id") int id,
            @RequestParam("password") String password,
            @RequestParam("re_password") String repassword,
            Model model
    ) throws NoSuchAlgorithmException {
        // Reset checks only that the two entries match and that the id exists before the new
        // password is encrypted.
        if (!password.equals(repassword)) {
            model.addAttribute("errorMessage", "两次输入的密码不一致，请重新输入。");
        } else {
            User user = userMapper.getUserById(id);
            if (user == null) {
                model.addAttribute("errorMessage", "ID为" + id + "的用户不存在，请重新输入。");
            } else {

                Password pw = new Password(password);
                // The User built here carries only the id and the new encrypted password.
                User user1 = new User(id, pw.getEncryptedPassword());
                // A count of 0 is reported as failure; any other count is reported as success.
                int status_code = userMapper.updateUserPassword(user1);
                if (status_code == 0)
                    model.addAttribute("errorMessage", "重置密码失败，请重试。");
                else
                    model.addAttribute("successMessage", "重置密码成功");
            }
        }

        // All branches redirect back to the user management list.
        return "redirect:/user/usermanage";
    }

    /**
     * 禁用用户
     * 对指定ID的用户禁用
     * @param id 用户ID
     * @param model
     * @return 处理状态与信息
     */
    @ResponseBody
    @RequestMapping(path = {"/user/userdisabled"}, method = RequestMethod.POST)
    public Map<String, String> userdisabled(
            @RequestParam("id") int id,
            Model model
    ) {
        // Returned as the response body; every path fills both a "status" of success or fail and a
        // "message".
        Map<String, String> response = new HashMap<>();
        // 不允许禁用当前登录的用户
        User target = userMapper.getUserById(id);
        // The current user cannot disable their own account. If the id matches no user, target is
        // null, this check is skipped and disabledUser still runs.
        if (target != null && target.getUsername().equals(new UsernameHelper().getCurrentUsername())) {
            response.put("status", "fail");
            response.put("message", "不能禁用自己");
            return response;
        }
        int status_code = userMapper.disabledUser(id);
        // Success requires exactly one affected row. Any other count, including 0 for an id that
        // matches no user, is a failure.
        if (status_code == 1) {
            response.put("status", "success");
            response.put("message", "用户禁用成功");
        } else {
            response.put("status", "fail");
            response.put("message", "用户禁用失败");
        }
        return response;
    }

    /**
     * 启用用户
     * @param id 用户ID
     * @param model
     * @return 处理状态与信息
     */
    @ResponseBody
    @RequestMapping(path = {"/user/userenabled"}, method = RequestMethod.POST)
    public Map<String, String> userenabled(
            @RequestParam("id") int id,
            Model model
    ) {
        Map<String, String> response = new HashMap<>();
        // Uses the same exactly-one-row success rule as disabling, but without the self check.
        int status_code = userMapper.enabledUser(id);
        if (status_code == 1) {
            response.put("status", "success");
            response.put("message", "用户启用成功");
        } else {
            response.put("status", "fail");
            response.put("message", "用户启用失败");
        }
        return response;
    }


}
