/*
 * JSON-bound holder for an instruction designer record's fields; every field is a String except
 * the Boolean status, so no format or range is checked here.
 */
package com.je.mescadaboot.domain.vo.instruction;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Lombok adds getters, setters, equals, hashCode and toString; each JsonProperty repeats its
 * field's own name, so JSON keys equal the field names.
 */
@Data
public class InstructionDesignerForm {

    /**
    * 主键id
    */
    private String id;

    /**
    * 名称
    */
    @JsonProperty("fullName")
    private String fullName;

    /**
    * 编码
    */
    @JsonProperty("enCode")
    private String enCode;

    /**
    * json
    */
    @JsonProperty("dataJson")
    private String dataJson;

    /**
    * 说明
    */
    @JsonProperty("description")
    private String description;

    /**
    * 排序
    */
    @JsonProperty("sortCode")
    private String sortCode;

    /**
    * 流程图id
    */
    private String flowId;

        /**
    * 状态（0-否则1-是）
    */
    private Boolean status;

    /**
    * 更新时间
    */
    private String lastModifyTime;
}
