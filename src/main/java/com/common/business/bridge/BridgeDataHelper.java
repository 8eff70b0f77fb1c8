/*
 * Process-wide singleton that stores values for bridge callers in two places. One is a plain
 * in-memory map. The other is the default MMKV store, where values are written under the caller's
 * key. Alongside each saved key, a second store named "renmera_bridge_mmkv" records a small
 * integer type tag. getFromDisk reads that tag to rebuild the value as Integer, Boolean, Float,
 * Double, String, JSONObject or JSONArray. Values therefore round-trip with their type only when
 * written through saveInDisk.
 */
package com.common.business.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用以得到相对应的结果进行保存
 */
public class BridgeDataHelper {
    private static final String TAG = "BridgeDataHelper";

    /**
     * Per-instance map that lives as long as the singleton; it is not synchronized.
     */
    private Map<String, Object> map;

    private BridgeDataHelper() {
        map = new HashMap<>();
    }

    private static Context mContext;

    public static void attachContext(Context context) {
        mContext = context;
    }

    public static BridgeDataHelper getInstance() {
        // A missing context is only logged; the instance is still created and returned.
        if (mContext == null) {
            LogUtils.e(TAG, "mContext is null please init context first with application");
        }
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (BridgeDataHelper.class) {
                if (instance == null) {
                    instance = new BridgeDataHelper();
                }
            }
        }

        return instance;
    }

    private static volatile BridgeDataHelper instance;

    public void saveInMemory(String key, Object obj) {
        // Empty keys and null values are ignored, so getFromMemory returning null can mean the key
        // was never saved.
        if (TextUtils.isEmpty(key) || obj == null) {
            return;
        }
        map.put(key, obj);
    }

    public void saveInDisk(String key, Object obj) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Clears any old value and tag first, so a key saved earlier as one type does not keep a
        // stale entry when saved again as another.
        removeKey(key);
        // Type tags: 0 plain string, 1 Integer, 2 Boolean, 3 Float, 4 Double, 5 JSONObject, 6
        // JSONArray.
        int type = 0;
        if (obj instanceof Integer) {
            type = 1;
            MMKVManager.getInstance().setInteger(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            type = 2;
            MMKVManager.getInstance().setBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            type = 3;
            MMKVManager.getInstance().setFloat(key, (Float) obj);
        } else if (obj instanceof Double) {
            type = 4;
            MMKVManager.getInstance().setDouble(key, (Double) obj);
        } else {
            if (obj instanceof JSONObject) {
                type = 5;
            } else if (obj instanceof JSONArray) {
                type = 6;
            }
            // Every other object is stored as its String.valueOf text. A JSONObject becomes its
            // JSON text and a null value becomes "null", both tagged accordingly.
            MMKVManager.getInstance().setString(key, String.valueOf(obj));
        }
        // The tag goes in the separate store under the same key; getFromDisk depends on it to pick
        // the right getter.
        MMKVManager.getInstance("renmera_bridge_mmkv").setInteger(key, type);
    }

    /**
     * 如果原来有对应的Key，则需要先进行清除
     */
    private void removeKey(String key) {
        // Presence is checked in the default store only; when the value is absent there, neither
        // entry is removed.
        if (MMKVManager.getInstance().contains(key)) {
            MMKVManager.getInstance("renmera_bridge_mmkv").remove(key);
            MMKVManager.getInstance().remove(key);
        }
    }

    public boolean isJsonObj(String res) {
        return !TextUtils.isEmpty(res) && res.startsWith("{") && res.endsWith("}");
    }

    public boolean isJsonArray(String res) {
        // Requires the text to open with "[{" and close with "}]", so "[]" or "[1,2]" return
        // false.
        return !TextUtils.isEmpty(res) && res.startsWith("[{") && res.endsWith("}]");
    }

    public Object getFromMemory(String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return null;

    }

    public Object getFromDisk(String key) {
        // The tag store decides presence: a key with no tag returns null even if a value exists in
        // the default store.
        if (!MMKVManager.getInstance("renmera_bridge_mmkv").contains(key)) {
            return null;
        }

        int type = MMKVManager.getInstance("renmera_bridge_mmkv").getInteger(key);
        String res = "";
        String error;
        Object result = null;
        // Tags outside 0 to 6 match no case and leave the result null.
        switch (type) {
            case 0:
                result = MMKVManager.getInstance().getString(key);
                break;
            case 1:
                result = MMKVManager.getInstance().getInteger(key);
                break;
            case 2:
                result = MMKVManager.getInstance().getBoolean(key);
                break;
            case 3:
                result = MMKVManager.getInstance().getFloat(key);
                break;
            case 4:
                result = MMKVManager.getInstance().getDouble(key);
                break;
            case 5:
                // The raw string is kept as the result, so a failed parse still returns the stored
                // text rather than null.
                res = MMKVManager.getInstance().getString(key);
                result = res;
                try {
                    result = new JSONObject(res);
                } catch (Exception e) {
                    error = "type is JSONARRAY,but res is not";
                    LogUtils.w(TAG, error);
                }
                break;
            case 6:
                res = MMKVManager.getInstance().getString(key);
                result = res;
                try {
                    result = new JSONArray(res);
                } catch (Exception e) {
                    error = "type is JSONARRAY,but res is not";
                    LogUtils.w(TAG, error);
                }
                break;
        }

        LogUtils.i(TAG, "getFromDisk" + " res is " + result + "==== type is " + type);
        return result;
    }
}
