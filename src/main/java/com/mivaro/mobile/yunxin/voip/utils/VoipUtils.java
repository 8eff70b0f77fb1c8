/*
 * Static helpers for the call module: debug-only logging, connectivity checks, system service
 * lookups, device model checks, call-time formatting, and the service address picked by the
 * helper's environment and split into scheme and host.
 */
package com.mivaro.mobile.yunxin.voip.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.mivaro.mobile.yunxin.voip.VoipHelper;

import java.util.Locale;

/**
 * 通话模块工具类：日志、网络、音频、机型判断、服务地址
 */
public class VoipUtils {

    /** 语音服务地址，按 VoipHelper 的环境选用（可在启动时改为其他地址） */
    public static String HOST_SIT = "https://sit-voip.call-server.example";
    /**
     * These address fields are public and not final, so a reassignment made at startup is seen by
     * every later getHost() call.
     */
    public static String HOST_XGPRE = "https://pre-voip.call-server.example";
    public static String HOST_PRD = "https://voip.call-server.example";

    public static void print(String tag, String msg) {
        VoipHelper helper = VoipHelper.getInstance();
        // Logs nothing when the helper is not yet created or is not in debug mode.
        if (helper != null && helper.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Being connected is not enough: the active network must also be of the Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 距离传感器不可靠的机型（贴耳检测误报），不启用贴耳黑屏
     */
    public static boolean isBuggyProximitySensor() {
        // Model names are compared ignoring case; any other device returns false.
        return "SCH-I535".equalsIgnoreCase(Build.MODEL) || "GT-I9300".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isXiaoMi4C() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && "Mi-4c".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isXiaoMi4S() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && "MI 4S".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * 通话时长（毫秒）格式化为 HH:mm:ss，例如 3,725,000 得 "01:02:05"
     */
    public static String formatCallTime(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at 24: 90,000,000 ms gives "25:00:00". The part below one second is
        // dropped.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 当前环境的服务地址
     */
    private static String getHost() {
        VoipHelper helper = VoipHelper.getInstance();
        // Without a helper, the production address is used; an unknown environment value also
        // falls to the default branch.
        int environment = helper == null ? VoipHelper.ENVIRONMENT_PRD : helper.getEnvironment();
        switch (environment) {
            case VoipHelper.ENVIRONMENT_SIT:
                return HOST_SIT;
            case VoipHelper.ENVIRONMENT_XGPRE:
                return HOST_XGPRE;
            default:
                return HOST_PRD;
        }
    }

    /**
     * 服务地址的协议："http" 或 "https"
     */
    public static String getHttps() {
        return getHost().startsWith("http://") ? "http" : "https";
    }

    /**
     * 服务地址去掉协议，例如 "voip.call-server.example"
     */
    public static String getBaseURL() {
        String host = getHost();
        int index = host.indexOf("://");
        // An address with no "://" is returned whole.
        return index >= 0 ? host.substring(index + 3) : host;
    }
}
