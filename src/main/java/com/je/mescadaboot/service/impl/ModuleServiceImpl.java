/*
 * Queries and saves menu modules through MyBatis-Plus lambda wrappers. getList adds each filter
 * only when its argument is not blank, and findModuleAdmin reuses it to get the enabled modules.
 * The two existence checks count clashing rows and leave out the row with the given id, so a
 * module being edited does not clash with itself.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.UserMenuModel;
import com.je.mescadaboot.domain.entity.ModuleEntity;
import com.je.mescadaboot.mapper.ModuleMapper;
import com.je.mescadaboot.service.ModuleService;
import com.je.mescadaboot.util.JsonUtil;
import com.je.mescadaboot.util.StringUtil;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Menus (modules); a blank argument of getList leaves its filter out.
 */
@Service
public class ModuleServiceImpl extends ServiceImpl<ModuleMapper, ModuleEntity> implements ModuleService {

    @Override
    public List<ModuleEntity> getList(String category, String parentId, String keyword, String enabledMark, String ordertype) {
        LambdaQueryWrapper<ModuleEntity> wrapper = new LambdaQueryWrapper<>();
        // Each eq is added only when its condition is true. For example, getList("Web", "", "",
        // "1", "") filters on category and enabledMark alone.
        wrapper.eq(StringUtil.isNotBlank(category), ModuleEntity::getCategory, category)
                .eq(StringUtil.isNotBlank(parentId), ModuleEntity::getParentId, parentId)
                .eq(StringUtil.isNotBlank(enabledMark), ModuleEntity::getEnabledMark, enabledMark);
        if (StringUtil.isNotBlank(keyword)) {
            // The or sits inside and(...), which keeps it in parentheses so it does not loosen the
            // other filters.
            wrapper.and(t -> t.like(ModuleEntity::getFullName, keyword).or().like(ModuleEntity::getEncode, keyword));
        }
        // The order is ascending unless ordertype is "desc" in any letter case; a null or blank
        // ordertype sorts ascending.
        wrapper.orderBy(true, !"desc".equalsIgnoreCase(ordertype), ModuleEntity::getSortCode);
        return this.list(wrapper);
    }

    @Override
    public boolean isExistByFullName(ModuleEntity entity, String id) {
        // A name clashes only with modules under the same parent and in the same category.
        return this.count(new LambdaQueryWrapper<ModuleEntity>().eq(ModuleEntity::getFullName, entity.getFullName())
                .eq(ModuleEntity::getParentId, entity.getParentId()).eq(ModuleEntity::getCategory, entity.getCategory())
                .ne(StringUtil.isNotBlank(id), ModuleEntity::getId, id)) > 0;
    }

    @Override
    public boolean isExistByEnCode(ModuleEntity entity, String id) {
        // A code must be unique across all modules, whatever their parent or category.
        return this.count(new LambdaQueryWrapper<ModuleEntity>().eq(ModuleEntity::getEncode, entity.getEncode())
                .ne(StringUtil.isNotBlank(id), ModuleEntity::getId, id)) > 0;
    }

    /**
     * The children of the module with that code.
     */
    @Override
    public List<ModuleEntity> getSonList(String enCode) {
        // LIMIT 1 stops getOne from throwing when several modules share the code; the first match
        // is used.
        ModuleEntity parent = this.getOne(new LambdaQueryWrapper<ModuleEntity>().eq(ModuleEntity::getEncode, enCode).last("LIMIT 1"));
        if (parent == null) {
            return Collections.emptyList();
        }
        return this.list(new LambdaQueryWrapper<ModuleEntity>().eq(ModuleEntity::getParentId, parent.getId())
                .orderByAsc(ModuleEntity::getSortCode));
    }

    @Override
    public void create(ModuleEntity entity) {
        this.save(entity);
    }

    @Override
    public List<UserMenuModel> findModuleAdmin(String userName, String category) {
        if (!"admin".equals(userName)) {
            // Any user other than admin gets null, not an empty list.
            return null;
        }
        // enabledMark "1" keeps only enabled modules, and the entities are converted to
        // UserMenuModel through JSON.
        return JsonUtil.getJsonToList(getList(category, "", "", "1", ""), UserMenuModel.class);
    }
}
