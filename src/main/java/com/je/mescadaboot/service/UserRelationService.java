/*
 * User-to-object bindings: an existence check, replacing a role's users, and lookups by user or by
 * object.
 */
package com.je.mescadaboot.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.je.mescadaboot.domain.entity.UserRelationEntity;

import java.util.List;

public interface UserRelationService extends IService<UserRelationEntity> {

    /**
     * True when any binding points at that object type and id.
     */
    boolean existByObj(String objectType, String objectId);

    /**
     * Makes the given users the role's users, replacing those it had.
     */
    void roleSaveByUserIds(String roleId, List<String> userIds);

    List<UserRelationEntity> getListByUserId(String userId, String objectType);

    /**
     * Matches on the object id alone, of any object type.
     */
    List<UserRelationEntity> getListByObjectId(String objectId);
}
