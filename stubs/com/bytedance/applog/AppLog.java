// Stand-in for ByteDance's A/B test and analytics SDK (com.bytedance.applog, RangersAppLog), not served: AppLog.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the app hands it in memory instead of sending it: events go to {@link #events()}
 * (with the user unique id of the moment). A/B values come from {@link #setAbConfigs}, which stands
 * for the experiment values the server hands out; with none set, a key gets its default.
 */
public final class AppLog {

    /** One reported event. */
    public static final class Event {
        public final String name;
        public final String userUniqueId;
        public final JSONObject params;

        Event(String name, String userUniqueId, JSONObject params) {
            this.name = name;
            this.userUniqueId = userUniqueId;
            this.params = params;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Object> AB_CONFIGS = new HashMap<>();
    private static volatile InitConfig config;
    private static volatile String userUniqueId;
    private static volatile boolean encryptAndCompress;
    private static volatile Map<String, Object> headerInfo = new HashMap<>();

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (initConfig.logger != null) {
            initConfig.logger.log("init appId=" + initConfig.appId + " channel=" + initConfig.channel, null);
        }
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /** Custom header fields sent with every event. */
    public static void setHeaderInfo(HashMap<String, Object> header) {
        headerInfo = header != null ? new HashMap<>(header) : new HashMap<>();
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** Reports an event; dropped before {@link #init}. */
    public static void onEventV3(String event, JSONObject params) {
        if (config == null || event == null) {
            return;
        }
        EVENTS.add(new Event(event, userUniqueId, params));
    }

    /**
     * The experiment value for key, or defaultValue when A/B is off, the key has no value, or the
     * value is of another type than the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAbConfig(String key, T defaultValue) {
        InitConfig c = config;
        if (c == null || !c.abEnable) {
            return defaultValue;
        }
        Object value;
        synchronized (AB_CONFIGS) {
            value = AB_CONFIGS.get(key);
        }
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    /** The experiment values the A/B server hands this user. */
    public static void setAbConfigs(Map<String, Object> values) {
        synchronized (AB_CONFIGS) {
            AB_CONFIGS.clear();
            AB_CONFIGS.putAll(values);
        }
    }

    /** Events reported since start, oldest first. */
    public static List<Event> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
