/*
 * Serves the user REST API under /user: a paged user list, login, password change, create, update,
 * delete, and lookup of the current user. Each handler checks its input, returns an ActionResult
 * failure with a message on the first failed check, and otherwise hands the work to UserService.
 * Delete and create also read the caller from UserHolder and allow only the user named "admin".
 */
package com.je.mescadaboot.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.Pagination;
import com.je.mescadaboot.domain.entity.UserEntity;
import com.je.mescadaboot.domain.form.LoginForm;
import com.je.mescadaboot.domain.form.UserForm;
import com.je.mescadaboot.domain.vo.PcUserVO;
import com.je.mescadaboot.domain.vo.UserVO;
import com.je.mescadaboot.domain.vo.base.PageListVO;
import com.je.mescadaboot.domain.vo.base.PaginationVO;
import com.je.mescadaboot.interceptor.UserHolder;
import com.je.mescadaboot.service.UserService;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

    /**
     * Shared service that every handler delegates to; it performs paging, login, saving and
     * deletion.
     */
    @Autowired
    UserService userService;

    @PostMapping("/list")
    public ActionResult list(Pagination pagination) {

        LambdaQueryWrapper<UserEntity> wrapper = new LambdaQueryWrapper<>();

        // With no keyword the wrapper stays empty and every user is paged. Otherwise the match is
        // a substring LIKE on the user name, so keyword "ad" matches "admin".
        if(StringUtil.isNotBlank(pagination.getKeyword())){
            wrapper.like(UserEntity::getUserName, pagination.getKeyword());
        }

        // 普通分页查询
        Page<UserEntity> page = new Page<>(pagination.getCurrentPage(), pagination.getPageSize());
        Page<UserEntity> entityPage = userService.page(page, wrapper);

        // The total row count is copied back into the caller's pagination object, which is then
        // returned as the paging block of the response.
        pagination.setRecords(entityPage.getTotal());

        // Entities are converted to UserVO and PaginationVO through JsonUtil, so only fields whose
        // names match the target class are carried over.
        List<UserVO> userVOS = JsonUtil.getJsonToList(entityPage.getRecords(), UserVO.class);
        PageListVO vo = new PageListVO();
        vo.setList(userVOS);
        PaginationVO pageRes = JsonUtil.getJsonToBean(pagination, PaginationVO.class);
        vo.setPagination(pageRes);

        return ActionResult.success(vo);
    }

    @PostMapping("/login")
    public ActionResult login(@RequestBody LoginForm loginForm) {

            // Only empty values are rejected here; checking the credentials is left to
            // UserService.login.
            if(StringUtil.isEmpty(loginForm.getUserName())){
                return ActionResult.fail("登录名不能为空");
            }

            if(StringUtil.isEmpty(loginForm.getPassword())){
                return ActionResult.fail("登录密码不能为空");
            }

            return userService.login(loginForm);
    }

    @PutMapping("/ModifyPassword")
    public ActionResult ModifyPassword(@RequestBody UserForm userForm){

            // An empty old password is rejected only when the user name is also blank. A form that
            // carries a user name passes this check even without an old password.
            if(StringUtil.isBlank(userForm.getUserName()) && StringUtil.isEmpty(userForm.getOldPassword())){
                return ActionResult.fail("旧密码不能为空");
            }

        if(StringUtil.isEmpty(userForm.getPassword())){
            return ActionResult.fail("新密码不能为空");
        }

        return userService.modifyPassword(userForm);
    }

    @DeleteMapping("/{id}")
    public ActionResult deleteUser(@PathVariable("id") String id) {

        // Permission rests only on the current user's name being exactly "admin"; any other caller
        // gets the insufficient-permission message.
        if(!"admin".equals(UserHolder.get().getUserName())){
            return ActionResult.fail("权限不足，请联系管理员");
        }
        // Stops the admin from deleting its own account, by comparing the path id with the
        // caller's id.
        if(UserHolder.get().getId().equals(id)){
            return ActionResult.fail("管理员账号不允许删除");
        }

        // A false return, for example because no row has that id, becomes a failure rather than a
        // success.
        boolean removed = userService.removeById(id);
        return removed ? ActionResult.success() : ActionResult.fail("删除失败");
    }

    @PostMapping
    public ActionResult create(@RequestBody UserForm userForm) {

        if(!"admin".equals(UserHolder.get().getUserName())){
            return ActionResult.fail("权限不足，请联系管理员");
        }

        if(StringUtil.isBlank(userForm.getUserName())){
            return ActionResult.fail("用户名不能为空");
        }

        // The duplicate-name lookup runs before the nickname and password checks, so an existing
        // name is reported even if those fields are also missing.
        if(userService.getUserByUserName(userForm.getUserName())!=null){
            return ActionResult.fail("用户名已存在");
        }

        if(StringUtil.isBlank(userForm.getNickName())){
            return ActionResult.fail("昵称不能为空");
        }

        if(StringUtil.isEmpty(userForm.getPassword())){
            return ActionResult.fail("密码不能为空");
        }

        return userService.create(userForm) ;
    }

    @PutMapping
    public ActionResult update(@RequestBody UserForm userForm) {

            // Only the nickname is checked here; every other field goes to updateInfo unchecked.
            if(StringUtil.isBlank(userForm.getNickName())){
                return ActionResult.fail("修改昵称不能为空");
            }

        return userService.updateInfo(userForm);
    }

    @GetMapping("/CurrentUser")
    public ActionResult<PcUserVO> currentUser(String type) {
        // An absent or empty type selects "Web". Any non-empty value, including "Web" itself,
        // selects "App".
        if (StringUtil.isEmpty(type)) {
            type = "Web";
        } else {
            type = "App";
        }

        PcUserVO pcUserVO = null;
        // A service exception becomes a failure whose text includes the exception message, and a
        // null result is reported as an account problem.
        try {
            pcUserVO = userService.getCurrentUser(type);

        } catch (Exception e) {
            return ActionResult.fail(String.format("获取用户信息失败，原因：%s", e.getMessage()));
        }
        if (pcUserVO == null) {
            return ActionResult.fail("账户异常");
        }
        return ActionResult.success(pcUserVO);
    }

}
