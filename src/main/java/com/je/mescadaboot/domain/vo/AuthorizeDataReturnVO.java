package com.je.mescadaboot.domain.vo;

import lombok.Data;

import java.util.List;

/**
 * The tree to grant from, the ids granted now, and every id of the tree.
 */
@Data
public class AuthorizeDataReturnVO {

    private List<AuthorizeDataReturnModel> list;

    private List<String> ids;

    private List<String> all;
}
