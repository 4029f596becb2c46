/*
 * Node of the signed-in user's menu tree in PcUserVO. It carries the same fields as UserMenuModel,
 * with children of its own type.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

import java.util.List;

@Data
public class MenuTreeVO {

    private String id;

    private String parentId;

    private String fullName;

    private String encode;

    private String icon;

    private Integer type;

    private String urlAddress;

    private String linkTarget;

    private String category;

    private Long sortCode;

    private Boolean hasChildren;

    private List<MenuTreeVO> children;
}
