/*
 * Handles user accounts: login and token issue, password changes, nickname updates, account
 * creation, and building the current user's menus and button permissions. Each stored password is
 * an MD5 of the plain password joined to a per-user secret key. authenticate recomputes that hash
 * to check a password, and updatePWD recomputes it to replace one. The modify, update and
 * getCurrentUser paths read the caller from UserHolder, so that holder must be filled for the
 * request. Permission data runs from user-role relations through getAuthorize, into a menu tree
 * and per-menu button lists, and is returned by getCurrentUser.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.controller.SystemConfigController;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.ButtonModel;
import com.je.mescadaboot.domain.PermissionModel;
import com.je.mescadaboot.domain.SumTree;
import com.je.mescadaboot.domain.UserMenuModel;
import com.je.mescadaboot.domain.entity.RoleEntity;
import com.je.mescadaboot.domain.entity.UserEntity;
import com.je.mescadaboot.domain.entity.UserRelationEntity;
import com.je.mescadaboot.domain.form.LoginForm;
import com.je.mescadaboot.domain.form.UserForm;
import com.je.mescadaboot.domain.vo.AuthorizeVO;
import com.je.mescadaboot.domain.vo.MenuTreeVO;
import com.je.mescadaboot.domain.vo.PcUserVO;
import com.je.mescadaboot.domain.vo.PermissionVO;
import com.je.mescadaboot.domain.vo.SystemConfigVo;
import com.je.mescadaboot.domain.vo.UserCommonInfoVO;
import com.je.mescadaboot.domain.vo.UserVO;
import com.je.mescadaboot.interceptor.UserHolder;
import com.je.mescadaboot.mapper.UserMapper;
import com.je.mescadaboot.service.AuthorizeService;
import com.je.mescadaboot.service.ModuleButtonService;
import com.je.mescadaboot.service.ModuleService;
import com.je.mescadaboot.service.RoleService;
import com.je.mescadaboot.service.UserRelationService;
import com.je.mescadaboot.service.UserService;
import com.je.mescadaboot.util.AesUtil;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.JwtUtils;
import com.je.mescadaboot.util.Md5Util;
import com.je.mescadaboot.util.StringUtil;
import com.je.mescadaboot.util.TreeDotUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl extends ServiceImpl<UserMapper, UserEntity> implements UserService {

    @Autowired
    RoleService roleService;
    @Autowired
    UserRelationService userRelationService;
    @Autowired
    AuthorizeService baseAuthorizeService;
    @Autowired
    ModuleService moduleService;
    @Autowired
    ModuleButtonService moduleButtonService;
    /**
     * Used only to read the system configuration that getCurrentUser returns with the menus.
     */
    @Autowired
    SystemConfigController systemConfigController;

    /**
     * An unknown user name and a wrong password return different failure messages; only a full
     * match reaches token creation.
     */
    @Override
    public ActionResult login(LoginForm loginForm) {
        //先根据用户名查
        UserEntity dbEntity = this.getUserByUserName(loginForm.getUserName());

        if (dbEntity == null) {
            return ActionResult.fail("用户不存在");
        }
        //比对密码
        if (!this.authenticate(loginForm.getPassword(), dbEntity)) {
            return ActionResult.fail("密码错误");
        }
        //密码正确，生成token 将登录信息存入token
        Map tokenMap = new HashMap();
        // Each claim is AES-encrypted and Base64-encoded before it goes into the JWT, so anything
        // reading the token must decrypt the claims to get the id and names.
        tokenMap.put("id", AesUtil.encryptBase64(dbEntity.getId()));
        tokenMap.put("userName", AesUtil.encryptBase64(dbEntity.getUserName()));
        tokenMap.put("nickName", AesUtil.encryptBase64(dbEntity.getNickName()));
        String token = JwtUtils.getToken(tokenMap);

        Map resMap = new HashMap();
        resMap.put("token", token);
        return ActionResult.success(resMap);
    }

    @Override
    public UserEntity getUserByUserName(String userName) {
        // Expects user names to be unique, because MyBatis-Plus selectOne fails when more than one
        // row matches; no match yields null.
        return this.baseMapper.selectOne(new LambdaQueryWrapper<UserEntity>().eq(UserEntity::getUserName, userName));
    }

    @Override
    public ActionResult modifyPassword(UserForm userForm) {
        //是管理员修改密码 拥有超越其他用户的权限
        if (StringUtil.isNotBlank(userForm.getUserName())) {
            // A non-blank userName means the caller is acting on another account, which only the
            // account named "admin" may do.
            if (!"admin".equals(UserHolder.get().getUserName())) {
                return ActionResult.fail("权限不足，请联系管理员");
            }
            UserEntity byUserName = getUserByUserName(userForm.getUserName());
            if (byUserName == null) {
                return ActionResult.fail("用户不存在");
            }
            //重置其他用户的密码无需其旧密码
            return updatePWD(userForm, byUserName, !byUserName.getId().equals(UserHolder.getUserId()));
        } else {
            //当前用户尝试修改自己的密码
            String userId = UserHolder.getUserId();
            // A user changing their own password is never in reset mode, so updatePWD always asks
            // for their old password.
            UserEntity user = getById(userId);
            return updatePWD(userForm, user, false);
        }
    }

    /**
     * When reset is true the old-password check is skipped. If admin passes userName "bob", the
     * ids differ, so reset is true and no old password is needed. If admin passes their own name,
     * reset is false and the old password must match, as for any other user.
     */
    private ActionResult updatePWD(UserForm userForm, UserEntity user, boolean reset) {
        if (reset || authenticate(userForm.getOldPassword(), user)) {
            // Hashes with the lowercased secret key, the same way authenticate does, so the new
            // password verifies at the next login. The whole loaded entity is then written back by
            // id.
            user.setPassword(Md5Util.getStringMd5(userForm.getPassword() + user.getSecretKey().toLowerCase()));
            this.baseMapper.updateById(user);
            return ActionResult.success("修改成功");
        } else {
            return ActionResult.fail("旧密码错误");
        }
    }

    /**
     * 新增用户
     *
     * @param userForm 用户表单
     */
    @Override
    public ActionResult create(UserForm userForm) {
        // Fields are copied through JSON, so the id and secret key are set afterwards and any
        // values from the form are replaced.
        UserEntity userEntity = JsonUtil.getJsonToBean(userForm, UserEntity.class);
        userEntity.setId(UUID.randomUUID().toString());
        // The secret key is the MD5 of a fresh random UUID, so each account gets its own salt for
        // the password hash on the next line.
        String md5SKey = Md5Util.getStringMd5(UUID.randomUUID().toString().toLowerCase());//创建密钥
        userEntity.setSecretKey(md5SKey);
        userEntity.setPassword(Md5Util.getStringMd5(userEntity.getPassword() + md5SKey));
        //保存当前用户信息
        save(userEntity);
        return ActionResult.success();
    }

    @Override
    public PcUserVO getCurrentUser(String type) throws Exception {
        //当前用户信息
        UserVO userVO = UserHolder.get();
        UserCommonInfoVO userCommonInfoVO = new UserCommonInfoVO();
        userCommonInfoVO.setUserId(userVO.getId());
        userCommonInfoVO.setUserName(userVO.getUserName());
        userCommonInfoVO.setNickName(userVO.getNickName());
        // Administrator status depends only on the user name being "admin", not on any role.
        userCommonInfoVO.setIsAdministrator("admin".equals(userVO.getUserName()));
        //获取权限
        AuthorizeVO authorizeModule = getAuthorize(userVO, type, userCommonInfoVO);
        List<UserMenuModel> moduleList = authorizeModule.getModuleList();
        // Turns the flat module list into a tree for the front end; the same flat list then drives
        // the button permissions below.
        List<SumTree<UserMenuModel>> menus = TreeDotUtils.convertListToTreeDotFilter(moduleList);
        List<MenuTreeVO> menuTreeVOList = JsonUtil.getJsonToList(menus, MenuTreeVO.class);
        //获取按钮权限
        List<PermissionModel> models = new ArrayList<>();
        for (UserMenuModel menuModel : moduleList) {
            PermissionModel model = new PermissionModel();
            model.setModelId(menuModel.getId());
            model.setModuleName(menuModel.getFullName());
            // Scans the whole button list for each menu and keeps only buttons whose moduleId
            // equals this menu's id, so a menu with no buttons gets an empty list.
            List<ButtonModel> buttonModels = authorizeModule.getButtonList().stream().filter(t -> menuModel.getId().equals(t.getModuleId())).collect(Collectors.toList());
            model.setButton(JsonUtil.getJsonToList(buttonModels, PermissionVO.class));
            // Entries of type 1 still appear in the menu tree but get no permission entry.
            if (menuModel.getType() != 1) {//不是模块不加
                models.add(model);
            }
        }
        SystemConfigVo systemConfigVo = systemConfigController.list().getData();
        return new PcUserVO(menuTreeVOList, models, userCommonInfoVO, systemConfigVo);
    }

    @Override
    public ActionResult updateInfo(UserForm userForm) {
        //是管理员修改其他用户信息 拥有超越其他用户的权限
        if (StringUtil.isNotBlank(userForm.getUserName())) {
            if (!"admin".equals(UserHolder.get().getUserName())) {
                return ActionResult.fail("权限不足，请联系管理员");
            }
            UserEntity byUserName = getUserByUserName(userForm.getUserName());
            if (byUserName == null) {
                return ActionResult.fail("用户不存在");
            }
            updateUserInfo(userForm, byUserName);
        } else {
            //当前用户修改自己的信息
            String userId = UserHolder.getUserId();
            UserEntity user = getById(userId);
            updateUserInfo(userForm, user);
        }
        return ActionResult.success();
    }

    private void updateUserInfo(UserForm userForm, UserEntity byUserName) {
        // Builds a new entity holding only the id and nickname. Under MyBatis-Plus's default
        // strategy of skipping null fields, updateById changes only the nickname and leaves the
        // password and secret key untouched.
        UserEntity updateEntity = new UserEntity();
        updateEntity.setId(byUserName.getId());
        updateEntity.setNickName(userForm.getNickName());
        this.updateById(updateEntity);
    }

    //获取权限
    private AuthorizeVO getAuthorize(UserVO userInfo, String type, UserCommonInfoVO userCommonInfoVO) throws Exception {
        List<String> roleIds = new ArrayList<>();
        List<UserMenuModel> moduleList;
        List<ButtonModel> buttonList;
        // Only relations of type "Role" are read; each objectId is a role id.
        List<UserRelationEntity> userRelationEntities = userRelationService.getListByUserId(userInfo.getId(), "Role");//先获取当前用户所有角色信息
        userRelationEntities.forEach(role -> {
            RoleEntity info = roleService.getInfo(role.getObjectId());
            // Roles that cannot be found, or whose enabled mark is not 1, are dropped without any
            // error.
            if (info != null && info.getEnabledMark() == 1) {
                roleIds.add(info.getId());
            }
        });
        // The admin account skips the role check and gets its modules and buttons from the admin
        // lookups, whatever roles it has. Its valid role ids are still recorded below.
        if (!"admin".equals(userInfo.getUserName())) {
            if (roleIds.isEmpty()) {
                // This exception passes up through getCurrentUser, so a non-admin with no enabled
                // role gets no menus at all.
                throw new Exception("当前用户未分配有效角色");
            }
            moduleList = baseAuthorizeService.findModule(roleIds);
            buttonList = baseAuthorizeService.findButton(roleIds);
        } else {
            moduleList = moduleService.findModuleAdmin(userInfo.getUserName(), type);
            buttonList = moduleButtonService.findButtonAdmin(userInfo.getUserName());
        }
        userCommonInfoVO.setRoleIds(roleIds);
        return new AuthorizeVO(moduleList, buttonList);
    }

    //密码校验
    private boolean authenticate(String inputPwd, UserEntity userEntity) {
        // Hashes the input with the lowercased secret key and compares it with the stored hash.
        // This needs both the stored password and the secret key to be non-null.
        return userEntity.getPassword().equals(Md5Util.getStringMd5(inputPwd + userEntity.getSecretKey().toLowerCase()));
    }
}
