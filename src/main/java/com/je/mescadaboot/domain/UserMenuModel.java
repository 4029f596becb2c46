package com.je.mescadaboot.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A menu (module) node; type 1 is a directory, other types are pages.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserMenuModel extends SumTree<UserMenuModel> {

    private String fullName;

    private String encode;

    private String icon;

    private Integer type;

    private String urlAddress;

    private String linkTarget;

    private String category;

    private Long sortCode;
}
