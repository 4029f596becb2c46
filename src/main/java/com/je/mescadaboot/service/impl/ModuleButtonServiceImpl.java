/*
 * Queries module buttons through the generic MyBatis-Plus service: a per-module listing with
 * keyword search, a duplicate-code check, a full listing and the enabled buttons returned for the
 * admin account. All three listings sort by sort code ascending, then newest creation time first.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.ButtonModel;
import com.je.mescadaboot.domain.Pagination;
import com.je.mescadaboot.domain.entity.ModuleButtonEntity;
import com.je.mescadaboot.mapper.ModuleButtonMapper;
import com.je.mescadaboot.service.ModuleButtonService;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.StringUtil;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ModuleButtonServiceImpl extends ServiceImpl<ModuleButtonMapper, ModuleButtonEntity> implements ModuleButtonService {

    @Override
    public List<ModuleButtonEntity> getList(String moduleId, Pagination pagination) {
        boolean flag = false;
        QueryWrapper<ModuleButtonEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(ModuleButtonEntity::getModuleId, moduleId).orderByAsc(ModuleButtonEntity::getSortCode).orderByDesc(ModuleButtonEntity::getCreatorTime);
        if (!StringUtil.isEmpty(pagination.getKeyword())) {
            flag = true;
            // Wrapping the two likes in and(...) keeps them grouped: module id matches AND (full
            // name LIKE keyword OR code LIKE keyword). Without the grouping, the OR would escape
            // the module filter.
            queryWrapper.lambda().and(
                    t -> t.like(ModuleButtonEntity::getFullName, pagination.getKeyword()).or().like(ModuleButtonEntity::getEnCode, pagination.getKeyword())
            );
        }
        queryWrapper.lambda().orderByAsc(ModuleButtonEntity::getSortCode).orderByDesc(ModuleButtonEntity::getCreatorTime);
        // With a keyword, last modification time descending becomes the final tie-breaker after
        // sort code and creation time.
        if (flag) {
            queryWrapper.lambda().orderByDesc(ModuleButtonEntity::getLastModifyTime);
        }
        return this.list(queryWrapper);
    }

    @Override
    public boolean isExistByEnCode(String moduleId, String enCode, String id) {
        QueryWrapper<ModuleButtonEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(ModuleButtonEntity::getEnCode, enCode).eq(ModuleButtonEntity::getModuleId, moduleId);
        // Passing the record's own id excludes it, so an edit that keeps its code is not reported
        // as a duplicate; with an empty id, every button of the module is checked. Codes are
        // compared within one module only.
        if (!StringUtil.isEmpty(id)) {
            queryWrapper.lambda().ne(ModuleButtonEntity::getId, id);
        }
        return this.count(queryWrapper) > 0;
    }

    @Override
    public List<ModuleButtonEntity> getList() {
        QueryWrapper<ModuleButtonEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().orderByAsc(ModuleButtonEntity::getSortCode).orderByDesc(ModuleButtonEntity::getCreatorTime);
        return this.list(queryWrapper);
    }

    @Override
    public List<ButtonModel> findButtonAdmin(String userName){
        // Only the exact user name "admin" gets a result; any other name gets null, not an empty
        // list.
        if (!"admin".equals(userName)) {
            return null;
        }
        QueryWrapper<ModuleButtonEntity> queryWrapper = new QueryWrapper();
        queryWrapper.lambda().eq(ModuleButtonEntity::getEnabledMark, 1);
        List<ModuleButtonEntity> list=list(queryWrapper);
        // Enabled buttons (enabled mark 1) of all modules are converted to ButtonModel through
        // JsonUtil.
        return JsonUtil.getJsonToList(list,ButtonModel.class);
    }
}
