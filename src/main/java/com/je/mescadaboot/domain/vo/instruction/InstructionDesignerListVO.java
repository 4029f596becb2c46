/*
 * List row of an instruction design. Here the sort code and times are strings, and dataJson is
 * left out.
 */
package com.je.mescadaboot.domain.vo.instruction;

import lombok.Data;

@Data
public class InstructionDesignerListVO {

    private String id;

    private String fullName;

    private String enCode;

    private String description;

    private String sortCode;

    private String flowId;

    private Boolean status;

    private String creatorTime;

    private String lastModifyTime;
}
