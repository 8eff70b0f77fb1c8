/*
 * Turns a count of seconds into a zero-padded clock string, adding an hour field once an hour is
 * reached.
 */
package com.common.business.utils;

/**
 * 时间格式化
 */
public class TimeFormatUtil {

    /**
     * 秒转换为时间字符串（mm:ss 或 HH:mm:ss）
     */
    public static String secToTime(long seconds) {
        if (seconds <= 0)
            return "00:00";
        else {
            long minutes = seconds / 60;
            if (minutes < 60) {
                seconds = seconds % 60;
                return unitFormat(minutes) + ":" + unitFormat(seconds);
            } else {
                // For 3725 s: 62 minutes gives hour 1, minutes 2 and seconds 3725 − 3600 − 120 =
                // 5, so "01:02:05"; above 99 hours the result is fixed.
                long hour = minutes / 60;
                if (hour > 99)
                    return "99:59:59";
                minutes = minutes % 60;
                seconds = seconds - hour * 3600 - minutes * 60;
                return unitFormat(hour) + ":" + unitFormat(minutes) + ":" + unitFormat(seconds);
            }
        }
    }


    public static String unitFormat(long i) {
        String retStr = null;
        // Only 0–9 get a leading zero; negatives are printed as they are.
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
