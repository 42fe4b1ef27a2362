/*
 * Maps the plain pages: fixed success and failure views reachable by GET or POST, and a dashboard
 * that picks one of three templates from the current user's role. No state is kept.
 */
package cyou.chenx221.controller;

import cyou.chenx221.helper.UsernameHelper;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 页面视图控制
 */
@Controller
public class ViewController {

    /**
     * 无数据时的默认成功页面
     * GET/POST /success
     * @return resources/templates/success.html
     */
    @RequestMapping(path = {"/success"}, method = {RequestMethod.GET, RequestMethod.POST})
    public String success() {
        return "success";
    }

    /**
     * 无数据时的默认失败页面
     * GET/POST /fail
     * @return resources/templates/fail.html
     */
    @RequestMapping(path = {"/fail"}, method = {RequestMethod.GET, RequestMethod.POST})
    public String fail() {
        return "fail";
    }

    /**
     * 显示仪表盘
     * GET /dashboard
     * @param model
     * @return 根据用户角色显示不同的模版
     */
    @RequestMapping(path = {"/dashboard"}, method = RequestMethod.GET)
    public String showDashboard(Model model) {
        // The username is added only when present; the role below comes from a separate helper
        // call.
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }
        String role = new UsernameHelper().getCurrentRole();
        // The role must equal the exact bracketed text, such as "[ROLE_admin]"; any value other
        // than the two strings tested here falls through to the student dashboard.
        if (role.equals("[ROLE_admin]")) {
            return "dashboard/dashboard";
        } else if (role.equals("[ROLE_teacher]")) {
            return "dashboard/dashboard_t";
        } else {
            return "dashboard/dashboard_s";
        }
    }
}
