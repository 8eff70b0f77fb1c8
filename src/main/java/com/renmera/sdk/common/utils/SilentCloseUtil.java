/*
 * Closes any Closeable, swallowing an Exception from close but letting an Error propagate;
 * PrefUtil calls it from its finally blocks.
 */
package com.renmera.sdk.common.utils;

import java.io.Closeable;

/**
 * 静默关闭流，忽略 null 与关闭时的异常
 */
public class SilentCloseUtil {

    private SilentCloseUtil() {
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
            // 关闭失败不影响调用方
        }
    }
}
