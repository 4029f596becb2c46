/*
 * Node of a returned tree, with a display name, an icon and nested children of its own type.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

import java.util.List;

@Data
public class AuthorizeDataReturnModel {

    private String id;

    private String parentId;

    private String fullName;

    private String icon;

    private Boolean hasChildren;

    private List<AuthorizeDataReturnModel> children;
}
