// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: its error JSON.
package com.rich.oauth.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuildUtil {

    /** {"code": code, "msg": msg} */
    public static String getJsonString(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
