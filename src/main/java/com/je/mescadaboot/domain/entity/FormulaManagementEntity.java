/*
 * Maps one row of base_formula_management: a formula's name, code, version, audit state and
 * instruction settings, plus the inherited audit columns.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 配方管理实体类
 */
@Data
@TableName("base_formula_management")
public class FormulaManagementEntity extends BaseEntity {

    /**
     * With ASSIGN_UUID, MyBatis-Plus generates a UUID string for the id when it is null at insert.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String fullName;

    private String enCode;

    private String fmVersion;

    private String auditor;

    private Integer auditStatus;

    /**
     * Kept as text rather than a date type, so no date format is enforced here.
     */
    private String auditorTime;

    private String remark;

    private String instructionScheme;

    private String instructionNode;

}
