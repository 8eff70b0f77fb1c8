// Stand-in for Aliyun Log Service's Android trace SDK (not served): JSONUtils.
package com.aliyun.sls.android.ot.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers that never throw. */
public final class JSONUtils {

    private JSONUtils() {
    }

    /** Puts key -> value; an invalid key or value (e.g. NaN) is left out. */
    public static void put(JSONObject object, String key, Object value) {
        if (object == null || key == null) {
            return;
        }
        try {
            object.put(key, value);
        } catch (JSONException ignore) {
        }
    }
}
