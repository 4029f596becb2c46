/*
 * Role details: the fields of RoleCrForm plus the id; RoleListVO adds the creation time.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

@Data
public class RoleInfoVO {

    private String id;

    private String fullName;

    private String enCode;

    private String description;

    private Integer enabledMark;

    private Long sortCode;
}
