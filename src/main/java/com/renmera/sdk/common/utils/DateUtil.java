package com.renmera.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * 按 pattern 以本地时区格式化，例如 getFormatTime(date, "yyyy-MM-dd") 返回 "2024-05-01"。
     * 使用 Locale.US，数字始终为 ASCII，结果不随系统语言变化，可以存下来做比较。
     * date 为 null 时返回空串；pattern 不合法时抛出 IllegalArgumentException。
     */
    public static String getFormatTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // SimpleDateFormat 非线程安全，每次新建
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
