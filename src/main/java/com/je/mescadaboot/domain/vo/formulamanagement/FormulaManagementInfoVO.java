/*
 * Returns one formula's basic fields and child rows for display, serialized by Jackson through
 * Lombok-generated accessors. The two timestamps are Date values written as text, and the child
 * list goes out under a key spelled differently from the form's formulaManagementChildList.
 */
package com.je.mescadaboot.domain.vo.formulamanagement;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 功能: 列表信息
 */
@Data
public class FormulaManagementInfoVO {

    @JsonProperty("id")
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
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date creatorTime;

    @JsonProperty("auditor")//审核人员
    private String auditor;

    @JsonProperty("auditStatus")//审核状态
    private Integer auditStatus;

    @JsonProperty("auditorTime")//审核时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date auditorTime;

    @JsonProperty("instructionScheme")//关联指令方案
    private String instructionScheme;

    @JsonProperty("instructionNode")//关联工序
    private String instructionNode;

    @JsonProperty("formulamanagementchildList")//子表--配方编码
    private List<FormulaManagementChildModel> formulaManagementChildList;

}
