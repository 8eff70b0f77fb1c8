/*
 * Names the keys of the API protocol. Most are header names built by prefixing HTTP_PRE, so
 * changing the prefix renames all of those at once. The *_KEY names, REQUEST_METHOD and
 * MRES_LENGTH are plain strings without the prefix. The *_VALUE constants are values for the
 * matching keys; ApiSDK writes the two version values and the passport "0" into their readers at
 * init.
 */
package com.renmera.net.api;

/**
 * API协议定义常量
 */
public class ApiProtocolConstants {
    // http 协议前缀
    public static final String HTTP_PRE = "lk-";


    // lk-appkey
    public static final String APP_KEY = HTTP_PRE + "appkey";
    // lk-devid
    public static final String DEVICE_ID = HTTP_PRE + "devid";
    // lk-uid
    public static final String USER_ID = HTTP_PRE + "uid";
    // lk-m
    public static final String APP_MAC_ADDR = HTTP_PRE + "m";

    // lk-imsi
    public static final String IMSI = HTTP_PRE + "imsi";
    // lk-imei
    public static final String IMEI = HTTP_PRE + "imei";
    // lk-sid
    public static final String SESSION_ID = HTTP_PRE + "sid";
    // lk-channel
    public static final String APP_CHANNEL = HTTP_PRE + "channel";
    // lk-appb
    public static final String APP_BUILD = HTTP_PRE + "appb";
    // lk-appv
    public static final String APP_VERSION = HTTP_PRE + "appv";
    // lk-screen
    public static final String DISPLAY_SCREEN = HTTP_PRE + "screen";
    // lk-network
    public static final String NET_TYPE = HTTP_PRE + "network";
    // lk-location
    public static final String LOCATION = HTTP_PRE + "location";
    // lk-city
    public static final String LOCATION_CITY = HTTP_PRE + "city";
    // lk-timestamp
    public static final String TIMESTAMP = HTTP_PRE + "timestamp";
    // lk-tenantid
    public static final String APP_TENANT = HTTP_PRE + "tenantid";
    // lk-sign
    public static final String SIGN = HTTP_PRE + "sign";
    // lk-sdkv
    public static final String SDK_VERSION = HTTP_PRE + "sdkv";
    /**
     * Written into ApiSdkVersionPReader during ApiSDK init, and also substituted for the
     * sdk_version placeholder in the stored user-agent string.
     */
    public static final String SDK_VERSION_VALUE = "2.0.0";
    // lk-apiv
    public static final String API_VERSION = HTTP_PRE + "apiv";
    // lk-pv
    public static final String API_PROTOCOL_VERSION = HTTP_PRE + "pv";
    /**
     * Written into ApiProtocolVersionPReader during ApiSDK init; the H5 parameter list uses a
     * separate web protocol version reader instead.
     */
    public static final String API_PROTOCOL_VERSION_VALUE = "2.0.0";

    public static final String DEVICE_TYPE = HTTP_PRE + "devicetype";
    /**
     * Each *_KEY constant carries no lk- prefix, so it is a different string from the header name
     * it is paired with.
     */
    public static final String DEVICE_TYPE_KEY = "devicetype_key";


    public static final String CLIENT_ID = HTTP_PRE + "clientid";
    public static final String CLIENT_ID_KEY = "clientid_key";

    public static final String ENABLE_PASSPORT = HTTP_PRE + "enablepassport";
    public static final String ENABLE_PASSPORT_KEY = "enablepassport_key";
    /**
     * ApiSDK init sets enable-passport to the NO value; setEnablePassport can replace it
     * afterwards with any non-blank string.
     */
    public static final String ENABLE_PASSPORT_VALUE_YES = "1";
    public static final String ENABLE_PASSPORT_VALUE_NO = "0";

    public static final String MTOKEN = HTTP_PRE + "mtoken";
    public static final String MTOKEN_KEY = "mtoken_key";

    public static final String INFO_TAG = HTTP_PRE + "x-tag";
    public static final String SSO_TOKEN = HTTP_PRE + "ssotoken";
    public static final String APP_ENV = HTTP_PRE + "env";

    public static final String REQUEST_METHOD = "_method";
    public static final String REQUEST_IS_DEBUG = HTTP_PRE + "debug";

    public static final String BIN_LENGTH = HTTP_PRE + "bin-length";
    /**
     * Unlike BIN_LENGTH, this is a plain mixed-case name without the lk- prefix.
     */
    public static final String MRES_LENGTH = "Mres-length";

    public static final String INFO_CPU = HTTP_PRE + "cpu";
    public static final String INFO_RAM = HTTP_PRE + "ram";
    public static final String RETURN_CODE = HTTP_PRE + "rtcode";
    public static final String RETURN_MESSAGE = HTTP_PRE + "rtmsg";
    public static final String NET_QUALITY = HTTP_PRE + "netquality";
    public static final String APP_EXTEND = HTTP_PRE + "ext";
    public static final String RESPONSE_TYPE = HTTP_PRE + "rttype";
    public static final String RETURN_DEBUG_MESSAGE = HTTP_PRE + "debugmsg";


    public static final String WEB_PROTOCOL_VERSION = HTTP_PRE + "webpv";
}
