package com.je.mescadaboot.domain.vo;

import lombok.Data;

/**
 * The signed-in user, and a row of the user list (no password).
 */
@Data
public class UserVO {

    private String id;

    private String userName;

    private String nickName;
}
