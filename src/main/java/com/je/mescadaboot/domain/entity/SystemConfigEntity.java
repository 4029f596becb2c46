/*
 * Maps one key/value pair of base_system_config, plus the inherited audit columns.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

@Data
@TableName("base_system_config")
public class SystemConfigEntity extends BaseEntity {

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    /**
     * Field-to-column names are pinned explicitly to j_key and j_value.
     */
    @TableField(value = "j_key")
    private String jKey;

    @TableField(value = "j_value")
    private String jValue;

}
