/*
 * Scrambles a user id by adding neighbouring character codes, then percent-encodes the result like
 * JavaScript's encodeURIComponent. getEncryptedUserId drives the flow, fromCharCode turns codes
 * back into characters, and getHex writes each UTF-8 byte as %XX.
 */
package com.common.business.utils;

import java.io.UnsupportedEncodingException;

/**
 * 加密userid
 */

public class UserIdEncryptUtil {
  public static final String ALLOWED_CHARS =
      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.!~*'()";

  /**
   * 对userid做加密
   * 
   * @param userId：原始userid。
   * @return 加密后userid字符串。
   */

  public static String getEncryptedUserId(String userId) {
    String temp = "";
    int bl = userId.length();
    // The id must be non-empty; the first code is shifted by the id length and each later one by
    // its predecessor, so "ab" gives 97+2=99 ('c') and 98+97=195 (U+00C3).
    temp = fromCharCode(Character.codePointAt(userId, 0) + bl);

    for (int i = 1; i < userId.length(); i++) {
      temp += fromCharCode(Character.codePointAt(userId, i)
          + Character.codePointAt(userId, i - 1));
    }

		return encodeURIComponent(temp);
  }

  /**
   * 数字转字符串，类似js里面的fromCharCode
   */
  public static String fromCharCode(int... codePoints) {
    StringBuilder builder = new StringBuilder(codePoints.length);
    for (int codePoint : codePoints) {
      builder.append(Character.toChars(codePoint));
    }
    return builder.toString();
  }

  /**
   * encodeURIComponent
   */
  public static String encodeURIComponent(String str) {
    if (str == null || "".equals(str)) {
      return str;
    } else {
      int strSize = str.length();
      StringBuilder encodeStr = new StringBuilder(strSize * 3); // 初始化长度为一次字符过来的时候最多占3个字节
      try {
        String temp = "";
        int i = 0;
        while (i < strSize) {
          temp = str.substring(i, i + 1);
          // Characters outside ALLOWED_CHARS become their UTF-8 bytes, so U+00C3 turns into
          // "%C3%83" and "ab" ends as "c%C3%83".
          if (ALLOWED_CHARS.indexOf(temp) == -1) {
            encodeStr.append(getHex(temp.getBytes("utf-8")));
          } else {
            encodeStr.append(temp);
          }
          i++;
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        return str;
      }
      return encodeStr.toString();
    }
  }

  /**
   * byte转Hex
   * @param buf
   *            需要转换的byte数组
   * @return 转换后的Hex字符串
   */
  private static String getHex(byte buf[]) {
    StringBuilder builder = new StringBuilder(buf.length * 3);
    for (int i = 0; i < buf.length; i++) {
      // Masking with 0xff maps the signed byte to 0–255, so -61 becomes 195 and is written "C3".
      int n = buf[i] & 0xff;
      builder.append("%");
      if (n < 0x10) {
        builder.append("0");
      }
      builder.append(Long.toString(n, 16).toUpperCase());
    }
    return builder.toString();
  }
}
