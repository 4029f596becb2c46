/*
 * Paged query criteria that add six optional filter strings to the inherited Pagination settings.
 */
package com.je.mescadaboot.domain.vo.instruction;

import com.je.mescadaboot.domain.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equals and hashCode compare only these six fields and ignore inherited
 * paging values.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class InstructionDesignerPagination extends Pagination {

    private String selectKey;
    private String json;
    private String dataType;
    private String superQueryJson;
    private String menuId;
    private String keyword;
}
