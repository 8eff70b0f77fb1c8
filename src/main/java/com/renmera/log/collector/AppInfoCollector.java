/*
 * Static lookups of app-level fields for log records. The app key and channel are read from the
 * network layer's shared readers, the version from the package through AppStatusUtils, and the
 * language from the default locale. Nothing is cached, so each call reads the current value.
 */
package com.renmera.log.collector;

import android.content.Context;

import com.renmera.net.reader.AppChannelPReader;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.sdk.common.utils.AppStatusUtils;

import java.util.Locale;

/**
 * @desc 应用信息采集类：appKey 与渠道取自网络层公共参数（ApiSDK 启动时写入）
 */
public final class AppInfoCollector {

    private AppInfoCollector() {
    }

    /**
     * 应用标识，未配置时为 null，日志 SDK 在此之前不可用（见 LeoLogSdk.available）
     */
    public static String getAppKey() {
        return AppKeyPReader.getInstance().getValue();
    }

    public static String getAppVersion(Context context) {
        // A null context short-circuits to null instead of reaching AppStatusUtils.
        if (context == null) {
            return null;
        }
        return AppStatusUtils.getVersionName(context);
    }

    /**
     * 系统语言，如 "zh"
     */
    public static String getAppLanguage() {
        // Read on each call, so a locale change while the process runs shows up in the next
        // record.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 渠道名
     */
    public static String getChannleName() {
        return AppChannelPReader.getInstance().getValue();
    }
}
