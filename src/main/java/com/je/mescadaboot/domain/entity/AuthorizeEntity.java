package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * A grant: the object (objectType "Role", objectId) may use the item (itemType "module" or
 * "button", itemId).
 */
@Data
@TableName("base_authorize")
public class AuthorizeEntity {

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String itemType;

    private String itemId;

    private String objectType;

    private String objectId;

    private Long sortCode;
}
