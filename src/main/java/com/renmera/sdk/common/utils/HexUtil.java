/*
 * Turns a byte array into a lowercase hex string by looking up each 4-bit half of a byte in
 * HEX_DIGITS.
 */
package com.renmera.sdk.common.utils;

/**
 * 字节数组与十六进制字符串转换
 */
public class HexUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /**
     * 字节数组转小写十六进制字符串，每个字节两位，不带分隔符。
     * 例如 {0x0f, (byte) 0xa1} 返回 "0fa1"；null 返回空串。
     */
    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte to 0..255 so the shift brings in no sign
            // bits: (byte) 0xa1 is -95, masked to 161, giving halves 10 and 1.
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(out);
    }
}
