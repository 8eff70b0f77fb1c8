/*
 * Collects device identifiers and hardware facts for log records through static accessors, most of
 * which forward to PhoneInfo or read android.os.Build. The ldid is looked up first in
 * SharedPreferences, then in a file at the built-in sdcard root, and is generated only when both
 * are empty. A value found on the sdcard or newly generated is written back, so later calls stop
 * at the first lookup. The secure device id is cached in a static field backed by
 * SharedPreferences, so it reads empty until setSecureDeviceId has stored one.
 */
package com.renmera.log.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.renmera.log.utils.InfoPersistence;
import com.renmera.sdk.common.xstate.PhoneInfo;

import java.util.Random;

/**
 * @desc 设备信息采集类
 */

public final class DeviceInfoCollector {

    // 本地SharedPreferences的key
    public static final String SP_KEY_LDID = "device_ldid";
    // 内置sdcard根目录下的文件名(用以保存ldid)
    public static final String SDCARD_FILE_LDID = "device_ldid";

    /**
     * 设备的ldid
     *
     * @return
     */
    public static String getLDID(Context context) {
        // TextUtils.isEmpty treats both null and "" as missing, so either one moves the lookup on
        // to the sdcard file.
        String ldid = InfoPersistence.getInstance().getFromSp(SP_KEY_LDID);
        if (TextUtils.isEmpty(ldid)) {
            // 尝试从内置sdcard根目录下读取
            ldid = InfoPersistence.getInstance().getFromSdcard(SDCARD_FILE_LDID);
            // A value recovered from the sdcard is copied into SharedPreferences so the next call
            // ends at the first lookup.
            if (!TextUtils.isEmpty(ldid)) {
                InfoPersistence.getInstance().saveToSp(SP_KEY_LDID, ldid);
            }
        }
        // 生成ldid
        if (TextUtils.isEmpty(ldid)) {
            // The new ldid is the device id followed by eight random digits, e.g. "860000" with
            // drawn digits 3,0,7,1,9,2,5,8 gives "86000030719258".
            String imei = PhoneInfo.getDeviceId(context);
            // 8位随机数
            StringBuilder builder = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 8; i++) {
                // nextInt(10) yields 0 to 9, so each appended character is one decimal digit and
                // leading zeros are kept.
                builder.append(random.nextInt(10));
            }

            ldid = imei + builder.toString();
            InfoPersistence.getInstance().saveToSp(SP_KEY_LDID, ldid);
            // Writing to both stores lets the id survive when either one is cleared, since the
            // other is read back on the next call.
            InfoPersistence.getInstance().saveToSdcard(SDCARD_FILE_LDID, ldid);
        }
        return ldid;
    }

    public static String getImei(Context context) {
        return PhoneInfo.getImei(context);
    }

    public static String getImsi(Context context) {
        return PhoneInfo.getImsi(context);
    }


    public static String getUuid(Context context) {
        return PhoneInfo.getUuId(context);
    }

    public static String getMac(Context context) {
        return PhoneInfo.getLocalMacAddress(context);
    }

    public static String getAndroidId(Context context) {
        return PhoneInfo.getAndroidId(context);
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取设备ID
     *
     * @param ctx 应用程序对象 （Context）
     * @return 设备ID
     */
    public static String getDeviceIdV2(Context ctx) {
        return PhoneInfo.getDeviceId(ctx);
    }

    public static String getOs() {
        // The OS code is the constant "1" whatever the device reports.
        return "1";
    }

    public static String getCpu() {
        return Build.HARDWARE;
    }

    public static String getResolution(Context context) {
        // Width and height are joined by an asterisk, e.g. 1080 and 2340 give "1080*2340".
        return PhoneInfo.getScreenWidth(context) + "*" + PhoneInfo.getScreenHeight(context);
    }

    /**
     * 获取用户设备屏幕dpi
     *
     * @return dpi
     */
    public static int getDpi() {
        // Reads the system Resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static long getRam(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, which is why it is created before the
        // call.
        am.getMemoryInfo(memoryInfo);
        // 单位byte
        return memoryInfo.totalMem;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static final String SP_KEY_SECURE_DEVICE_ID = "secure_device_id";
    /**
     * In-memory copy of the secure device id, null until it is read from SharedPreferences or set.
     */
    private static String mSecureDeviceId;

    public static String getSecureDeviceId() {
        // An empty cached value falls through to SharedPreferences, so a stored "" is read again
        // on every call.
        if (!TextUtils.isEmpty(mSecureDeviceId)) {
            return mSecureDeviceId;
        }
        mSecureDeviceId = InfoPersistence.getInstance().getFromSp(SP_KEY_SECURE_DEVICE_ID);
        return mSecureDeviceId;
    }

    public static void setSecureDeviceId(String secureDeviceId) {
        // The cache is updated first, so the getter returns the new value without reading
        // SharedPreferences.
        mSecureDeviceId = secureDeviceId;
        InfoPersistence.getInstance().saveToSp(SP_KEY_SECURE_DEVICE_ID, secureDeviceId);
    }

}
