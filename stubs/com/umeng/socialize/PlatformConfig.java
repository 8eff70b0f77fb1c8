// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig (the Umeng share SDK is not
// served): the app ids and keys of each share platform, as the app configures them.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    /** One platform's configuration; an unconfigured platform has an empty app id. */
    public static class Platform {
        private String appId = "";
        private String appSecret = "";
        private String redirectUrl = "";

        public String getAppid() {
            return appId;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);
    private static String wxFileProvider;
    private static String qqFileProvider;

    static {
        // 微信与朋友圈、QQ 与 QQ 空间各共用一份配置
        Platform weixin = new Platform();
        Platform qq = new Platform();
        CONFIGS.put(SHARE_MEDIA.WEIXIN, weixin);
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, weixin);
        CONFIGS.put(SHARE_MEDIA.QQ, qq);
        CONFIGS.put(SHARE_MEDIA.QZONE, qq);
        CONFIGS.put(SHARE_MEDIA.SINA, new Platform());
    }

    public static void setWeixin(String appId, String appSecret) {
        set(SHARE_MEDIA.WEIXIN, appId, appSecret, null);
    }

    public static void setQQZone(String appId, String appKey) {
        set(SHARE_MEDIA.QQ, appId, appKey, null);
    }

    public static void setSinaWeibo(String appId, String appSecret, String redirectUrl) {
        set(SHARE_MEDIA.SINA, appId, appSecret, redirectUrl);
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    /** Never null: a platform nobody configured answers an empty app id. */
    public static Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = media == null ? null : CONFIGS.get(media);
        return platform != null ? platform : new Platform();
    }

    private static void set(SHARE_MEDIA media, String appId, String appSecret, String redirectUrl) {
        Platform platform = CONFIGS.get(media);
        platform.appId = appId == null ? "" : appId;
        platform.appSecret = appSecret == null ? "" : appSecret;
        platform.redirectUrl = redirectUrl == null ? "" : redirectUrl;
    }
}
