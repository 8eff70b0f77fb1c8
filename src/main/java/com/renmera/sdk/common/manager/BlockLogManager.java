/*
 * Decides whether block logging is on from values kept in SharedPreferencesManager, which
 * therefore needs its context set before either public call. handleBlockResponse parses a remote
 * JSON response and picks the entry for the current version name, falling back to the "default"
 * entry. It stores that entry's enable flag and threshold. isBlockLogOpen later reads the flag
 * together with a crash count stored under the version code.
 */
package com.renmera.sdk.common.manager;

import android.util.Log;

import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.AppStatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡顿日志开关管理
 */

public class BlockLogManager {

    public static final String BLOCK_CANARY_SWITCH_KEY = "Fitness_APP_Android_ANR_Config";

    public static final String BLOCK_CANARY_SHARE_PREFERENCE_ENABLE_KEY = "block_canary_share_preference_enable_key";

    public static final String BLOCK_CANARY_THRESHOLD_IN_MILLISECONDS_KEY = "block_canary_threshold_in_milliseconds_key";

    public static final String BLOCK_CANARY_TAG = "BlockCanaryTag";

    public static long applicationStartElapsedTime;

    public static final int DEFAULT_THRESHOLD = 700;

    public static final int MAX_CRASH_COUNT = 3;

    public static final long QUICK_CRASH_ELAPSE = 5000;

    public static boolean isBlockLogOpen() {
        if (!SharedPreferencesManager.getInstance().getBoolean(BLOCK_CANARY_SHARE_PREFERENCE_ENABLE_KEY, false))
            return false;
        int versionCode = AppStatusUtils.getVersionCode(SdkConfig.getApplicationContext());
        // The crash count is stored under the version code as its key, such as "42"; a missing key
        // makes getInteger return -1.
        int fastCrashCount = SharedPreferencesManager.getInstance().getInteger(Integer.toString(versionCode));
        Log.d(BlockLogManager.BLOCK_CANARY_TAG, "fastCrashCount:" + fastCrashCount);
        // Logging stays off once the count reaches MAX_CRASH_COUNT (3), so a count of -1, 0, 1 or
        // 2 keeps it on.
        return fastCrashCount < MAX_CRASH_COUNT;
    }


    private static void setApolloBlockLogSwitch(boolean switchStatus, int thresholdInMilliseconds) {
        SharedPreferencesManager.getInstance().setBoolean(BLOCK_CANARY_SHARE_PREFERENCE_ENABLE_KEY, switchStatus);
        SharedPreferencesManager.getInstance().setInteger(BLOCK_CANARY_THRESHOLD_IN_MILLISECONDS_KEY, thresholdInMilliseconds);
    }

    public static void handleBlockResponse(String response) {

        try {
            JSONObject res = new JSONObject(response);
            // The switch value is a JSON string nested inside data, so it is parsed a second time
            // below; an absent key yields text that fails that parse and ends in the catch.
            String config = res.getJSONObject("data").optString(BlockLogManager.BLOCK_CANARY_SWITCH_KEY);
            JSONObject configObj = new JSONObject(config);
            String versionName = AppStatusUtils.getVersionName(SdkConfig.getApplicationContext());
            // A version-specific entry wins: a versionName of "1.2.0" uses configObj["1.2.0"] when
            // it exists.
            JSONObject specificVersionObj = configObj.optJSONObject(versionName);

            if (specificVersionObj == null) {
                JSONObject defaultConfig = configObj.optJSONObject("default");
                if (defaultConfig == null) {
                    return;
                }
                // Missing fields store enable as false and the threshold as DEFAULT_THRESHOLD
                // (700).
                setApolloBlockLogSwitch(defaultConfig.optBoolean("enableBlockLog"), defaultConfig.optInt("thresholdInMilliseconds", DEFAULT_THRESHOLD));
            } else {
                setApolloBlockLogSwitch(specificVersionObj.optBoolean("enableBlockLog"), specificVersionObj.optInt("thresholdInMilliseconds", DEFAULT_THRESHOLD));
            }

        } catch (JSONException e) {
            // Only JSON errors are caught, including a missing data object, since getJSONObject
            // throws instead of returning null.
            e.printStackTrace();
        }

    }
}
