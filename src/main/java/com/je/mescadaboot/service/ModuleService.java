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
     * Takes the parent, condition, keyword, sort field and sort order together.
     */
    List<ModuleEntity> getList(String parentId,String condition,String keyword,String sortname,String ordertype);

    boolean isExistByFullName(ModuleEntity entity, String id);


    boolean isExistByEnCode(ModuleEntity entity, String id);

    List<ModuleEntity> getSonList(String enCode);

    void create(ModuleEntity entity);

    /**
     * Admin menu variant, filtered by condition and keyword.
     */
    List<UserMenuModel> findModuleAdmin(String condition,String keyword);
}
