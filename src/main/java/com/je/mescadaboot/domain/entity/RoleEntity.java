/*
 * Row of base_role holding a role's name, code, description, enabled flag and sort order; the
 * creation time comes from BaseEntity.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 角色实体类; enabledMark 1 = enabled (the column defaults to 1).
 */
@Data
@TableName("base_role")
public class RoleEntity extends BaseEntity {

    /**
     * MyBatis-Plus assigns a UUID id on insert.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String fullName;

    private String enCode;

    private String description;

    private Integer enabledMark;

    private Long sortCode;
}
