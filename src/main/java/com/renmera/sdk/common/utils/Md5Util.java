/*
 * Hashes a string's UTF-8 bytes with the platform MessageDigest and renders the 16-byte digest
 * through HexUtil.byte2HexStr as 32 hex characters.
 */
package com.renmera.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5Util {

    private Md5Util() {
    }

    /**
     * 按 UTF-8 计算字符串的 MD5，返回 32 位小写十六进制。
     * 例如 MD5("") 返回 "d41d8cd98f00b204e9800998ecf8427e"；null 返回 null。
     */
    public static String MD5(String content) {
        if (content == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.byte2HexStr(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("Md5Util", "MD5 not supported: " + e);
            return null;
        }
    }
}
