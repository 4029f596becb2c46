package com.je.mescadaboot.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A module or button node of the permission tree; sortCode defaults to 0 so nodes built without one
 * still sort.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AuthorizeModel extends SumTree<AuthorizeModel> {

    private String fullName;

    private String icon;

    private Long sortCode = 0L;
}
