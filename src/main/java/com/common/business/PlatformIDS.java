/*
 * Holds public, non-final static app IDs and secrets for the third-party login, map, payment,
 * storage and shop services, with separate release and debug values for WeChat login.
 */
package com.common.business;

public class PlatformIDS {
    /**
     * ###微信登录ID
     */
    public static String WX_APPID_RELEASE = "YOUR_WX_APPID_RELEASE";

    /**
     * These fields are not final, so any code can reassign them at runtime, and readers see
     * whatever value was assigned last.
     */
    public static String WX_APPSECRET_RELEASE = "YOUR_WX_APPSECRET_RELEASE";

    /**
     * The debug pair mirrors the release pair above, and nothing in this class decides which pair
     * is used.
     */
    public static String WX_APPID_DEBUG = "YOUR_WX_APPID_DEBUG";

    public static String WX_APPSECRET_DEBUG = "YOUR_WX_APPSECRET_DEBUG";

    //高德ID
    public static String GAODE_APP_KEY_RELEASE = "YOUR_GAODE_APP_KEY";

    /**
     * 微信支付ID
     */
    public static String WX_PAY_APPID_RELEASE = "YOUR_WX_PAY_APPID";

    /**
     * ###七牛
     */
    public static String QINNIU_CLIENT_ID = "YOUR_QINIU_CLIENT_ID";

    /**
     * ###qq
     */

    public static String QQ_APPID = "YOUR_QQ_APPID";

    public static String QQ_APPSECRET = "YOUR_QQ_APPSECRET";

    /**
     * ###sina
     */

    public static String SINA_APPID = "YOUR_SINA_APPID";

    public static String SINA_APPSECRET = "YOUR_SINA_APPSECRET";

    /**
     * ###有赞
     */

    public static String YOUZAN_CLIENT_ID = "YOUR_YOUZAN_CLIENT_ID";

    public static String YOUZAN_CLIENT_SECRET = "YOUR_YOUZAN_CLIENT_SECRET";
}
