package com.je.mescadaboot.util;

import cn.hutool.core.util.RuntimeUtil;

/**
 * Hardware serial numbers read with the operating system's own commands (dmidecode, lsblk), and
 * the machine code made of them.
 */
public class SysUtils {

    /**
     * The first processor's ID, or "" when it cannot be read.
     */
    public static String getCPUSerialNumber() {
        for (String line : run("dmidecode", "-t", "processor").split("\n")) {
            String text = line.trim();
            if (text.startsWith("ID:")) {
                return text.substring(3).replace(" ", "").trim();
            }
        }
        return "";
    }

    /**
     * The first disk's serial number, or "" when it cannot be read.
     */
    public static String getHardDiskSerialNumber() {
        for (String line : run("lsblk", "-d", "-n", "-o", "SERIAL").split("\n")) {
            if (StringUtil.isNotBlank(line)) {
                return line.trim();
            }
        }
        return "";
    }

    public static String generateMachineCode() {
        return generateMachineCode(getCPUSerialNumber(), getHardDiskSerialNumber());
    }

    /**
     * Upper-case MD5 of both serials, or "" when either is blank.
     */
    public static String generateMachineCode(String cpu, String disk) {
        if (StringUtil.isBlank(cpu) || StringUtil.isBlank(disk)) {
            return "";
        }
        return Md5Util.getStringMd5(cpu + disk).toUpperCase();
    }

    private static String run(String... command) {
        try {
            return RuntimeUtil.execForStr(command);
        } catch (Exception e) {
            return "";
        }
    }
}
