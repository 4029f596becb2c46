/*
 * Builds the JSON envelope that endpoints return. The factories set the code, message and data,
 * and page wraps a list with its paging info.
 */
package com.je.mescadaboot.domain;

import com.je.mescadaboot.domain.vo.base.PageListVO;
import com.je.mescadaboot.domain.vo.base.PaginationVO;
import lombok.Data;

import java.util.List;

/**
 * Response envelope of every endpoint: code 200 on success, 400 on failure.
 */
@Data
public class ActionResult<T> {

    private Integer code;

    private String msg;

    private T data;

    public static <T> ActionResult<T> success() {
        return success(null);
    }

    public static <T> ActionResult<T> success(T data) {
        ActionResult<T> result = new ActionResult<>();
        result.setCode(200);
        result.setMsg("Success");
        result.setData(data);
        return result;
    }

    /**
     * Leaves data null, and callers may change the code afterwards, as the token check does with
     * 401.
     */
    public static <T> ActionResult<T> fail(String msg) {
        ActionResult<T> result = new ActionResult<>();
        result.setCode(400);
        result.setMsg(msg);
        return result;
    }

    /**
     * The page body reaches the client as data.list and data.pagination, with code 200.
     */
    public static <T> ActionResult<PageListVO<T>> page(List<T> list, PaginationVO pagination) {
        PageListVO<T> vo = new PageListVO<>();
        vo.setList(list);
        vo.setPagination(pagination);
        return success(vo);
    }
}
