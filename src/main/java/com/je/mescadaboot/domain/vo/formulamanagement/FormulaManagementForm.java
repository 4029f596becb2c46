/*
 * Carries one formula's basic fields and its child rows as a JSON body bound by Jackson, with
 * Lombok supplying the no-argument constructor, accessors, equals, hashCode and toString. Times
 * are plain strings here, while the list view types them as dates.
 */
package com.je.mescadaboot.domain.vo.formulamanagement;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 制定-配方-基本信息
 *
 */
@NoArgsConstructor
@Data
public class FormulaManagementForm {

    private String id;

    @JsonProperty("enCode")//配方编码
    private String enCode;

    @JsonProperty("fullName")//配方名称
    private String fullName;

    @JsonProperty("fmVersion")//版本号
    private String fmVersion;

    @JsonProperty("remark")//备注
    private String remark;

    @JsonProperty("creatorUser")//创建人员
    private String creatorUser;

    @JsonProperty("creatorTime")//创建时间
    private String creatorTime;

    @JsonProperty("auditor")//审核人员
    private String auditor;

    @JsonProperty("auditStatus")//审核状态
    private Integer auditStatus;

    @JsonProperty("auditorTime")//审核时间
    private String auditorTime;

    @JsonProperty("instructionScheme")//关联指令方案
    private String instructionScheme;

    @JsonProperty("instructionNode")//关联工序
    private String instructionNode;

    @JsonProperty("formulaManagementChildList")//子表--配方编码
    private List<FormulaManagementChildModel> formulaManagementChildList;

}
