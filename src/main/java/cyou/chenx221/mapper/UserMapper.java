/*
 * MyBatis mapper for user accounts: lookups by username or id, inserts, password updates, enabling
 * or disabling by id, and avatar storage keyed by username.
 */
package cyou.chenx221.mapper;

import cyou.chenx221.pojo.User;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserMapper{
    User getUserByUsername(String username);
    void insertUser(User user);

    List<User> getAllUsers();

    int insertUserv2(User user);

    User getUserById(int id);

    int updateUserPassword(User user);

    int disabledUser(int id);

    int enabledUser(int id);

    int getDetailByUsername(String username);

    void setAvatar(User user);

    String getAvatar(String username);
}
