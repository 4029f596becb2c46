/*
 * Service for roles: lookup by id, a paged list and a check of the create form.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.RolePagination;
import com.je.mescadaboot.domain.entity.RoleEntity;
import com.je.mescadaboot.domain.form.RoleCrForm;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface RoleService extends IService<RoleEntity> {

    RoleEntity getInfo(String id);

    List<RoleEntity> getList(RolePagination pagination);

    String checkForm(RoleCrForm createRole, int number);
}
