package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * Binds a user to an object, e.g. objectType "Role" and the role's id.
 */
@Data
@TableName("base_user_relation")
public class UserRelationEntity {

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String userId;

    private String objectType;

    private String objectId;
}
