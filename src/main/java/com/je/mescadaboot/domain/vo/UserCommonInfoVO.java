/*
 * The signed-in user's info in PcUserVO: ids, names, admin flag and role ids.
 */
package com.je.mescadaboot.domain.vo;

import lombok.Data;

import java.util.List;

@Data
public class UserCommonInfoVO {

    private String userId;

    private String userName;

    private String nickName;

    private Boolean isAdministrator;

    private List<String> roleIds;
}
