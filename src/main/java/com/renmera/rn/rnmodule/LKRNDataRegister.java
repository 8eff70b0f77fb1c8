/*
 * Registers a React Native module, named after its class, that offers registerListenerKey and
 * unregisterListenerKey; both take a register key, a listener key and a promise, and neither reads
 * its arguments or touches the promise.
 */
package com.renmera.rn.rnmodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 公用数据显示
 */
public class LKRNDataRegister extends ReactContextBaseJavaModule {
    /**
     * Public and static, so other classes can log under the same tag.
     */
    public static final String TAG = "LKRNDataRegister";

    public LKRNDataRegister(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(LKRNDataRegister.class.getSimpleName(), "=======================LKRNDataRegister init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    // 空实现，不做处理
    @ReactMethod
    public void registerListenerKey(String registerKey, String listenerKey, final Promise promise) {
    }


    // 空实现，不做处理
    @ReactMethod
    public void unregisterListenerKey(String registerKey, String listenerKey, final Promise promise) {
    }

}
