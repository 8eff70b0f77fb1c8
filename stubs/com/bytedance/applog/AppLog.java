// Stand-in for ByteDance's A/B test and analytics SDK (com.bytedance.applog, RangersAppLog), not served: AppLog.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends nothing: no analytics or A/B server is here, so events are dropped and every A/B key gets
 * its default.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        if (initConfig.logger != null) {
            initConfig.logger.log("init appId=" + initConfig.appId + " channel=" + initConfig.channel, null);
        }
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    /** Custom header fields sent with every event. */
    public static void setHeaderInfo(HashMap<String, Object> header) {
    }

    public static void setUserUniqueID(String id) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }

    /** The experiment value for key: no A/B server hands out values here, so defaultValue. */
    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }
}
