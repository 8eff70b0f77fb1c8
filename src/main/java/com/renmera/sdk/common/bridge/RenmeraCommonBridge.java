/*
 * Exposes two bridge calls that act on the activity AppManager reports as top active: one shows a
 * toast with a given title and duration, the other vibrates the device for a length picked from a
 * type code. Each call is registered through a BridgeMethod annotation under a module name.
 * Arguments are read from the incoming JSONObject with opt getters, so missing keys give empty or
 * zero values instead of exceptions. Neither call invokes the callback.
 */
package com.renmera.sdk.common.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 通用方法
 */

public class RenmeraCommonBridge extends RenmeraBridgeModule {


    @BridgeMethod(module = "AppView", params = {"title", "duration"})
    public void showToast(JSONObject jsonObject, BridgeCallBack callBack) {
        String title = jsonObject.optString("title");
        int duration = jsonObject.optInt("duration");
        // An empty or missing title shows nothing, and a missing duration is passed as 0.
        if (!TextUtils.isEmpty(title)) {
            ToastUtil.show(title, duration, AppManager.getAppManager().getTopActiveActivity());
        }
    }

    @BridgeMethod(module = "AppSystem", params = {"type"})
    public void vibrateShort(JSONObject jsonObject, BridgeCallBack callBack) {
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        if (activity != null) {
            // Type 0 maps to 10 ms, 1 to 50 ms and 2 to 200 ms; any other value keeps the 10 ms
            // set before the switch, so type 5 vibrates for 10 ms.
            int type = jsonObject.optInt("type", 0);
            int time = 10;
            switch (type) {
                case 0:
                    time = 10;
                    break;
                case 1:
                    time = 50;
                    break;
                case 2:
                    time = 200;
                    break;
            }
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without a vibrator get no call.
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(time);
            }
        }
    }



}
