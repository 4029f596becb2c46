/*
 * Request body listing the user ids to bind to an object.
 */
package com.je.mescadaboot.domain.form;

import lombok.Data;

import java.util.List;

@Data
public class UserRelationForm {

    private List<String> userIds;
}
