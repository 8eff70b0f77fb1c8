/*
 * Exposes the app's SharedPreferencesManager singleton to React Native for storing and reading
 * boolean, string and integer values by key, and for removing one key or clearing the store. The
 * manager is fetched once in the constructor and held in the instance field, and each method
 * checks it for null before use. The setters, clean and remove return nothing to JavaScript. Each
 * getter answers through a promise: it rejects on an empty key or a missing manager, and otherwise
 * resolves a one-entry map keyed by the requested name.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * RN 对SharedPreferences 的接口
 */


public class LKRNBSharedPreferences extends ReactContextBaseJavaModule {

    Activity currentActivity = null;
    String TAG = "LKRNBSharedPreferences";
    /**
     * Set once in the constructor; if null, setters, clean and remove do nothing and getters
     * reject with ERROR_HAS_NO_RESULT.
     */
    SharedPreferencesManager instance = null;


    public LKRNBSharedPreferences(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(LKRNBSharedPreferences.class.getSimpleName(), "=======================LKRNBSharedPreferences init reactContext = " + reactContext);
        instance = SharedPreferencesManager.getInstance();
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void clean() {
        LogUtils.e(TAG, "===============ReactMethod clean ");
        if (instance != null) {
            instance.clean();
        }
    }

    @ReactMethod
    public void remove(String key) {
        LogUtils.e(TAG, "===============ReactMethod remove ");
        if (instance != null) {
            instance.remove(key);
        }
    }


    /**
     * Like the other setters, this gives JavaScript no confirmation; with no manager the call is
     * dropped without notice.
     */
    @ReactMethod
    public void setBoolean(String key, Boolean value) {
        LogUtils.e(TAG, "===============ReactMethod setBoolean " + " instance = " + instance + " name = " + key + " value = " + value);

        if (instance != null) {
            instance.setBoolean(key, value);
        }
    }

    /**
     * A null promise can't be answered, so it is only logged. The checks then run in order: a null
     * or empty key rejects with ERROR_INPUT_DATA before the manager is consulted, and a missing
     * manager rejects with ERROR_HAS_NO_RESULT.
     */
    @ReactMethod
    public void getBoolean(String key, final Promise promise) {
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }

        if (TextUtils.isEmpty(key)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }

        if (instance != null) {
            // The result is a map, not a bare value: getBoolean("sound") resolves to { sound:
            // <stored value> }, so JS callers must read the entry under their own key.
            WritableMap _writablemap = Arguments.createMap();
            _writablemap.putBoolean(key, instance.getBoolean(key));
            if (promise != null) {
                promise.resolve(_writablemap);
            }
            // Logging reads the value from the manager a second time, after the promise has been
            // resolved.
            LogUtils.e(TAG, "===============ReactMethod getBoolean " + " instance = " + instance + " name = " + key + " value = " + instance.getBoolean(key));
        } else {
            if (promise != null) {
                promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getDesc());
            }
        }
    }


    @ReactMethod
    public void setString(String key, String value) {
        LogUtils.e(TAG, "===============ReactMethod setString " + " instance = " + instance + " name = " + key + " value = " + value);

        if (instance != null) {
            instance.setString(key, value);
        }
    }

    /**
     * Same order of checks and the same one-entry map shape as getBoolean, with the stored string
     * under the requested key.
     */
    @ReactMethod
    public void getString(String key, final Promise promise) {
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }

        if (TextUtils.isEmpty(key)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }

        if (instance != null) {
            WritableMap _writablemap = Arguments.createMap();
            _writablemap.putString(key, instance.getString(key));
            if (promise != null) {
                promise.resolve(_writablemap);
            }
            LogUtils.e(TAG, "===============ReactMethod getString " + " instance = " + instance + " name = " + key + " value = " + instance.getString(key));
        } else {
            if (promise != null) {
                promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getDesc());
            }
        }
    }


    @ReactMethod
    public void setInteger(String key, Integer value) {
        LogUtils.e(TAG, "===============ReactMethod setInteger " + " instance = " + instance + " name = " + key + " value = " + value);

        if (instance != null) {
            instance.setInteger(key, value);
        }
    }

    /**
     * Same checks and map shape as getBoolean; putInt hands the value to JS as a number under the
     * requested key.
     */
    @ReactMethod
    public void getInteger(String key, final Promise promise) {
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }

        if (TextUtils.isEmpty(key)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }

        if (instance != null) {
            WritableMap _writablemap = Arguments.createMap();
            _writablemap.putInt(key, instance.getInteger(key));
            if (promise != null) {
                promise.resolve(_writablemap);
            }
            LogUtils.e(TAG, "===============ReactMethod getInteger " + " instance = " + instance + " name = " + key + " value = " + instance.getInteger(key));
        } else {
            if (promise != null) {
                promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getDesc());
            }
        }
    }

}
