/*
 * Sign-in request body with the user name and password.
 */
package com.je.mescadaboot.domain.form;

import lombok.Data;

@Data
public class LoginForm {

    private String userName;

    private String password;
}
