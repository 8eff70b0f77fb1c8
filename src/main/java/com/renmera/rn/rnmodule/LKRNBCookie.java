/*
 * React Native module wrapping CookieUtils. getCookie resolves the value stored for a url and key,
 * or rejects with an LKRNBErrorCodeEnum code and description. setCookie writes a cookie string for
 * a url and reports nothing back.
 */
package com.renmera.rn.rnmodule;

import android.text.TextUtils;

import com.common.business.utils.CookieUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * rn 读写 cookie（系统 CookieManager，rn 的网络请求也从这里取 cookie）
 */
public class LKRNBCookie extends ReactContextBaseJavaModule {

    String TAG = "LKRNBCookie";

    public LKRNBCookie(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(TAG, "=======================" + TAG + " init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * url 下名为 key 的 cookie 值；入参为空时 reject ERROR_INPUT_DATA，没有该 cookie 时 reject ERROR_HAS_NO_RESULT
     */
    @ReactMethod
    public void getCookie(String url, String key, final Promise promise) {
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        // Checked before the lookup, so CookieUtils never receives an empty url or key.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }
        String value = CookieUtils.getCookie(url, key);
        // Only null counts as no such cookie; an empty string still resolves.
        if (value == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getDesc());
        } else {
            promise.resolve(value);
        }
    }

    /**
     * 写入一条 cookie，例如 setCookie("https://a.example", "token=abc")
     */
    @ReactMethod
    public void setCookie(String url, String cookie) {
        // Only the url is logged, not the cookie value.
        LogUtils.i(TAG, "===============ReactMethod setCookie url = " + url);
        // There is no promise, so JS cannot tell whether the write took effect.
        CookieUtils.synCookies(getReactApplicationContext(), url, cookie);
    }
}
