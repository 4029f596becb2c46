/*
 * Row of base_module_button: a button of a module, with its name, code, icon, sort order, enabled
 * flag, and creation and change times.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 按钮实体类, a button of one module.
 */
@Data
@TableName("base_module_button")
public class ModuleButtonEntity {

    /**
     * MyBatis-Plus assigns a UUID id on insert.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;
    private String moduleId;
    private String fullName;
    private String enCode;
    private String icon;
    private Long sortCode;
    private Integer enabledMark;
    private Date creatorTime;
    private Date lastModifyTime;
}
