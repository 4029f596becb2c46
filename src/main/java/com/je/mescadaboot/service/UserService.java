package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.ActionResult;
import com.je.mescadaboot.domain.entity.UserEntity;
import com.je.mescadaboot.domain.form.LoginForm;
import com.je.mescadaboot.domain.form.UserForm;
import com.je.mescadaboot.domain.vo.PcUserVO;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface UserService extends IService<UserEntity> {
    ActionResult login(LoginForm loginForm);


    UserEntity getUserByUserName(String userName);


    ActionResult modifyPassword(UserForm userForm);

    ActionResult create(UserForm userForm);


    /**
     * Takes the menu category ("Web" or "App") and may throw, unlike the others, which return
     * ActionResult.
     */
    PcUserVO getCurrentUser(String type) throws Exception;

    ActionResult updateInfo(UserForm userForm);

}
