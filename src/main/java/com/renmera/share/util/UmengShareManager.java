/*
 * Configures share platform keys and file-provider authorities once per process. The first init
 * call creates the singleton and pushes the QQ, Weibo and WeChat settings to PlatformConfig; later
 * calls are ignored because mInstance is already set. The shorter overload forwards a null
 * provider prefix, which selects the fixed default authority.
 */
package com.renmera.share.util;

import android.text.TextUtils;

import com.common.business.config.ShareConfig;
import com.renmera.sdk.common.utils.LogUtils;
import com.umeng.socialize.PlatformConfig;

/**
 * 第三方分享的配置单例
 */
public class UmengShareManager {

    private static UmengShareManager mInstance;
    /**
     * Overwritten by the first init call and otherwise only logged.
     */
    private static boolean isDebug = true;
    private static final String TAG = "UmengShareManager";


    /**
     *
     * @param fileProviderString 分享的开头部分名字
     * @param debug  是否测试环境
     * @param qqappId QQ分享的参数
     * @param qqAppKet QQ分享的参数
     * @param wxAppIdDebug 测试环境的微信分享的参数(未使用)
     * @param wxAppKetDebug 测试环境的微信分享的参数(未使用)
     * @param wxAppId  线上环境的微信分享的参数
     * @param wxAppKey 线上环境的微信分享的参数
     * @param sinaAppId 新浪微博分享的参数
     * @param sinaAppKey 新浪微博分享的参数
     */

    public static void init(String fileProviderString, boolean debug, String qqappId, String qqAppKet, String wxAppIdDebug, String wxAppKetDebug, String wxAppId, String wxAppKey, String sinaAppId, String sinaAppKey) {
        if (mInstance == null) {
            mInstance = new UmengShareManager();
            isDebug = debug;
            LogUtils.i(TAG, "========init PlatformConfig ShareLibEnv.getInstance().isDebug = " + isDebug);

            PlatformConfig.setQQZone(qqappId, qqAppKet);
            PlatformConfig.setSinaWeibo(sinaAppId, sinaAppKey, ShareConfig.weiboRequestUrl);

            String providerString;
            // A non-empty prefix is joined to "fileprovider" with no separator added:
            // "com.example." gives "com.example.fileprovider", while "com.example" gives
            // "com.examplefileprovider".
            providerString = TextUtils.isEmpty(fileProviderString) ? "com.renmera.fitness.fileprovider" : "" +
                    fileProviderString+"fileprovider";

            PlatformConfig.setWeixin(wxAppId, wxAppKey);
            // WeChat and QQ get the same authority, so both share files through one provider.
            PlatformConfig.setWXFileProvider(providerString);
            PlatformConfig.setQQFileProvider(providerString);

        }
    }





    public static void init(boolean debug, String qqappId, String qqAppKet, String wxAppIdDebug, String wxAppKetDebug, String wxAppId, String wxAppKey, String sinaAppId, String sinaAppKey) {
        init(null, debug, qqappId, qqAppKet, wxAppIdDebug, wxAppKetDebug, wxAppId, wxAppKey, sinaAppId, sinaAppKey);
    }

}
