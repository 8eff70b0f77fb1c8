/*
 * Holds SIP addressing constants; the format strings take positional arguments, so PROXY_FORMAT
 * with a host and an integer port gives sip:host:port.
 */
package com.mivaro.mobile.yunxin.voip;

/**
 * 常量定义
 */
public class VoipConstant {

    /**
     * 音视频域名
     */
    public static final String DOMAIN = "call-server.example";

    public static final String ACCOUNT_ID_FORMAT = "sip:%1$s@call-server.example";

    public static final String REGISTRAR = "sip:call-server.example";

    public static final String PROXY_FORMAT = "sip:%1$s:%2$d";

    public static final String BUDDY_URI_FORMAT = "sip:%1$s@%2$s";
}
