/*
 * Tells JavaScript which build environment the app runs in, using the AppEnvEnum fixed when the
 * module is constructed.
 */
package com.renmera.rn.rnmodule;

import com.common.business.bizenum.AppEnvEnum;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renmera.sdk.common.utils.LogUtils;

public class LKRNBEnvironment extends ReactContextBaseJavaModule {

    private static final String TAG = "LKRNBEnvironment";

    /**
     * Set once in the constructor and only read by currentType.
     */
    private AppEnvEnum envEnum;

    public LKRNBEnvironment(ReactApplicationContext reactContext, AppEnvEnum appEnvEnum) {
        super(reactContext);
        envEnum = appEnvEnum;
        LogUtils.i(TAG, "=======================" + TAG + " init reactContext = " + reactContext);
    }

    @ReactMethod
    public void currentType(Promise promise) {

        // Each environment maps to a number: DEBUG 1, SIT 2, UAT 3, RELEASE 4; any other constant
        // rejects the promise with a message naming it.
        switch (envEnum) {
            case ENV_DEBUG:
                promise.resolve(1);
                break;
            case ENV_SIT:
                promise.resolve(2);
                break;
            case ENV_UAT:
                promise.resolve(3);
                break;
            case ENV_RELEASE:
                promise.resolve(4);
                break;
            default:
                promise.reject(new Throwable("App Environment is wrong set: " + envEnum));
        }
    }

    @Override
    public String getName() {
        // Unlike the other modules, the name comes from TAG, so JavaScript reaches it as
        // LKRNBEnvironment.
        return TAG;
    }
}
