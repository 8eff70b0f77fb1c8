/*
 * Holds the shared string constants: key names for entries in XState's map, two action strings,
 * and a replacement token. initPhoneInfo fills the imei, imsi, deviceId, ua, screen width, screen
 * height and CPU keys; the other keys are read or written outside this class.
 */
package com.renmera.sdk.common.xstate;

public class XStateConstants {

    /**
     * A literal token, not a version number. Any substitution of it happens outside this class.
     */
    public static final String SDK_VERSION_REPLACE_VALUE = "$$#sdk_version#$$";

    /**
     * These values are the exact strings used as map keys, so changing one makes existing readers
     * and writers stop finding each other's entries.
     */
    public static final String KEY_TIME = "t";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_UA = "ua";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_APP_SSO_TOKEN = "key_app_sso_token";
    public static final String KEY_SID = "sid";
    public static final String KEY_SID_ECODE = "sid_ecode";
    public static final String KEY_USER_ID = "userId";
    /**
     * initPhoneInfo logs this key but never fills it, so it holds a value only after setValue
     * stores one.
     */
    public static final String KEY_APP_EXTEND = "key_app_extend";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_CITY = "city";
    public static final String KEY_DEVICE_ID = "deviceId";
    public final static String KEY_NQ = "nq";
    /**
     * Action string paired with KEY_NQ; its value follows a different naming pattern from the key
     * itself.
     */
    public static final String ACTION_NQ = "com.lanvivia.xstate.nq";

    public static final String KEY_SCREEN_INFO = "screen_info";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_SCREEN_HEIGHT = "screen_height";
    public static final String KEY_APP_ENV_KEY = "appEnv";
    public static final String KEY_APP_TENANT_ID = "tenant_id";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_APP_SECRET = "appSecret";
    /**
     * Its value is the "hardware - count - abi" string built by XState's CPU reader.
     */
    public static final String KEY_APP_CPU_KEY = "appCPU";
    public static final String KEY_APP_RAM_KEY = "appRam";

    public static final String KEY_APP_CHANNEL = "appChannel";

    public static final String KEY_APP_TAG_KEY = "app_tag";

    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_APP_BUILD = "appBuild";
    public static final String KEY_APP_BACKGROUND = "AppBackground";
    public static final String KEY_API_SDK_VERSION = "apiSdk_v";
    public static final String KEY_API_PROTOCOL_VERSION = "api_pv";
    public static final String KEY_WEB_PROTOCOL_VERSION = "web_pv";
    public static final String KEY_TIME_OFFSET = "t_offset";
    public static final String KEY_NET_TYPE = "netType";
    /**
     * Action string paired with KEY_NET_TYPE, following the same pattern as ACTION_NQ.
     */
    public static final String ACTION_NET_TYPE = "com.lanvivia.xstate.netType";

}
