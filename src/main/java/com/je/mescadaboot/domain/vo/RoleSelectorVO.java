/*
 * Short role entry with its id, name, code and enabled flag.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

@Data
public class RoleSelectorVO {

    private String id;

    private String fullName;

    private String enCode;

    private Integer enabledMark;
}
