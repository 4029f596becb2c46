/*
 * Holds one formula record as returned in list results: code, description, version, remark,
 * creator, audit and instruction fields, plus its nested child rows of process requirements and
 * material ratios. Field names are set for both JSON libraries, since fastjson reads @JSONField
 * and Jackson reads @JsonProperty. Jackson writes creatorTime as "yyyy-MM-dd HH:mm:ss", while
 * auditorTime stays a plain string with no date formatting.
 */
package com.je.mescadaboot.domain.vo.formulamanagement;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class FormulaManagementListVO {

    /**
     * id
     */
    private String id;

    /**
     * 配方工艺要求 \ 作业指导 与物料配比信息
     */
    @JsonProperty(value = "formulaManagementChildList")
    @JSONField(name = "formulaManagementChildList")
    private List<FormulaManagementChildModel> formulaManagementChildList;

    /**
     * 配方单号\编号
     */
    @JSONField(name="enCode")
    private String enCode;

    /**
     * 备注名称/描述
     */
    @JSONField(name="fullName")
    private String fullName;

    /**
     * 配方版本号
     */
    @JSONField(name="fmVersion")
    private String fmVersion;

    /**
     * 公用字段
     * 备注
     */
    @JSONField(name="remark")
    private String remark;

    /**
     * 公用字段
     * 创建人
     */
    @JSONField(name="creatorUser")
    private String creatorUser;

    /**
     * 公用字段
     * 创建日期
     */
    @JSONField(name="creatorTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date creatorTime;

    /**
     * 审核人
     */
    @JSONField(name="auditor")
    private String auditor;

    /**
     *审核状态
     */
    @JsonProperty(value = "auditStatus")
    private Integer auditStatus;

    /**
     * 审核时间
     */
    @JSONField(name="auditorTime")
    private String auditorTime;

    /**
     * 指令方案
     */
    @JSONField(name="instructionScheme")
    private String instructionScheme;

    /**
     * 指令节点
     */
    @JsonProperty(value = "instructionNode")
    private String instructionNode;

}
