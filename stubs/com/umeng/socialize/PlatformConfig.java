// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig (the Umeng share SDK is not
// served): the app id of each share platform, as the app configures it.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    /** One platform's configuration; an unconfigured platform has an empty app id. */
    public static class Platform {
        private String appId = "";

        public String getAppid() {
            return appId;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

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
        set(SHARE_MEDIA.WEIXIN, appId);
    }

    public static void setQQZone(String appId, String appKey) {
        set(SHARE_MEDIA.QQ, appId);
    }

    public static void setSinaWeibo(String appId, String appSecret, String redirectUrl) {
        set(SHARE_MEDIA.SINA, appId);
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQFileProvider(String authority) {
    }

    /** Never null: a platform nobody configured answers an empty app id. */
    public static Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = media == null ? null : CONFIGS.get(media);
        return platform != null ? platform : new Platform();
    }

    private static void set(SHARE_MEDIA media, String appId) {
        Platform platform = CONFIGS.get(media);
        platform.appId = appId == null ? "" : appId;
    }
}
