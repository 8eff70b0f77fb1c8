/*
 * Reads and writes values in one private preferences file, choosing the typed accessor from the
 * runtime type of the value or of the default.
 */
package com.mivaro.mobile.yunxin.voip.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通话模块的 SharedPreferences 读写，按默认值的类型存取
 */
public class SPUtils {

    public static final String FILE_NAME = "voip_share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            // Any other type is stored as its text. For example, a Double 1.5 becomes the string
            // "1.5" and must be read back with a String default.
            editor.putString(key, object.toString());
        }
        // apply() updates memory at once and writes to disk in the background, so no result is
        // reported.
        editor.apply();
    }

    /**
     * 返回值的类型与 defaultObject 相同；defaultObject 为 null 时按字符串读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            // Reading a key with a default of a different type than was stored throws
            // ClassCastException, for example a value saved as Long and read with an Integer
            // default.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
