package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.UserMenuModel;
import com.je.mescadaboot.domain.entity.ModuleEntity;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface ModuleService extends IService<ModuleEntity> {

    /**
     * Takes the category, parent, keyword, enabled mark ("1" = enabled) and sort order together.
     */
    List<ModuleEntity> getList(String category,String parentId,String keyword,String enabledMark,String ordertype);

    boolean isExistByFullName(ModuleEntity entity, String id);


    boolean isExistByEnCode(ModuleEntity entity, String id);

    List<ModuleEntity> getSonList(String enCode);

    void create(ModuleEntity entity);

    /**
     * Admin menu variant: every enabled module of the category, for the admin only.
     */
    List<UserMenuModel> findModuleAdmin(String userName,String category);
}
