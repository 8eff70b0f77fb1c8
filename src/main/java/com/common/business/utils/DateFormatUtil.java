/*
 * Parses a date string with a SimpleDateFormat pattern chosen by the caller into epoch
 * milliseconds, using 0 as the single failure value.
 */
package com.common.business.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换
 */
public class DateFormatUtil {

    /**
     * 按 pattern 解析日期（本地时区），返回毫秒时间戳；解析不了时返回 0
     * 例如 getTimeStamp("20240105", "yyyyMMdd") 是 2024-01-05 00:00:00 的时间戳
     */
    public static long getTimeStamp(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects impossible dates such as "20240230" with yyyyMMdd, which then
            // return 0 instead of rolling over into March.
            format.setLenient(false);
            Date parsed = format.parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
