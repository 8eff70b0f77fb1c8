/*
 * Stores Serializable objects as text in a private SharedPreferences file: serializableOut writes
 * the object with ObjectOutputStream, turns the bytes into a string with the package's Base64
 * helper and saves it asynchronously with apply, and serializableIn reverses those steps. Both
 * obtain the preferences from getPreferences, which needs the SdkConfig application context;
 * without it a save does nothing and a read returns null.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmera.sdk.common.config.SdkConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 以 Java 序列化 + Base64 的方式把对象存入 SharedPreferences
 */
public class PrefUtil {

    private static final String TAG = "PrefUtil";
    private static final String PREF_NAME = "lk_serializable_pref";

    private PrefUtil() {
    }

    /**
     * 保存对象。obj 为 null 时删除该 key；obj 必须实现 Serializable，否则不保存并打印日志。
     */
    public static void serializableOut(Object obj, String key) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return;
        }
        if (obj == null) {
            // Storing null removes the key, so a later serializableIn returns null.
            sp.edit().remove(key).apply();
            return;
        }
        if (!(obj instanceof Serializable)) {
            LogUtils.e(TAG, "serializableOut failed, not Serializable: " + obj.getClass().getName());
            return;
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Flushing before toByteArray makes sure the buffered object data has reached the byte
            // stream.
            oos.flush();
            sp.edit().putString(key, Base64.encode(bos.toByteArray())).apply();
        } catch (Exception e) {
            LogUtils.e(TAG, "serializableOut error: " + e);
        } finally {
            // Closing the object stream also closes the byte stream beneath it, and runs on
            // success and failure alike.
            SilentCloseUtil.closeSilently(oos);
        }
    }

    /**
     * 读取对象，不存在或反序列化失败（例如类结构已变化）时返回 null。
     */
    public static Object serializableIn(String key) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return null;
        }
        String value = sp.getString(key, null);
        if (value == null || value.length() == 0) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value)));
            // Returns whatever type was stored, so the caller must cast; a missing class or a
            // decoding error lands in the catch and yields null.
            return ois.readObject();
        } catch (Exception e) {
            LogUtils.e(TAG, "serializableIn error: " + e);
            return null;
        } finally {
            SilentCloseUtil.closeSilently(ois);
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = SdkConfig.getApplicationContext();
        if (context == null) {
            LogUtils.e(TAG, "no application context");
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
