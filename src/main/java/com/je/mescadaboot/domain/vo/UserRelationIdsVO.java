/*
 * Response body that holds a single list of ids.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

import java.util.List;

@Data
public class UserRelationIdsVO {

    private List<String> ids;
}
