/*
 * Bridges the app-wide foreground LiveData to React Native. The constructor posts an
 * observeForever registration to the main thread. Each later change is then sent as an
 * appStateDidChange event, with app_state using the same strings as LKRNBAppState.
 * onCatalystInstanceDestroy posts the matching removeObserver, so the observer does not outlive
 * the bridge.
 */
package com.renmera.rn.rnmodule;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * App 级事件通知 rn：App 进入前台 / 后台时发送 "appStateDidChange" 事件，
 * 内容为 {app_state: "active" | "background"}
 */
public class LKAppEventModule extends ReactContextBaseJavaModule {

    public static final String EVENT_APP_STATE_CHANGE = "appStateDidChange";

    private static final String TAG = "LKAppEventModule";

    /**
     * The observer is kept in a field so that the same object registered in the constructor can be
     * removed on destroy.
     */
    private final Observer<Boolean> foregroundObserver = new Observer<Boolean>() {
        /**
         * Skips the value that LiveData hands over on registration, so only real changes are sent.
         */
        private boolean first = true;

        @Override
        public void onChanged(Boolean foreground) {
            if (first) {
                first = false;
                return;
            }
            WritableMap params = new WritableNativeMap();
            // A null value counts as background, as in LKRNBAppState.currentState.
            params.putString("app_state", foreground != null && foreground ? LKRNBAppState.STATE_ACTIVE : LKRNBAppState.STATE_BACKGROUND);
            RNUtils.sendEvent(getReactApplicationContext(), EVENT_APP_STATE_CHANGE, params);
        }
    };

    public LKAppEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // LiveData 只能在主线程注册
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppManager.isAppForegroundLiveData.observeForever(foregroundObserver);
            }
        });
        LogUtils.i(TAG, "=======================" + TAG + " init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        // JS finds the module under this name, LKAppEventModule.
        return TAG;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Removal is also posted to the main looper, so it runs after the registration that the
        // constructor posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppManager.isAppForegroundLiveData.removeObserver(foregroundObserver);
            }
        });
    }
}
