/*
 * STAND-IN for the maker's licence library, which no registry serves. It ALWAYS REFUSES: no
 * licence verifies, none installs, and no licence content is ever read. Nothing here makes or
 * accepts a key.
 */
package com.jc.license.verify.util;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;

public class LicenseVerifyUtil {

    private static final String REFUSAL = "证书无效：授权库替身不接受任何证书";

    public boolean verify(String publicAlias, String storePass, String subject, String publicKeysStorePath, String licensePath) {
        return false;
    }

    public void installLicense(String publicAlias, String storePass, String subject, String publicKeysStorePath, String licensePath)
            throws LicenseContentException {
        throw new LicenseContentException(REFUSAL);
    }

    /**
     * The installed licence's content: none, as none is ever installed.
     */
    public LicenseContent getLicenseContent() {
        return null;
    }

    public LicenseContent getLicenseContent(String publicAlias, String storePass, String subject, String publicKeysStorePath, String licensePath)
            throws LicenseContentException {
        throw new LicenseContentException(REFUSAL);
    }
}
