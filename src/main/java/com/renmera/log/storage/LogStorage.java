/*
 * Keeps log records in an MMKV store as serialized byte arrays keyed by log id, through static
 * methods that share one store handle. init must run first: it initializes MMKV and opens the
 * named store, and every other method throws IllegalStateException while the handle is still null.
 * changeStorage swaps the handle, so later writes and reads go to another store while the old one
 * keeps its entries. Reads deserialize each entry, and entries that fail are deleted in one batch
 * after the scan.
 */
package com.renmera.log.storage;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.log.Record;
import com.renmera.log.utils.DebugLogger;
import com.renmera.sdk.common.utils.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>日志存储类</p>
 *
 */
public class LogStorage {
    private static final String TAG = "LogStorage";
    /**
     * Handle to the current store, shared by all methods; null until init runs, and replaced by
     * changeStorage.
     */
    private static MMKV mmkvInstance = null;
    private static String LEOLOG_STORAGE_NAME = "renmera_log";

    /**
     * 初始化
     */
    public static void init(Context context, String storageName) {
        // MMKV.initialize runs before the name check, so an empty name still initializes MMKV and
        // then throws with the handle unchanged, which is null on a first call.
        MMKV.initialize(context);
        if (TextUtils.isEmpty(storageName)) {
            throw new IllegalArgumentException("storage name must not be empty");
        }
        LEOLOG_STORAGE_NAME = storageName;
        mmkvInstance = MMKV.mmkvWithID(LEOLOG_STORAGE_NAME);
    }

    /**
     * 修改存储容器，保证表结构相同，容器名称由外部保证唯一性
     * 当前程序在运行时将后续的日志写入新的容器中
     */
    public static void changeStorage(String storageName) {
        if (TextUtils.isEmpty(storageName)) {
            throw new IllegalArgumentException("storage name must not be empty");
        }
        LEOLOG_STORAGE_NAME = storageName;
        mmkvInstance = MMKV.mmkvWithID(LEOLOG_STORAGE_NAME);
    }

    /**
     * 日志存储
     */
    public static void putLog(String id, Record record) {
        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }

        try {
            // The same id overwrites the existing entry; if serialization fails, the record is
            // only logged and not stored, and the caller is not told.
            byte[] value = SerializationUtils.serialize(record);
            mmkvInstance.encode(id, value);
            DebugLogger.d(TAG, String.format("putLog---%s success. Total:%s-%s", id, mmkvInstance.count(), mmkvInstance.totalSize()));
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "putLog Exception:" + e);
        }
    }

    /**
     * 获取日志
     */
    public static Map<String, Record> pullLog(int pullLimit) {
        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }

        Map<String, Record> result = new HashMap<>();
        // Keys are taken in whatever order allKeys returns them, so a limited pull does not pick
        // records by id or by age.
        String[] allKey = mmkvInstance.allKeys();
        if (allKey != null) {
            List<String> removeKeys = new ArrayList<>();
            Record record;
            int pullCount = 0;
            for (String key : allKey) {
                try {
                    byte[] value = mmkvInstance.decodeBytes(key);
                    record = (Record) SerializationUtils.deserialize(value);
                    // The limit is checked only after a record is decoded: with pullLimit 2 and
                    // three good entries, the third is decoded and then dropped by the break. With
                    // pullLimit 0 or less, the result is always empty, but entries that fail
                    // before the first good one are still removed. Entries after the break are
                    // never checked.
                    if (pullCount < pullLimit) {
                        result.put(key, record);
                        pullCount++;
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    //出现异常，丢掉本条日志，记录日志key，统一删除
                    removeKeys.add(key);
                    e.printStackTrace();
                    LogUtils.d(TAG, "pullLog Exception:" + e);
                }
            }
            // Broken keys are collected and removed after the loop rather than while iterating
            // over the key array.
            if (removeKeys.size() > 0) {
                mmkvInstance.removeValuesForKeys(removeKeys.toArray(new String[removeKeys.size()]));
            }
        }
        return result;
    }

    /**
     * 一次性取出所有日志
     */
    public static Map<String, Record> pullLog() {
        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }

        Map<String, Record> result = new HashMap<>();
        String[] allKey = mmkvInstance.allKeys();
        if (allKey != null) {
            List<String> removeKeys = new ArrayList<>();
            Record record;
            for (String key : allKey) {
                try {
                    byte[] value = mmkvInstance.decodeBytes(key);
                    // Same scan as the limited pull but with no cap; a failure here is only
                    // printed and is not sent to LogUtils.
                    record = (Record) SerializationUtils.deserialize(value);
                    result.put(key, record);
                } catch (Exception e) {
                    //出现异常，丢掉本条日志，记录日志key，统一删除
                    removeKeys.add(key);
                    e.printStackTrace();
                }
            }
            if (removeKeys.size() > 0) {
                mmkvInstance.removeValuesForKeys(removeKeys.toArray(new String[removeKeys.size()]));
            }
        }
        return result;
    }

    /**
     * 根据日志id删除日志
     */
    public static void removeLogs(String[] keys) {
        if (mmkvInstance == null) {
            throw new IllegalStateException("Must call init first");
        }
        // A null or empty key array does nothing; unknown ids are passed to MMKV as they are.
        if (keys != null && keys.length > 0) {
            mmkvInstance.removeValuesForKeys(keys);
            DebugLogger.d(TAG, String.format("removeLogs---count=%s success. Total:%s-%s", keys.length, mmkvInstance.count(), mmkvInstance.totalSize()));
        }
    }
}
