/*
 * Maps one row of base_module, a module with parent link, type, address, ordering and display
 * settings. It does not extend BaseEntity, so its audit fields carry no MyBatis-Plus fill markers
 * and callers must set them.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 模块实体类
 */
@Data
@TableName("base_module")
public class ModuleEntity {
    /**
     * The UUID string id is generated at insert when left null.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;
    private String parentId;
    private Integer type;
    private String fullName;
    private String encode;
    private String urlAddress;
    /**
     * 是否按钮授权
     */
    private Integer isButtonAuthorize;
    private String propertyJson;
    private String description;
    private Long sortCode;
    private Integer enabledMark;
    /**
     * These audit fields use java.util.Date, unlike the LocalDateTime fields in BaseEntity.
     */
    private Date creatorTime;
    private String creatorUserId;
    private Date lastModifyTime;
    private String lastModifyUserId;
    private String linkTarget;
    private String category;
    private String icon;
    private String moduleId;
}
