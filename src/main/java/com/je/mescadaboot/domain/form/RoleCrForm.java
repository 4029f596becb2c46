/*
 * Role create form; RoleUpForm extends it with the role's id.
 */
package com.je.mescadaboot.domain.form;

import lombok.Data;

@Data
public class RoleCrForm {

    private String fullName;

    private String enCode;

    private String description;

    private Integer enabledMark;

    private Long sortCode;
}
