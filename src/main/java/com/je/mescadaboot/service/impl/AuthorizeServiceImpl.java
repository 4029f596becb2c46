/*
 * Stores and reads permission grants as authorize rows, each tying an object id and object type to
 * an item id whose item type is "module" or "button". findModule and findButton pick the rows
 * whose object id is one of the given role ids. They then load the granted modules or buttons by
 * those item ids and convert them into UserMenuModel or ButtonModel lists. savePermission replaces
 * one object's grants: it deletes every existing row for that object id and type, then uses
 * setEntity to build the new button and module rows and batch-saves them.
 */
package com.je.mescadaboot.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.domain.AuthorizeDataUpForm;
import com.je.mescadaboot.domain.ButtonModel;
import com.je.mescadaboot.domain.UserMenuModel;
import com.je.mescadaboot.domain.entity.AuthorizeEntity;
import com.je.mescadaboot.domain.entity.ModuleButtonEntity;
import com.je.mescadaboot.domain.entity.ModuleEntity;
import com.je.mescadaboot.mapper.BaseAuthorizeMapper;
import com.je.mescadaboot.service.AuthorizeService;
import com.je.mescadaboot.service.ModuleButtonService;
import com.je.mescadaboot.service.ModuleService;
import com.je.mescadaboot.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AuthorizeServiceImpl extends ServiceImpl<BaseAuthorizeMapper,AuthorizeEntity> implements AuthorizeService {

    @Autowired
    ModuleButtonService moduleButtonService;
    @Autowired
    ModuleService moduleService;
    @Override
    public List<UserMenuModel> findModule(List<String> roleIds) {
        LambdaQueryWrapper<AuthorizeEntity> wrapper=new LambdaQueryWrapper();
        // Only module grants held by one of the given role ids are read.
        wrapper.eq(AuthorizeEntity::getItemType,"module").in(AuthorizeEntity::getObjectId,roleIds);
        List<AuthorizeEntity> authorizeEntities = this.list(wrapper);
        if (CollUtil.isNotEmpty(authorizeEntities)) {
            // Item ids missing from the module table are dropped by listByIds, and an id granted
            // through several roles yields one module.
            List<ModuleEntity> moduleEntities = moduleService.listByIds(authorizeEntities.stream().map(AuthorizeEntity::getItemId).collect(Collectors.toList()));
           return JsonUtil.getJsonToList(moduleEntities,UserMenuModel.class);
        }
        return JsonUtil.getJsonToList(authorizeEntities,UserMenuModel.class);
    }

    @Override
    public List<ButtonModel> findButton(List<String> roleIds) {
        LambdaQueryWrapper<AuthorizeEntity> wrapper=new LambdaQueryWrapper();
        // Same lookup as findModule but for "button" grants; the item ids are then resolved
        // against the module button table instead of the module table.
        wrapper.eq(AuthorizeEntity::getItemType,"button").in(AuthorizeEntity::getObjectId,roleIds);
        List<AuthorizeEntity> authorizeEntities = this.list(wrapper);
        if (CollUtil.isNotEmpty(authorizeEntities)) {
            List<ModuleButtonEntity> moduleButtonEntities = moduleButtonService.listByIds(authorizeEntities.stream().map(AuthorizeEntity::getItemId).collect(Collectors.toList()));
            return JsonUtil.getJsonToList(moduleButtonEntities,ButtonModel.class);
        }
        return JsonUtil.getJsonToList(authorizeEntities,ButtonModel.class);
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void savePermission(String objectId,AuthorizeDataUpForm authorizeDataUpForm) {
        String objectType = authorizeDataUpForm.getObjectType();
        // Both arrays must be non-null because their lengths size the lists below; an empty array
        // simply grants nothing of that kind.
        String[] buttonIds = authorizeDataUpForm.getButton();
        String[] moduleIds = authorizeDataUpForm.getModule();
        LambdaQueryWrapper<AuthorizeEntity> wrapper=new LambdaQueryWrapper();
        wrapper.eq(AuthorizeEntity::getObjectId,objectId).eq(AuthorizeEntity::getObjectType,objectType);
        // The delete matches object id and type only, so it clears module and button grants
        // together; without it the saves below would add new rows on top of the old ones.
        this.remove(wrapper);
        List<AuthorizeEntity> buttonAE=new ArrayList<>(buttonIds.length);
        List<AuthorizeEntity> moduleAE=new ArrayList<>(moduleIds.length);
        setEntity(buttonIds, objectType, objectId, "button",buttonAE);
        setEntity(moduleIds, objectType, objectId, "module",moduleAE);
        this.saveBatch(buttonAE);
        this.saveBatch(moduleAE);
    }

    /**
     * Appends one row per item id to the given list, each with sort code 1; an item id repeated in
     * the array yields repeated rows.
     */
    private static void setEntity(String[] itemIds, String objectType, String objectId,String type,List<AuthorizeEntity> entities) {
        for (String itemId : itemIds) {
            AuthorizeEntity authorizeEntity=new AuthorizeEntity();
            authorizeEntity.setItemType(type);
            authorizeEntity.setObjectType(objectType);
            authorizeEntity.setItemId(itemId);
            authorizeEntity.setObjectId(objectId);
            authorizeEntity.setSortCode(1L);
            entities.add(authorizeEntity);
        }
    }
}
