/*
 * Service for role permission records: reads the menus and buttons for a list of role ids, and
 * saves a role's permission form, besides the generic IService operations.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.AuthorizeDataUpForm;
import com.je.mescadaboot.domain.ButtonModel;
import com.je.mescadaboot.domain.UserMenuModel;
import com.je.mescadaboot.domain.entity.AuthorizeEntity;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface AuthorizeService extends IService<AuthorizeEntity> {

    List<UserMenuModel> findModule(List<String> roleIds);

    List<ButtonModel> findButton(List<String> roleIds);

    void savePermission(String roleId, AuthorizeDataUpForm authorizeDataUpForm);
}
