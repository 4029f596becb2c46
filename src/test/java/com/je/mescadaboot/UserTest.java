/*
 * Tests the user endpoints through the inherited call, login, adminToken and newUser helpers:
 * login validation, token checks, listing, creating, renaming, password changes and deletion.
 * Refusals come back as an envelope with code 400 and a msg, which assertFail checks together.
 * Several tests sign in as a fresh user with "pw" and compare what that user may do with what the
 * admin may do. Some results are also checked directly through UserService, for example the audit
 * columns and a user's removal.
 */
package com.je.mescadaboot;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.je.mescadaboot.domain.entity.UserEntity;
import com.je.mescadaboot.interceptor.UserHolder;
import com.je.mescadaboot.service.UserService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class UserTest extends ApiTest {

    @Autowired
    UserService userService;

    /**
     * Checks both the envelope code and the exact message; a request that fails for a different
     * reason fails the test.
     */
    private void assertFail(JSONObject res, String msg) {
        assertThat(res.getInteger("code")).isEqualTo(400);
        assertThat(res.getString("msg")).isEqualTo(msg);
    }

    /**
     * fastjson leaves null values out of toJSONString by default, so passing null omits the field,
     * while "" or " " sends an empty or blank value.
     */
    private String body(String userName, String nickName, String password, String oldPassword) {
        JSONObject form = new JSONObject();
        form.put("userName", userName);
        form.put("nickName", nickName);
        form.put("password", password);
        form.put("oldPassword", oldPassword);
        return form.toJSONString();
    }

    @Test
    void loginGivesTokenAndRefusesBadInput() throws Exception {
        assertThat(adminToken()).isNotBlank();
        // Each case breaks one thing: blank name, blank password, unknown user, then wrong
        // password.
        assertFail(call(null, HttpMethod.POST, "/user/login", body("", null, "x", null)), "登录名不能为空");
        assertFail(call(null, HttpMethod.POST, "/user/login", body("admin", null, "", null)), "登录密码不能为空");
        assertFail(call(null, HttpMethod.POST, "/user/login", body("nobody", null, "x", null)), "用户不存在");
        assertFail(call(null, HttpMethod.POST, "/user/login", body("admin", null, "wrong", null)), "密码错误");
    }

    @Test
    void endpointsNeedAValidTokenAndRunAsItsUser() throws Exception {
        // A request with no token is refused with HTTP status 401 itself.
        int status = mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/config"))
                .andReturn().getResponse().getStatus();
        assertThat(status).isEqualTo(401);
        // A made-up token yields 401 in the envelope's code.
        assertThat(call("execute_test", HttpMethod.GET, "/config", null).getInteger("code")).isEqualTo(401);

        String userName = newUser("me");
        JSONObject res = call(login(userName, "pw"), HttpMethod.GET, "/Role/userRoles", null);
        assertThat(res.getInteger("code")).isEqualTo(200);
        // MockMvc runs the request on this thread: the user must be gone once it ended
        assertThat(UserHolder.get()).isNull();
    }

    @Test
    void listPagesUsersWithoutPasswords() throws Exception {
        newUser("list");
        newUser("list");
        // total only has a lower bound, because users matching "list" left by earlier runs also
        // count.
        JSONObject data = call(adminToken(), HttpMethod.POST, "/user/list?keyword=list&currentPage=1&pageSize=1", null).getJSONObject("data");
        assertThat(data.getJSONArray("list")).hasSize(1);
        // Listed users carry no password field.
        assertThat(data.getJSONArray("list").getJSONObject(0)).doesNotContainKey("password");
        assertThat(data.getJSONObject("pagination").getLong("total")).isGreaterThanOrEqualTo(2);
    }

    @Test
    void adminCreatesUsersWhoCanSignIn() throws Exception {
        String admin = adminToken();
        String userName = "new" + System.nanoTime();
        assertThat(call(admin, HttpMethod.POST, "/user", body(userName, "N", "secret", null)).getInteger("code")).isEqualTo(200);
        assertThat(login(userName, "secret")).isNotBlank();
        // audit columns carry the signed-in admin
        UserEntity created = userService.getUserByUserName(userName);
        // "1" is the admin's id, the same id the delete test below finds undeletable.
        assertThat(created.getCreatorUserId()).isEqualTo("1");
        assertThat(created.getCreatorTime()).isNotNull();

        assertFail(call(login(userName, "secret"), HttpMethod.POST, "/user", body("x" + userName, "N", "p", null)), "权限不足，请联系管理员");
        // A name of a single space counts as empty.
        assertFail(call(admin, HttpMethod.POST, "/user", body(" ", "N", "p", null)), "用户名不能为空");
        assertFail(call(admin, HttpMethod.POST, "/user", body(userName, "N", "p", null)), "用户名已存在");
        assertFail(call(admin, HttpMethod.POST, "/user", body("y" + userName, " ", "p", null)), "昵称不能为空");
        assertFail(call(admin, HttpMethod.POST, "/user", body("y" + userName, "N", "", null)), "密码不能为空");
    }

    @Test
    void nicknameChangesForSelfAndByAdmin() throws Exception {
        String userName = newUser("nick");
        String token = login(userName, "pw");
        // With no userName in the body, the caller renames itself, and the change is recorded with
        // the caller as last modifier.
        assertThat(call(token, HttpMethod.PUT, "/user", body(null, "Mine", null, null)).getInteger("code")).isEqualTo(200);
        UserEntity user = userService.getUserByUserName(userName);
        assertThat(user.getNickName()).isEqualTo("Mine");
        assertThat(user.getLastModifyUserId()).isEqualTo(user.getId());
        // An admin naming a user renames that user.
        assertThat(call(adminToken(), HttpMethod.PUT, "/user", body(userName, "ByAdmin", null, null)).getInteger("code")).isEqualTo(200);
        assertThat(userService.getUserByUserName(userName).getNickName()).isEqualTo("ByAdmin");

        assertFail(call(token, HttpMethod.PUT, "/user", body(null, " ", null, null)), "修改昵称不能为空");
        // A non-admin naming another user is refused.
        assertFail(call(token, HttpMethod.PUT, "/user", body("admin", "X", null, null)), "权限不足，请联系管理员");
        assertFail(call(adminToken(), HttpMethod.PUT, "/user", body("nobody", "X", null, null)), "用户不存在");
    }

    @Test
    void passwordChangesAfterTheOldOneIsChecked() throws Exception {
        String userName = newUser("pwd");
        String token = login(userName, "pw");
        // The checks run in this order: empty old password, empty new password, wrong old
        // password, then a non-admin targeting another user.
        assertFail(call(token, HttpMethod.PUT, "/user/ModifyPassword", body(null, null, "new", "")), "旧密码不能为空");
        assertFail(call(token, HttpMethod.PUT, "/user/ModifyPassword", body(null, null, "", "pw")), "新密码不能为空");
        assertFail(call(token, HttpMethod.PUT, "/user/ModifyPassword", body(null, null, "new", "bad")), "旧密码错误");
        assertFail(call(token, HttpMethod.PUT, "/user/ModifyPassword", body("admin", null, "new", "pw")), "权限不足，请联系管理员");

        assertThat(call(token, HttpMethod.PUT, "/user/ModifyPassword", body(null, null, "new", "pw")).getInteger("code")).isEqualTo(200);
        // the admin resets another user's password without knowing it
        assertThat(call(adminToken(), HttpMethod.PUT, "/user/ModifyPassword", body(userName, null, "newer", null)).getInteger("code")).isEqualTo(200);
        // Only the admin's reset value works for signing in after both changes.
        assertThat(login(userName, "newer")).isNotBlank();
    }

    @Test
    void onlyAdminDeletesAndNeverItself() throws Exception {
        String userName = newUser("del");
        String id = userService.getUserByUserName(userName).getId();
        assertFail(call(login(userName, "pw"), HttpMethod.DELETE, "/user/" + id, null), "权限不足，请联系管理员");
        // Even the admin cannot delete user 1, the admin account.
        assertFail(call(adminToken(), HttpMethod.DELETE, "/user/1", null), "管理员账号不允许删除");
        assertThat(call(adminToken(), HttpMethod.DELETE, "/user/" + id, null).getInteger("code")).isEqualTo(200);
        // After deletion the lookup by name finds no user.
        assertThat(userService.getUserByUserName(userName)).isNull();
    }
}
