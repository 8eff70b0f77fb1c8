/*
 * Supplies wall-clock timestamps in milliseconds since the epoch for timing logs.
 */
package com.renmera.qrscanner.utils;

public class TimeAnalysisUtil {
    /**
     * 返回系统时间戳
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
