/*
 * Menu node for the menu list: UserMenuModel's tree fields without the address, link target or
 * category.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

import java.util.List;

@Data
public class MenuListVO {

    private String id;

    private String parentId;

    private String fullName;

    private String encode;

    private String icon;

    private Integer type;

    private Long sortCode;

    private Boolean hasChildren;

    private List<MenuListVO> children;
}
