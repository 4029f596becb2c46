package com.je.mescadaboot.util;

import cn.hutool.crypto.SecureUtil;

public class Md5Util {

    /**
     * Lower-case hex MD5 digest of the UTF-8 text.
     */
    public static String getStringMd5(String text) {
        return SecureUtil.md5(text);
    }
}
