/*
 * Typed getters over a bridge ReadableMap that tolerate bad input. Each one checks the key's
 * presence and exact bridge type through has() before reading, and otherwise returns the caller's
 * default, so a missing, null or wrong-typed value does not throw here.
 */
package com.renmera.rn.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.List;

/**
 * 从 RN 传入的 ReadableMap 中安全取值：map 为空、没有该 key、值为 null 或类型不符时返回默认值
 */
public class RNDataProcessor {

    /**
     * A present key with a null value has type Null, so it fails the type check and the default is
     * used.
     */
    private static boolean has(ReadableMap map, String key, ReadableType type) {
        return map != null && key != null && map.hasKey(key) && map.getType(key) == type;
    }

    public static String getString(ReadableMap map, String key, String defaultValue) {
        return has(map, key, ReadableType.String) ? map.getString(key) : defaultValue;
    }

    /**
     * 数字按 JS 的 double 取整（截断），例如 2.9 -> 2
     */
    public static int getInt(ReadableMap map, String key, int defaultValue) {
        // The cast truncates toward zero and saturates out-of-range values; for example, -2.9
        // becomes -2 and 1e12 becomes Integer.MAX_VALUE.
        return has(map, key, ReadableType.Number) ? (int) map.getDouble(key) : defaultValue;
    }

    public static double getDouble(ReadableMap map, String key, double defaultValue) {
        return has(map, key, ReadableType.Number) ? map.getDouble(key) : defaultValue;
    }

    public static boolean getBoolean(ReadableMap map, String key, boolean defaultValue) {
        return has(map, key, ReadableType.Boolean) ? map.getBoolean(key) : defaultValue;
    }

    /**
     * 数字数组，非数字的元素跳过；没有该数组时返回空 list
     */
    public static List<Double> getList(ReadableMap map, String key) {
        List<Double> list = new ArrayList<>();
        if (has(map, key, ReadableType.Array)) {
            ReadableArray array = map.getArray(key);
            for (int i = 0; i < array.size(); i++) {
                // Null, string and other non-number entries are skipped, so indexes in the result
                // may not match those in the JS array.
                if (array.getType(i) == ReadableType.Number) {
                    list.add(array.getDouble(i));
                }
            }
        }
        return list;
    }
}
