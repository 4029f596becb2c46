/*
 * Groups shared string constants, among them the Authorization header name, the admin account name
 * and its password, and the UTF-8 charset name.
 */
package com.je.mescadaboot.constant;

public interface CommonConstant {


    String AUTHORIZATION = "Authorization";

    String ADMIN = "admin";
    String ADMIN_PWD = "<ADMIN_PASSWORD>";




    String UTF8 = "UTF-8";

    String EXECUTE_HOST = "executeHost";

    String ROLE = "Role";

    String BUTTON = "button";

    String MODULE = "module";

    String EXECUTE_TOKEN = "execute_test";

    String APPLICATION_UUID = "application_uuid";
}
