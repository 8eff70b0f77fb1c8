/*
 * React Native module, registered under its simple class name, that resolves a promise with the
 * app state. The state is read from AppManager's foreground LiveData and mapped to active or
 * background; LKAppEventModule uses the same strings.
 */
package com.renmera.rn.rnmodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * rn 查询 App 前后台状态
 */
public class LKRNBAppState extends ReactContextBaseJavaModule {

    public static final String STATE_ACTIVE = "active";
    public static final String STATE_BACKGROUND = "background";

    String TAG = "LKRNBAppState";

    public LKRNBAppState(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(TAG, "=======================" + TAG + " init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * 当前状态：前台 "active"，后台 "background"（进程首次进入前台之前也算后台）
     */
    @ReactMethod
    public void getCurrentAppState(final Promise promise) {
        if (promise == null) {
            // Without a promise there is no one to answer, so the call only logs.
            LogUtils.e(TAG, "promise is null");
            return;
        }
        promise.resolve(currentState());
    }

    static String currentState() {
        Boolean foreground = AppManager.isAppForegroundLiveData.getValue();
        // null, the LiveData's value before anything is set, counts as background, just as false
        // does.
        return foreground != null && foreground ? STATE_ACTIVE : STATE_BACKGROUND;
    }
}
