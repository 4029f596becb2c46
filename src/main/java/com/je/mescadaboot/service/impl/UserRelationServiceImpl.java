/*
 * Stores user bindings in base_user_relation. roleSaveByUserIds replaces a role's users within one
 * transaction. The other methods are plain queries by object, by user or by object id.
 */
package com.je.mescadaboot.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.je.mescadaboot.constant.CommonConstant;
import com.je.mescadaboot.domain.entity.UserRelationEntity;
import com.je.mescadaboot.mapper.UserRelationMapper;
import com.je.mescadaboot.service.UserRelationService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserRelationServiceImpl extends ServiceImpl<UserRelationMapper, UserRelationEntity> implements UserRelationService {

    @Override
    public boolean existByObj(String objectType, String objectId) {
        // Counts the bindings with that type and id, and returns true for one or more.
        return this.count(new LambdaQueryWrapper<UserRelationEntity>()
                .eq(UserRelationEntity::getObjectType, objectType).eq(UserRelationEntity::getObjectId, objectId)) > 0;
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void roleSaveByUserIds(String roleId, List<String> userIds) {
        // The role's old bindings are deleted first. If anything throws, the delete and the insert
        // roll back together.
        this.remove(new LambdaQueryWrapper<UserRelationEntity>()
                .eq(UserRelationEntity::getObjectType, CommonConstant.ROLE).eq(UserRelationEntity::getObjectId, roleId));
        // distinct drops repeated user ids, so ["a","a","b"] gives two rows.
        List<UserRelationEntity> relations = userIds.stream().distinct().map(userId -> {
            UserRelationEntity relation = new UserRelationEntity();
            relation.setUserId(userId);
            relation.setObjectType(CommonConstant.ROLE);
            relation.setObjectId(roleId);
            return relation;
        }).collect(Collectors.toList());
        // Each new row gets a UUID id on insert.
        this.saveBatch(relations);
    }

    @Override
    public List<UserRelationEntity> getListByUserId(String userId, String objectType) {
        // Filters on both user and object type, so objectType "Role" returns the user's role
        // bindings.
        return this.list(new LambdaQueryWrapper<UserRelationEntity>()
                .eq(UserRelationEntity::getUserId, userId).eq(UserRelationEntity::getObjectType, objectType));
    }

    @Override
    public List<UserRelationEntity> getListByObjectId(String objectId) {
        // There is no type filter, so bindings of every object type with that id are returned.
        return this.list(new LambdaQueryWrapper<UserRelationEntity>().eq(UserRelationEntity::getObjectId, objectId));
    }
}
