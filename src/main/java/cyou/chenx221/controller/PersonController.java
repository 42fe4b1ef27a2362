/*
 * Handles a user's own settings: the settings page, chosen by role; avatar upload, which stores
 * the file through PersonService and saves the returned name against the current user through
 * UserMapper; and serving the current user's avatar. PersonService is injected through the
 * constructor and UserMapper into a field.
 */
package cyou.chenx221.controller;

import cyou.chenx221.helper.UsernameHelper;
import cyou.chenx221.mapper.UserMapper;
import cyou.chenx221.pojo.User;
import cyou.chenx221.service.PersonService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/person")
public class PersonController {
    private final PersonService personService;
    @Autowired
    private UserMapper userMapper;


    @Autowired
    public PersonController(PersonService personService) {
        this.personService = personService;
    }

    @GetMapping("/settings")
    public String getPersonSettings(Model model) {
        String username = new UsernameHelper().getCurrentUsername();
        if (username != null) {
            model.addAttribute("username", username);
        }

        String role = new UsernameHelper().getCurrentRole();

        // Same exact role matching as the other controllers: admin, teacher, otherwise the student
        // page.
        if(role.equals("[ROLE_admin]")){
            return "person/person";
        }
        else if(role.equals("[ROLE_teacher]")){
            return "person/person_t";
        }
        else {
            return "person/person_s";
        }
    }
    @ResponseBody
    @PostMapping("/uploadAvatar")
    public ResponseEntity<Map<String,String>> uploadAvatar(@RequestParam("avatar") MultipartFile file) {
        Map<String,String> response = new HashMap<>();

        // An empty upload gets 400 with a "message" entry and never reaches the service.
        if (!file.isEmpty()) {
            try {
                // 调用 服务 方法上传文件
                String avatarName = personService.uploadAvatar(file);


                User user = new User();
                user.setUsername(new UsernameHelper().getCurrentUsername());
                user.setAvatar(avatarName);
                // The User carries only the username and the new avatar name; no other fields are
                // set before it goes to the mapper.
                userMapper.setAvatar(user);

                // Success returns 200 with an empty JSON object, since nothing is put into the map
                // on this path.
                return ResponseEntity.ok(response); // 文件上传成功
            } catch (Exception e) {
                // 捕获异常并处理
                String errorMessage = "Error uploading file: " + e.getMessage();
                // Any exception from upload or from the mapper update becomes a 500 whose message
                // includes the exception text.
                response.put("message", errorMessage);
                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response); // 返回内部服务器错误
            }
        } else {
            // 文件为空，返回错误信息
            String errorMessage = "No file received";
            response.put("message", errorMessage);
            return ResponseEntity.badRequest().body(response);

        }
    }

    @ResponseBody
    @GetMapping("/image")
    public ResponseEntity<InputStreamResource> getPersonImage() {
        // The avatar lookup sits outside the try, so only failures inside getImage are turned into
        // 404.
        String objectName = userMapper.getAvatar(new UsernameHelper().getCurrentUsername());
        try {
            InputStreamResource imageResource = personService.getImage(objectName);
            return ResponseEntity.ok().body(imageResource);
        } catch (Exception e) {
            // 处理获取图片的异常
            return ResponseEntity.notFound().build();
        }
    }
}
