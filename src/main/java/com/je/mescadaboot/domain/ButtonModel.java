/*
 * A module's button: its id, owning module, name and code.
 */
package com.je.mescadaboot.domain;

import lombok.Data;

@Data
public class ButtonModel {

    private String id;

    private String moduleId;

    private String fullName;

    private String enCode;
}
