/*
 * Null-safe emptiness and blankness checks on any CharSequence.
 */
package com.renmera.sdk.common.utils;

/**
 * 字符串判空工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0 时返回 true，" " 不算空。
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、长度为 0 或全部为空白字符时返回 true，例如 " \t\n"。
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace decides blankness, so the no-break space U+00A0 is not
            // whitespace and a string of it is not blank; an empty string skips the loop and
            // counts as blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }
}
