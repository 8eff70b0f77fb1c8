/*
 * Small device helpers for React Native. getIPAddress resolves the string NetUtils derives from
 * the application context, and vibrateShort vibrates for a length chosen by config.type.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renmera.rn.utils.NetUtils;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

public class LKRNBUtils extends ReactContextBaseJavaModule {


    String TAG = "LKRNBUtils";

    public LKRNBUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(LKRNBUtils.class.getSimpleName(), "=======================LKRNBUtils init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        // A fixed string, so the JS name stays the same even if the class is renamed.
        return "LKRNBUtils";
    }


    @ReactMethod
    public void getIPAddress(final Promise promise) {
        LogUtils.i(TAG, "===================ReactMethod getIPAddress");
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }

        String ip = NetUtils.getIpAddress(this.getReactApplicationContext());
        LogUtils.i(TAG, "===================ReactMethod ip: " + ip);
        promise.resolve(ip);

    }

    /**
     * 短震动触发
     *
     * @param config type: 1中 2长, 其他为短
     */
    @ReactMethod
    public void vibrateShort(ReadableMap config, final Promise promise) {

        // Uses AppManager's top active Activity rather than the bridge's current Activity; if
        // there is none, nothing vibrates.
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        if (activity != null) {
            // Type 1 gives 50 ms, type 2 gives 200 ms, and a missing key or any other number gives
            // 10 ms; for example, {type: 1} vibrates for 50 ms.
            int time = 10;
            int type = 0;
            if (config.hasKey("type")) {
                type = config.getInt("type");
            }

            if (type == 1) {
                time = 50;
            } else if (type == 2) {
                time = 200;
            } else {
                time = 10;
            }

            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator.hasVibrator()) {
                vibrator.vibrate(time);
            }

        }
        // Resolves null in every case, even with no Activity or no vibrator, so JS can't tell
        // whether the device vibrated.
        promise.resolve(null);

    }


}
