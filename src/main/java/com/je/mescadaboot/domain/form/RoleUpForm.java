package com.je.mescadaboot.domain.form;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The role form of an update: carries the role's id, so the role does not clash with itself.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RoleUpForm extends RoleCrForm {

    private String id;
}
