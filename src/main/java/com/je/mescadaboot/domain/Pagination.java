package com.je.mescadaboot.domain;

import lombok.Data;

import java.util.List;

/**
 * Paging and filter parameters of the list endpoints; the total is written back after the query.
 */
@Data
public class Pagination {

    private String keyword;

    private long currentPage = 1;

    private long pageSize = 20;

    private String sidx;

    private String sort;

    private long total;

    public <T> List<T> setData(List<T> data, long total) {
        this.total = total;
        return data;
    }

    public void setRecords(long records) {
        this.total = records;
    }
}
