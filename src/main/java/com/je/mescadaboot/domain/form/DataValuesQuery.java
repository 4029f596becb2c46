package com.je.mescadaboot.domain.form;

import lombok.Data;

/**
 * type "module" or "button"; category defaults to "Web"; moduleIds is comma-joined.
 */
@Data
public class DataValuesQuery {

    private String type;

    private String category;

    private String moduleIds;
}
