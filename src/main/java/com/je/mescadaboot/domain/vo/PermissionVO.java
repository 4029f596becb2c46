/*
 * A button the user may use: its id, name and code.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

@Data
public class PermissionVO {

    private String id;

    private String fullName;

    private String enCode;
}
