/*
 * One page of rows with its paging info, built by ActionResult.page.
 */
package com.je.mescadaboot.domain.vo.base;

import lombok.Data;

import java.util.List;

@Data
public class PageListVO<T> {

    private List<T> list;

    private PaginationVO pagination;
}
