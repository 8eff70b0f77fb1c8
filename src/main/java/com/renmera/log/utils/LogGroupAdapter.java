/*
 * Converts Record objects into log groups for the log service SDK. Each non-static field declared
 * on the record's class becomes a content entry keyed by the field name and holding its string
 * value. The record's server_time, in milliseconds, becomes the log time in seconds. Both convert
 * overloads share convertRecordToLog and leave null records out of the group.
 */
package com.renmera.log.utils;

import android.text.TextUtils;

import com.aliyun.sls.android.sdk.model.LogGroupJava;
import com.aliyun.sls.android.sdk.model.LogJava;
import com.renmera.log.Record;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * 日志Record转到日志组
 */
public class LogGroupAdapter {

    public static LogGroupJava convert(Collection<Record> records) {
        LogGroupJava logGroup = new LogGroupJava();
        for (Record r: records) {
            LogJava log = convertRecordToLog(r);
            if (null != log)
                logGroup.PutLog(log);
        }
        return logGroup;
    }

    public static LogGroupJava convert(Record record) {
        LogGroupJava logGroup = new LogGroupJava();
        LogJava log = convertRecordToLog(record);
        if (null != log)
            logGroup.PutLog(log);
        return logGroup;
    }

    private static LogJava convertRecordToLog(Record record) {
        if (null == record)
            return null;
        LogJava log = new LogJava();
        // Only fields declared on the runtime class are read; inherited fields are not included.
        Field[] fields = record.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // 过滤静态变量
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String key = field.getName();
            String value = null;
            try {
                // A field that can't be read is logged and treated as having no value.
                Object fieldValue = field.get(record);
                if (fieldValue != null) {
                    value = fieldValue.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null and empty values are left out, so the keys vary from record to record.
            if (!TextUtils.isEmpty(value))
                log.PutContent(key, value);
        }
        try {
            // Example: "123456" becomes 123 seconds. A non-numeric value throws, the exception is
            // caught and printed, and the log keeps no explicit time.
            String svrTime = record.getServer_time();
            if (null != svrTime)
                // 毫秒转换为秒
                log.PutTime((int) (Long.valueOf(svrTime.trim()) / 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log;
    }
}
