/*
 * Shared audit columns for persisted entities: who created a row and when, and who last changed it
 * and when, with Lombok generating the accessors.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public abstract class BaseEntity implements Serializable {

    /**
     * Creator id and time are marked for MyBatis-Plus auto-fill on insert only, so they are not
     * refreshed on update.
     */
    @TableField(fill = FieldFill.INSERT)
    private String creatorUserId;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime creatorTime;

    /**
     * Last-modifier id and time are marked for auto-fill on update only, so a fresh insert leaves
     * them unfilled.
     */
    @TableField(fill = FieldFill.UPDATE)
    private String lastModifyUserId;

    @TableField(fill = FieldFill.UPDATE)
    private LocalDateTime lastModifyTime;

}
