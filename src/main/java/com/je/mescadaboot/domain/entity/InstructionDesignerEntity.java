/*
 * Row of base_instruction_designer: a named, coded instruction design whose flows are kept as JSON
 * text, with a sort order, a flow id and a running flag.
 */
package com.je.mescadaboot.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 指令设计器实体类; dataJson holds the flows ({"flows":[{"id":...,"url":...}]}), status true =
 * running.
 */
@Data
@TableName("base_instruction_designer")
public class InstructionDesignerEntity extends BaseEntity {

    /**
     * MyBatis-Plus assigns a UUID id on insert.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;

    private String fullName;

    private String enCode;

    private String dataJson;

    private String description;

    private Long sortCode;

    private String flowId;

    private Boolean status;
}
