/*
 * Adds search key, condition JSON, query type, advanced-query JSON and formula code filters to the
 * paging fields inherited from Pagination for a formula query.
 */
package com.je.mescadaboot.domain.vo.formulamanagement;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.je.mescadaboot.domain.Pagination;
import lombok.Data;

/**
 * 依据条件查询分页 条件VO
 */
@Data
public class FormulaManagementPagination extends Pagination {

    /**
     * 查询key
     */
    private String selectKey;

    /**
     * 查询条件数据
     */
    private String json;

    /**
     *查询类型
     */
    private String dataType;

    /**
     * 高级查询条件
     */
    private String superQueryJson;

    /**
     * 配方的编号
     */
    @JsonProperty(value = "enCode")
    private String enCode;

    /**
     * Has no annotation, so JSON binds it by its field name.
     */
    private String menuId;


}
