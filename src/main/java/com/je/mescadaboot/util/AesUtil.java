package com.je.mescadaboot.util;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import java.nio.charset.StandardCharsets;

/**
 * AES with the service's own key, for the token claims and the licence authorization code.
 */
public class AesUtil {

    private static final AES AES = SecureUtil.aes("JeMEScadaBootAes".getBytes(StandardCharsets.UTF_8));

    public static String encryptBase64(String text) {
        return AES.encryptBase64(text);
    }

    public static String decryptStr(String base64) {
        return AES.decryptStr(base64);
    }
}
