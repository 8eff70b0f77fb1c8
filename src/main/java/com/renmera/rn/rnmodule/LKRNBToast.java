/*
 * Lets React Native show a short Android toast with a given message, using the current Activity as
 * its context.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * rn调用 toast 的实现
 */

public class LKRNBToast extends ReactContextBaseJavaModule {

    Activity currentActivity = null;
    String TAG = "LKRNBToast";

    public LKRNBToast(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(LKRNBToast.class.getSimpleName(), "=======================LKRNBToast init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }


    /**
     * 展示Toast
     */
    @ReactMethod
    public void showToast(String msg) {
        LogUtils.e(TAG, "=================ReactMethod showToast");
        // A null or empty message, or no current Activity, means no toast and no error back to
        // JavaScript, since the method returns nothing.
        if (!TextUtils.isEmpty(msg)) {

            Activity _activity = getCurrentActivity();
            if (_activity != null) {
                // LENGTH_SHORT fixes how long the toast stays; callers can't choose it.
                Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
