/*
 * Tells which CDN an image URL comes from by its host. It also rewrites a URL with a width tier
 * and a quality parameter.
 */
package com.renmera.commonui.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Description: 图片 CDN 工具（七牛）。
 * 七牛 CDN 域名为 img/cdn/apk.fitapp.example，火山 CDN 域名为 res.fitapp.example（见 ImgUtils.replaceUrlQNToHS）。
 */
public class CDNUtils {

    public enum CDNHOStType {
        /**
         * 不是 CDN 图片
         */
        NULL,
        QiNiu,
        HS
    }

    /**
     * 七牛图片拼装的参数：1-七牛参数 2-火山参数，其他不拼装
     */
    public static int Android_fitness_CDN0829_qiniu_params = 1;

    /**
     * 火山图片拼装的参数：1-火山参数 2-七牛参数 3-不拼装
     */
    public static int Android_fitness_CDN0829_huoshan_params = 1;

    private static final String[] QINIU_HOSTS = {"img.fitapp.example", "cdn.fitapp.example", "apk.fitapp.example"};
    private static final String HS_HOST = "res.fitapp.example";

    /**
     * 根据图片地址的域名判断来自哪个 CDN
     */
    public static CDNHOStType getSourse(String url) {
        if (TextUtils.isEmpty(url)) {
            return CDNHOStType.NULL;
        }
        // Uri.parse finds no host in text without a scheme and authority, such as a bare file
        // path, so that gives NULL. Hosts are compared ignoring case.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return CDNHOStType.NULL;
        }
        for (String qiniuHost : QINIU_HOSTS) {
            if (qiniuHost.equalsIgnoreCase(host)) {
                return CDNHOStType.QiNiu;
            }
        }
        if (HS_HOST.equalsIgnoreCase(host)) {
            return CDNHOStType.HS;
        }
        return CDNHOStType.NULL;
    }

    /**
     * 七牛参数：等比缩放到宽度档位并指定质量，例如宽 300、质量 75 得到 "url?imageView2/2/w/420/q/75"。
     * 地址为空、宽高都不大于 0 或质量不在 1..100 时原样返回。
     */
    public static String getImageUrlFeature(String imgUrl, int desiredWidth, int desiredHeight, int quality) {
        if (!TextUtils.isEmpty(imgUrl) && (desiredWidth > 0 || desiredHeight > 0) && quality > 0 && quality <= 100) {
            // 去掉原有的 ? 参数，避免重复拼装
            String pureUrl = imgUrl.split("\\?")[0];
            // Only the width reaches the URL. Width 0 with height 500 passes the check above and
            // gets the 210 tier.
            return pureUrl + "?imageView2/2/w/" + getDesiredWidth(desiredWidth) + "/q/" + quality;
        }
        return imgUrl;
    }

    /**
     * 与 CDNUtilsHS 相同的宽度档位：210、420、640、1280
     */
    private static int getDesiredWidth(int desiredWidth) {
        // Widths round up to the next tier: 100 gives 210, 421 gives 640, and anything over 640,
        // even 3000, gives 1280.
        if (desiredWidth <= 210) {
            return 210;
        } else if (desiredWidth <= 420) {
            return 420;
        } else if (desiredWidth <= 640) {
            return 640;
        }
        return 1280;
    }
}
