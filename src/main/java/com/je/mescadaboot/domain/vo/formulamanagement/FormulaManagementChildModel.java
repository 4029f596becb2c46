/*
 * Same fields as FormulaManagementChildEntity; pid is the formula's id.
 */
package com.je.mescadaboot.domain.vo.formulamanagement;

import lombok.Data;

/**
 * 配方子表的一行
 */
@Data
public class FormulaManagementChildModel {

    private String id;

    private String pid;

    private String materialCode;

    private String materialName;

    private String ratio;

    private String processRequirement;
}
