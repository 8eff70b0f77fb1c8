/*
 * Collects device identifiers and hardware facts, and saves the identifiers in SharedPreferences
 * so they stay the same across launches. Each identifier getter reads a preferences file named by
 * the same constant as its key. On a miss it creates a value (a random UUID, the Android ID, or a
 * built user-agent string) and writes it back through saveToCache. getImei, getOriginalImei and
 * the device-id fallback share the IMEI file, so whichever runs first fixes the value the others
 * see. Base info, device id and UUID are stored Base64-encoded; IMEI and MAC are stored as plain
 * text.
 */
package com.renmera.sdk.common.xstate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.AppTypeUtil;
import com.renmera.sdk.common.utils.StringUtils;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class PhoneInfo {

    private static final String TAG = "ApiSDK.PhoneInfo";
    /**
     * Each constant serves both as a SharedPreferences file name and as the single key inside that
     * file, so one file holds exactly one value.
     */
    public final static String IMEI = "apisdk_imei_new";
    public final static String IMSI = "apisdk_imsi_new";
    public final static String DEVICE_ID = "apisdk_divice_id_new";
    public final static String BASE_INFO = "apisdk_baseinfo_new";
    public final static String UU_ID = "apisdk_uuid_new";
    public final static String MAC_ADDRESS = "apisdk_mac_address";

    /**
     * Process-wide memo of the MAC address. An empty value means none has been found yet, so
     * getLocalMacAddress keeps querying until a non-empty address is returned.
     */
    private static String phoneWifiAddr = "";

    private static String generateImei() {
        StringBuffer buffer = new StringBuffer();
        try {
            long time = System.currentTimeMillis();
            String timeString = String.valueOf(time);
            buffer.append(timeString.substring(timeString.length() - 5));

            StringBuffer modelBuffer = new StringBuffer();
            modelBuffer.append(Build.MODEL.replaceAll(" ", ""));
            while (modelBuffer.length() < 6) {
                modelBuffer.append('0');
            }
            buffer.append(modelBuffer.substring(0, 6));

            Random random = new Random(time);
            long r = 0L;
            while (r < 4096) {
                r = random.nextLong();
            }
            buffer.append(Long.toHexString(r).substring(0, 4));
        } catch (Exception e) {
            Log.e(TAG, "[generateImei] error.", e);
        }
        return buffer.toString();
    }

    /**
     * Returns the persisted identifier, creating a random UUID on the first call or whenever the
     * stored value is empty. Only the returned copy is trimmed, not the stored one.
     */
    public static String getImei(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(IMEI, Context.MODE_PRIVATE);
        String cacheImei = sharedPref.getString(IMEI, null);
        if (TextUtils.isEmpty(cacheImei)) {
            cacheImei = UUID.randomUUID().toString();
            saveToCache(sharedPref, IMEI, cacheImei);
        }
        return cacheImei.trim();
    }

    //目前，获取imsi与获取imei统一处理
    public static String getImsi(Context context) {
        return getImei(context);
    }

    /**
     * Builds a user-agent-style string, for example "<prefix>/3.2.0
     * (Android;13;phone;<maker>;<model>;xxhdpi)", and caches it Base64-encoded.
     */
    public static String getPhoneBaseInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(BASE_INFO, Context.MODE_PRIVATE);
        String baseInfo = sharedPref.getString(BASE_INFO, null);
        // A cached value always wins, so a new app version or display change only appears after
        // resetbaseInfo removes the entry.
        if (StringUtils.isNotBlank(baseInfo)) {
            return new String(Base64.decode(baseInfo, Base64.DEFAULT));
        }
        boolean isTablet = isTablet(context);
        String type = "";
        if (isTablet) {
            type = "pad";
        } else {
            type = "phone";
        }
        String version = Build.VERSION.RELEASE;
        String brand = Build.MANUFACTURER;

        String deviceModel = Build.MODEL;
        String dpiType = getDpiType(context);
        StringBuilder sb = new StringBuilder("");
        // Only the first matching app-type check adds a prefix. If none match, the string starts
        // directly with the version name and has no slash.
        if (AppTypeUtil.isUserApp(SdkConfig.getApplicationContext())) {
            sb.append("LEFITAPP/");
        } else if (AppTypeUtil.isCoachApp()) {
            sb.append("LEFITCOACH/");
        } else if (AppTypeUtil.isMerchantApp()) {
            sb.append("MerchantApp/");
        } else if (AppTypeUtil.isLittaApp()) {
            sb.append("LITTAAPP/");
        } else if (AppTypeUtil.isLittaTv()) {
            sb.append("LITTATV/");
        }
        sb.append(AppStatusUtils.getVersionName(context));
        sb.append(" (");
        sb.append("Android");
        sb.append(";");
        sb.append(version);
        sb.append(";");
        sb.append(type);
        sb.append(";");
        sb.append(brand);
        sb.append(";");
        sb.append(deviceModel);
        sb.append(";");
        sb.append(dpiType);
        sb.append(")");
        baseInfo = sb.toString();
        // getBytes here and new String on read both use the platform default charset, so the
        // Base64 round trip gives back the same text.
        saveToCache(sharedPref, BASE_INFO, Base64.encodeToString(baseInfo.getBytes(), Base64.DEFAULT));
        return baseInfo;
    }

    /**
     * Maps the exact densityDpi value to a coarse bucket. Values with no case of their own, such
     * as 240, 420 or 560, fall to the default and become "hdpi", and 120 is grouped with 160 as
     * "mdpi".
     */
    private static String getDpiType(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        String dpiType = "";
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: // 120
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                dpiType = "mdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH: // 320
                dpiType = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH: // 480
            case DisplayMetrics.DENSITY_XXXHIGH: // 640
                dpiType = "xxhdpi";
                break;
            default:
                dpiType = "hdpi";
                break;
        }

        return dpiType;
    }

    /**
     * Returns the cached device id if there is one; otherwise it generates one and saves it
     * Base64-encoded so later calls skip generation.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(DEVICE_ID, Context.MODE_PRIVATE);
        String cacheDeviceId = sharedPref.getString(DEVICE_ID, null);
        if (StringUtils.isNotBlank(cacheDeviceId)) {
            return new String(Base64.decode(cacheDeviceId, Base64.DEFAULT));
        }
        String deviceId = generateDeviceId(context);
        saveToCache(sharedPref, DEVICE_ID, Base64.encodeToString(deviceId.getBytes(), Base64.DEFAULT));
        return deviceId;
    }

    /**
     * Prefers the Android ID. If that is blank or the listed value, it reuses the UUID in the IMEI
     * file, so the device id then matches getImei.
     */
    private static String generateDeviceId(Context context) {
        String deviceId = null;
        String androidId = getAndroidId(context);
        if (StringUtils.isNotBlank(androidId)
                && !("9774d56d682e549c".equalsIgnoreCase(androidId))// 有一些问题设备的Android ID为9774d56d682e549c
        ) {
            deviceId = androidId;
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(IMEI, Context.MODE_PRIVATE);
            String cacheImei = sharedPref.getString(IMEI, null);
            if (!TextUtils.isEmpty(cacheImei)) {
                deviceId = cacheImei;
            }
            // When there is no IMEI value yet, the new UUID is saved under the IMEI key, so a
            // later getImei returns this same id.
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                saveToCache(sharedPref, IMEI, deviceId);
            }
        }

        return deviceId;
    }

    /**
     * Keeps a random UUID in its own file, separate from the IMEI and device id, and stores it
     * Base64-encoded.
     */
    public static String getUuId(Context context) {
        String uuId = null;
        SharedPreferences sharedPref = context.getSharedPreferences(UU_ID, Context.MODE_PRIVATE);
        String cacheUuId = sharedPref.getString(UU_ID, null);
        if (StringUtils.isNotBlank(cacheUuId)) {
            uuId = new String(Base64.decode(cacheUuId, Base64.DEFAULT));
        } else {
            uuId = UUID.randomUUID().toString();
            saveToCache(sharedPref, UU_ID, Base64.encodeToString(uuId.getBytes(), Base64.DEFAULT));
        }

        return uuId;
    }

    public static String getLocalMacAddress(Context context) {
        // A null context returns "" before the memo is touched, so nothing is cached for that
        // call.
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(phoneWifiAddr)) {
            return phoneWifiAddr;
        }
        // A live lookup comes first. A non-empty result overwrites the saved copy; an empty result
        // falls back to the last saved address, or "" if none was ever saved.
        String macAddress = MacAddress.getMac(context);
        SharedPreferences sharedPref = context.getSharedPreferences(MAC_ADDRESS, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = sharedPref.getString(MAC_ADDRESS, "");
        } else {
            saveToCache(sharedPref, MAC_ADDRESS, macAddress);
        }
        phoneWifiAddr = macAddress;

        return macAddress;
    }

    /**
     * Same lookup and creation as getImei, but returns the stored value untrimmed.
     */
    public static String getOriginalImei(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(IMEI, Context.MODE_PRIVATE);
        String cacheImei = sharedPref.getString(IMEI, null);
        if (TextUtils.isEmpty(cacheImei)) {
            cacheImei = UUID.randomUUID().toString();
            saveToCache(sharedPref, IMEI, cacheImei);
        }
        return cacheImei;
    }

    public static String getOriginalImsi(Context context) {
        // Delegates to getImei, so the result is trimmed and comes from the IMEI file.
        return getImei(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static void saveToCache(SharedPreferences sp, String key, String value) {
        // Null arguments are silently ignored. apply writes to disk asynchronously, while commit
        // on older APIs blocks until the write finishes.
        if (sp != null && key != null && value != null) {
            SharedPreferences.Editor spEditor = sp.edit();
            spEditor.putString(key, value);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                spEditor.apply();
            } else {
                spEditor.commit();
            }
        }
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits and counts LARGE (3) and XLARGE (4) as tablets. For
        // example, NORMAL (2) returns false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reports the default display's width in pixels as a string. getSize may exclude system bars,
     * and the value swaps with the height when the orientation changes.
     */
    public static String getScreenWidth(Context appCtx) {
        WindowManager wm = (WindowManager) appCtx.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        return "" + p.x;
    }

    public static String getScreenHeight(Context appCtx) {
        WindowManager wm = (WindowManager) appCtx.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        return "" + p.y;
    }

    /**
     * Returns {total, available} bytes of the data partition. The int block counts are widened to
     * long before multiplying, so large partitions do not overflow.
     */
    public static long[] getRomMemroy() {
        long[] romInfo = new long[2];
        romInfo[0] = getTotalInternalMemorySize();

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        romInfo[1] = blockSize * availableBlocks;
        return romInfo;
    }

    private static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static long[] getSDCardMemory() {
        long[] sdCardInfo = new long[2];
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, both entries stay 0 rather than signalling an
        // error.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSize();
            long bCount = sf.getBlockCount();
            long availBlocks = sf.getAvailableBlocks();
            sdCardInfo[0] = bSize * bCount;// 总大小
            sdCardInfo[1] = bSize * availBlocks;// 可用大小
        }
        return sdCardInfo;
    }

    /**
     * 获取android当前可用内存大小
     */
    public static long getAvailMemory(Context appCtx) {

        // availMem is the system-wide available RAM in bytes as reported by ActivityManager, not
        // this process's own usage.
        ActivityManager am = (ActivityManager) appCtx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Removes the cached base info with a blocking commit, so the next getPhoneBaseInfo rebuilds
     * it from current values. A null context does nothing.
     */
    public static void resetbaseInfo(Context appCtx) {
        if (appCtx == null)
            return;

        SharedPreferences sharedPref = appCtx.getSharedPreferences(BASE_INFO, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            sharedPref.edit().remove(BASE_INFO).commit();
        }
    }
}
