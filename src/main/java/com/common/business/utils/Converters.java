/*
 * Lenient number parsing that trims input and falls back to a double parse for decimal strings. It
 * returns the supplied default on empty or unparseable text. The generic overload sends Integer
 * and Long targets through it with a default of 0.
 */
package com.common.business.utils;

import android.text.TextUtils;

/**
 * 宽松的类型转换：转不了时返回默认值，不抛异常
 */
public class Converters {

    public static int convert(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // "12.0" 这类带小数的按整数部分
            try {
                // The double cast truncates toward zero and saturates: "-3.9" gives -3, and "1e12"
                // gives Integer.MAX_VALUE.
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
    }

    public static long convert(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
    }

    /**
     * 转成 clazz 类型。Integer/Long 转不了时为 0，String 用 toString，其他类型只做强转（不是该类型时为 null）
     */
    @SuppressWarnings("unchecked")
    public static <T> T convert(Object value, Class<T> clazz) {
        String text = value == null ? null : value.toString();
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(convert(text, 0));
        }
        if (clazz == Long.class) {
            return (T) Long.valueOf(convert(text, 0L));
        }
        if (clazz == String.class) {
            return (T) text;
        }
        // Other targets such as Boolean are not parsed: a String "true" with Boolean.class yields
        // null.
        return clazz.isInstance(value) ? (T) value : null;
    }
}
