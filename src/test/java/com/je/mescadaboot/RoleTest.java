/*
 * Drives the role endpoints through the inherited call helper, which returns the JSON envelope
 * with its code, msg and data fields. The tests cover role create, list, read, update and delete,
 * assigning users to roles, replacing module and button grants, and the menus a signed-in user
 * gets. Role codes are built from System.nanoTime so each run makes fresh roles and keyword
 * searches find only them. newRole is the shared setup step: it creates a role, then looks its id
 * up, and later requests use that id in their paths.
 */
package com.je.mescadaboot;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.je.mescadaboot.service.UserService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class RoleTest extends ApiTest {

    @Autowired
    UserService userService;

    /**
     * Creates a role as admin and returns its id.
     */
    private String newRole(String admin, String code) throws Exception {
        // The create response is ignored; the id comes from a keyword search taking the first hit.
        // So newRole(code) must run before any role whose code extends it: once "r5b" exists,
        // searching "r5" matches both roles.
        call(admin, HttpMethod.POST, "/Role", "{\"fullName\":\"" + code + "\",\"enCode\":\"" + code + "\",\"sortCode\":1}");
        return call(admin, HttpMethod.POST, "/Role/getList", "{\"keyword\":\"" + code + "\"}")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
    }

    /**
     * Reads the user row straight from the service, because assign bodies need user ids while
     * newUser hands back only a user name.
     */
    private String userId(String userName) {
        return userService.getUserByUserName(userName).getId();
    }

    @Test
    void rolesAreCreatedListedReadUpdatedAndDeleted() throws Exception {
        String admin = adminToken();
        // The second role's code is this one plus "b", so searching with the bare code finds both
        // roles, while searching with code+"b" finds one.
        String code = "r" + System.nanoTime();
        String id = newRole(admin, code);
        newRole(admin, code + "b");

        // With two matches and pageSize 1, list holds one row while pagination.total still counts
        // both, so total counts every match, not just the page.
        JSONObject page = call(admin, HttpMethod.POST, "/Role/getList", "{\"keyword\":\"" + code + "\",\"pageSize\":1}").getJSONObject("data");
        assertThat(page.getJSONArray("list")).hasSize(1);
        assertThat(page.getJSONObject("pagination").getLong("total")).isEqualTo(2);
        assertThat(call(admin, HttpMethod.GET, "/Role/" + id, null).getJSONObject("data").getString("enCode")).isEqualTo(code);

        // Same name and same code as the first role, so the refusal names both fields.
        JSONObject same = call(admin, HttpMethod.POST, "/Role", "{\"fullName\":\"" + code + "\",\"enCode\":\"" + code + "\"}");
        assertThat(same.getString("msg")).isEqualTo("角色名称,角色编码不能重复");

        // Saving a role with its own unchanged name and code succeeds, so the duplicate check
        // skips the role being updated.
        String keepName = "{\"id\":\"" + id + "\",\"fullName\":\"" + code + "\",\"enCode\":\"" + code + "\",\"description\":\"d\"}";
        assertThat(call(admin, HttpMethod.PUT, "/Role/" + id, keepName).getInteger("code")).isEqualTo(200);
        assertThat(call(admin, HttpMethod.GET, "/Role/" + id, null).getJSONObject("data").getString("description")).isEqualTo("d");
        // The name now equals the second role's name while the code stays this role's own, so only
        // the name is reported as taken.
        String takenName = "{\"id\":\"" + id + "\",\"fullName\":\"" + code + "b\",\"enCode\":\"" + code + "\"}";
        assertThat(call(admin, HttpMethod.PUT, "/Role/" + id, takenName).getString("msg")).isEqualTo("角色名称不能重复");
        assertThat(call(admin, HttpMethod.PUT, "/Role/missing", "{\"fullName\":\"m\",\"enCode\":\"m\"}").getString("msg")).isEqualTo("更新失败，数据不存在");

        assertThat(call(admin, HttpMethod.DELETE, "/Role/" + id, null).getString("data")).isEqualTo("删除成功");
        // Deleting the same id again finds no row and reports the not-found message instead of
        // succeeding twice.
        assertThat(call(admin, HttpMethod.DELETE, "/Role/" + id, null).getString("msg")).isEqualTo("删除失败，数据不存在");
    }

    @Test
    void usersAreAssignedToRolesAndBoundRolesStay() throws Exception {
        String admin = adminToken();
        String roleId = newRole(admin, "a" + System.nanoTime());
        String first = newUser("as");
        String second = newUser("as");
        call(admin, HttpMethod.POST, "/Role/assign/" + roleId, "{\"userIds\":[\"" + userId(first) + "\"]}");
        // Assigning the second user replaces the first instead of adding to it, so the relation
        // afterwards holds only the second user's id.
        call(admin, HttpMethod.POST, "/Role/assign/" + roleId, "{\"userIds\":[\"" + userId(second) + "\"]}");
        JSONArray ids = call(admin, HttpMethod.GET, "/Role/UserRelation/" + roleId, null).getJSONObject("data").getJSONArray("ids");
        assertThat(ids).containsExactly(userId(second));
        // Tokens come from signing in with "pw", the password these tests expect newUser's users
        // to have.
        JSONArray roles = call(login(second, "pw"), HttpMethod.GET, "/Role/userRoles", null).getJSONArray("data");
        assertThat(roles.getJSONObject(0).getString("id")).isEqualTo(roleId);

        // A role with a bound user cannot be deleted.
        assertThat(call(admin, HttpMethod.DELETE, "/Role/" + roleId, null).getString("msg")).isEqualTo("删除失败！已绑定用户");
        String body = "{\"userIds\":[\"" + userId(first) + "\"]}";
        // Assigning needs an admin even when the caller is bound to this very role.
        assertThat(call(login(first, "pw"), HttpMethod.POST, "/Role/assign/" + roleId, body).getString("msg")).isEqualTo("权限不足，请联系管理员");
        assertThat(call(admin, HttpMethod.POST, "/Role/assign/missing", body).getString("msg")).isEqualTo("对应角色不存在");
        assertThat(call(admin, HttpMethod.POST, "/Role/assign/" + roleId, "{\"userIds\":[]}").getString("msg")).isEqualTo("对应用户不能为空");
    }

    @Test
    void grantsAreReplacedAndShownAsTrees() throws Exception {
        String admin = adminToken();
        String roleId = newRole(admin, "g" + System.nanoTime());
        // The second PUT replaces the first grant set, so m-user and b-user-add are no longer
        // granted afterwards.
        call(admin, HttpMethod.PUT, "/Role/permission/" + roleId, "{\"module\":[\"m-user\"],\"button\":[\"b-user-add\"]}");
        call(admin, HttpMethod.PUT, "/Role/permission/" + roleId, "{\"module\":[\"m-production\",\"m-formula\"],\"button\":[\"b-formula-add\"]}");

        JSONObject modules = call(admin, HttpMethod.POST, "/Role/Data/" + roleId + "/Values", "{\"type\":\"module\"}").getJSONObject("data");
        // ids lists only the current grants, while all still includes m-user, so all spans every
        // module, granted or not.
        assertThat(modules.getJSONArray("ids")).containsExactlyInAnyOrder("m-production", "m-formula");
        assertThat(modules.getJSONArray("all")).contains("m-system", "m-user", "m-formula");
        JSONArray roots = modules.getJSONArray("list");
        assertThat(roots).extracting(r -> ((JSONObject) r).getString("id")).containsExactly("m-system", "m-production");
        // The roots are m-system and m-production; m-system carries five child modules.
        assertThat(roots.getJSONObject(0).getJSONArray("children")).hasSize(5);

        // m-user's parent is not asked for, so m-user is a root; buttons hang under their module
        JSONObject buttons = call(admin, HttpMethod.POST, "/Role/Data/" + roleId + "/Values",
                "{\"type\":\"button\",\"moduleIds\":\"m-user\"}").getJSONObject("data");
        JSONObject userNode = buttons.getJSONArray("list").getJSONObject(0);
        assertThat(buttons.getJSONArray("list")).hasSize(1);
        assertThat(userNode.getString("id")).isEqualTo("m-user");
        assertThat(userNode.getJSONArray("children")).extracting(b -> ((JSONObject) b).getString("id"))
                .containsExactly("b-user-add", "b-user-edit", "b-user-remove");
        // Button ids show only the button granted by the second PUT, and all holds the whole set
        // of 11 buttons.
        assertThat(buttons.getJSONArray("ids")).containsExactly("b-formula-add");
        assertThat(buttons.getJSONArray("all")).hasSize(11);

        // A missing type and an unknown type are refused with different messages.
        assertThat(call(admin, HttpMethod.POST, "/Role/Data/" + roleId + "/Values", "{}").getString("msg")).isEqualTo("类型不能为空");
        assertThat(call(admin, HttpMethod.POST, "/Role/Data/" + roleId + "/Values", "{\"type\":\"x\"}").getString("msg")).isEqualTo("类型错误");
    }

    @Test
    void currentUserGetsMenusButtonsAndConfig() throws Exception {
        String admin = adminToken();
        JSONObject all = call(admin, HttpMethod.GET, "/user/CurrentUser", null).getJSONObject("data");
        // The admin gets two root menus, seven permission entries and a non-blank executeHost from
        // the system config.
        assertThat(all.getJSONArray("menuList")).hasSize(2);
        assertThat(all.getJSONObject("userInfo").getBoolean("isAdministrator")).isTrue();
        assertThat(all.getJSONObject("sysConfigInfo").getString("executeHost")).isNotBlank();
        assertThat(all.getJSONArray("permissionList")).hasSize(7);

        String userName = newUser("cu");
        String token = login(userName, "pw");
        // A fresh user with no role cannot load its current-user data.
        assertThat(call(token, HttpMethod.GET, "/user/CurrentUser", null).getString("msg"))
                .isEqualTo("获取用户信息失败，原因：当前用户未分配有效角色");

        String roleId = newRole(admin, "c" + System.nanoTime());
        call(admin, HttpMethod.POST, "/Role/assign/" + roleId, "{\"userIds\":[\"" + userId(userName) + "\"]}");
        // m-formula without its parent m-production does not reach a root, so it is left out
        call(admin, HttpMethod.PUT, "/Role/permission/" + roleId,
                "{\"module\":[\"m-system\",\"m-role\",\"m-formula\"],\"button\":[\"b-role-add\"]}");
        JSONObject mine = call(token, HttpMethod.GET, "/user/CurrentUser", null).getJSONObject("data");
        JSONArray menus = mine.getJSONArray("menuList");
        // Only m-system forms a root, and its first child is the granted m-role.
        assertThat(menus).hasSize(1);
        assertThat(menus.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id")).isEqualTo("m-role");
        // The permission entry for m-role lists the granted b-role-add button, whose enCode is
        // btn_add.
        JSONObject rolePermission = mine.getJSONArray("permissionList").stream().map(p -> (JSONObject) p)
                .filter(p -> "m-role".equals(p.getString("modelId"))).findFirst().get();
        assertThat(rolePermission.getJSONArray("button").getJSONObject(0).getString("enCode")).isEqualTo("btn_add");
        assertThat(mine.getJSONObject("userInfo").getJSONArray("roleIds")).containsExactly(roleId);

        // The body carries only id and enabledMark 0; once the role is disabled, the user has no
        // valid role and CurrentUser fails with 400.
        call(admin, HttpMethod.PUT, "/Role/" + roleId, "{\"id\":\"" + roleId + "\",\"enabledMark\":0}");
        assertThat(call(token, HttpMethod.GET, "/user/CurrentUser", null).getInteger("code")).isEqualTo(400);
    }
}
