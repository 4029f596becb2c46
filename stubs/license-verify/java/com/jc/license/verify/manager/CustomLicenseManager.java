/*
 * STAND-IN for the maker's licence library, which no registry serves. It holds the application's
 * unique id for the service; it does not check licences.
 */
package com.jc.license.verify.manager;

public class CustomLicenseManager {

    private static String applicationUid;

    public static void setApplicationUid(String uid) {
        applicationUid = uid;
    }

    public static String getApplicationUid() {
        return applicationUid;
    }
}
