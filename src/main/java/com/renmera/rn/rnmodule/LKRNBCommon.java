/*
 * Lets React Native close the native screen hosting it: popRNPage finishes the current activity
 * when it is an RNActivity and the requested module matches the one it shows.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renmera.rn.RNActivity;
import com.renmera.sdk.common.utils.LogUtils;

public class LKRNBCommon extends ReactContextBaseJavaModule {

    private static final String TAG = "LKRNBCommon";


    public LKRNBCommon(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }


    @ReactMethod
    public void backToMainPage(String nextUrl) {
    }

    @ReactMethod
    public void pushRNPage(final String moduleName, final ReadableMap params) {
    }

    @ReactMethod
    public void popRNPage(final String moduleName) {
        // Any other kind of activity, including none, falls through with nothing done and nothing
        // logged.
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof RNActivity) {
            String activityComponentName = ((RNActivity) currentActivity).getMainComponentName();
            // An empty moduleName closes whatever RN page is current; otherwise it must equal the
            // activity's main component name, so popRNPage("Home") finishes only an activity
            // showing "Home".
            if (TextUtils.isEmpty(moduleName) || moduleName.equals(activityComponentName)) {
                // finish is posted to the activity's UI thread because React methods are invoked
                // off it.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentActivity.finish();
                    }
                });
            } else {
                LogUtils.e(TAG, "current activity is not " + moduleName);
                return;
            }
        }
    }
}
