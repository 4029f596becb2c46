/*
 * Grant update: object type plus chosen button and module ids.
 */
package com.je.mescadaboot.domain;

import lombok.Data;

@Data
public class AuthorizeDataUpForm {

    private String objectType;

    private String[] button;

    private String[] module;
}
