/*
 * STAND-IN for the maker's licence library, which no registry serves: the extra data a licence
 * carries (the machine code and application id it was issued for).
 */
package com.jc.license.verify.param;

public class LicenseExtraParam {

    private String machineCode;

    private String uuid;

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
