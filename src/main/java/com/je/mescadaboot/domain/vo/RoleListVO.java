package com.je.mescadaboot.domain.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * A row of the role list: the role's fields and when it was created.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RoleListVO extends RoleInfoVO {

    private Date creatorTime;
}
