/*
 * User request body: names, a new password and the old password.
 */
package com.je.mescadaboot.domain.form;

import lombok.Data;

@Data
public class UserForm {

    private String userName;

    private String nickName;

    private String password;

    private String oldPassword;
}
