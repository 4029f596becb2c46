/*
 * Service for module buttons: a list by module with pagination or a list of all buttons, an enCode
 * check, and the button list for an admin user name.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.ButtonModel;
import com.je.mescadaboot.domain.Pagination;
import com.je.mescadaboot.domain.entity.ModuleButtonEntity;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface ModuleButtonService extends IService<ModuleButtonEntity> {

    List<ModuleButtonEntity> getList(String moduleId, Pagination pagination);


    boolean isExistByEnCode(String moduleId, String enCode, String id);

    /**
     * Overload with no arguments, unlike the one limited to a module above.
     */
    List<ModuleButtonEntity> getList();

    List<ButtonModel> findButtonAdmin(String userName);
}
