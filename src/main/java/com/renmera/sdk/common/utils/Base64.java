/*
 * Wraps java.util.Base64 for standard Base64 encoding, with a more forgiving decoder. decode first
 * normalizes the input: it removes whitespace, maps URL-safe characters to standard ones, and
 * rebuilds the padding from the length. Then it hands the string to the strict JDK decoder. Any
 * error becomes an empty array rather than an exception.
 */
package com.renmera.sdk.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码（RFC 4648 标准字母表，带 '=' 补齐，不换行）。
 */
public class Base64 {

    private Base64() {
    }

    /**
     * 编码，null 返回 null。例如 "abc".getBytes() 编码为 "YWJj"。
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // The encoder outputs only ASCII characters, so US_ASCII converts the bytes to text
        // without loss.
        return new String(java.util.Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
    }

    /**
     * 解码。
     * <p>
     * 容忍换行、空格等空白字符、URL 安全字母表（'-'、'_'）以及缺少的 '=' 补齐；
     * null 或内容不是合法 Base64 时返回空数组。
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            // URL-safe '-' and '_' are mapped to '+' and '/' so the standard decoder accepts them.
            if (c == '-') {
                c = '+';
            } else if (c == '_') {
                c = '/';
            }
            sb.append(c);
        }
        // 去掉已有的补齐再按长度补回
        int end = sb.length();
        while (end > 0 && sb.charAt(end - 1) == '=') {
            end--;
        }
        sb.setLength(end);
        int rest = sb.length() % 4;
        // A single leftover character cannot encode a whole byte, so lengths of 4n+1 are rejected.
        if (rest == 1) {
            return new byte[0];
        }
        // Example: 6 characters leave a rest of 2, so "==" is added; 7 characters leave 3, so one
        // "=" is added.
        if (rest > 0) {
            for (int i = rest; i < 4; i++) {
                sb.append('=');
            }
        }
        try {
            return java.util.Base64.getDecoder().decode(sb.toString());
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
