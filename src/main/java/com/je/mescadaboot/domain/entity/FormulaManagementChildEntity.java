package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 配方子表: one line of a formula (a material, its ratio and its process requirement); pid is the
 * formula's id.
 */
@Data
@TableName("base_formula_management_child")
public class FormulaManagementChildEntity {

    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String pid;

    private String materialCode;

    private String materialName;

    private String ratio;

    private String processRequirement;
}
