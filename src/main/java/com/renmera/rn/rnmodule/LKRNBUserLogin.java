/*
 * Exposes login state and user data to React Native. login hands off to RouterHelper with the
 * current Activity, and logout posts an ELoginEvent.LogoutEvent on BusProvider. The query methods
 * read UserInfoManager and answer through a promise. Each getter passes a non-null bean to
 * RNConvertUtils together with the promise; if the bean is null, it rejects with the ERROR_OK code
 * and description.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;

import com.common.business.bean.UserInfoBean;
import com.common.business.event.ELoginEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * rn调用 登录模块 的实现
 */

public class LKRNBUserLogin extends ReactContextBaseJavaModule {

    Activity currentActivity = null;
    String TAG = "LKRNBUserLogin";

    public LKRNBUserLogin(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(LKRNBUserLogin.class.getSimpleName(), "=======================LKRNBUserLogin init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }


    /**
     * 登录
     *
     * @param from
     * @param routerUrl
     */
    @ReactMethod
    public void login(String from, String routerUrl) {
        LogUtils.e(TAG, "=================ReactMethod login");
        // With no current Activity the login request is dropped silently; from and routerUrl are
        // passed to RouterHelper.goToLogin unchanged.
        Activity _activity = getCurrentActivity();
        if (_activity != null) {
            RouterHelper.goToLogin(_activity, from, routerUrl);
        }
    }

    /**
     * 退出登录
     */
    @ReactMethod
    public void logout() {
        LogUtils.e(TAG, "=================ReactMethod logout");
        // This module clears nothing itself; logout takes effect only through subscribers to
        // LogoutEvent on BusProvider.
        BusProvider.getInstance().post(new ELoginEvent.LogoutEvent());
    }

    /**
     * 是否已经登录
     *
     * @param promise
     */
    @ReactMethod
    public void isLogin(final Promise promise) {
        LogUtils.e(TAG, "=================ReactMethod isLogin");
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        // Resolves the static UserInfoManager.isLogin() result directly, as a plain value and not
        // a map.
        promise.resolve(UserInfoManager.isLogin());
    }


    @ReactMethod
    public void getUserInfo(final Promise promise) {
        LogUtils.e(TAG, "=================ReactMethod getUserInfo");
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        UserInfoBean info = UserInfoManager.getInstance().getUserInfo();
        if (info != null) {
            // In this branch the method does not settle the promise itself; it passes the promise
            // to RNConvertUtils.getMapFromObj along with the bean.
            RNConvertUtils.getMapFromObj(info, promise);
        } else {
            promise.reject(LKRNBErrorCodeEnum.ERROR_OK.getCode(), LKRNBErrorCodeEnum.ERROR_OK.getDesc());
        }

    }

    @ReactMethod
    public void getUserInfoDetail(final Promise promise) {
        LogUtils.e(TAG, "=================ReactMethod getUserInfoDetail");
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        // Same pattern as getUserInfo, applied to the detail bean from getUserDetail.
        UserInfoBean.UserInfoDetail info = UserInfoManager.getInstance().getUserDetail();
        if (info != null) {
            RNConvertUtils.getMapFromObj(info, promise);
        } else {
            promise.reject(LKRNBErrorCodeEnum.ERROR_OK.getCode(), LKRNBErrorCodeEnum.ERROR_OK.getDesc());
        }

    }


    @ReactMethod
    public void getUserInfoStatus(final Promise promise) {
        LogUtils.e(TAG, "=================ReactMethod getUserInfoStatus");
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        // Same pattern again, for the status bean.
        UserInfoBean.UserInfoStatus info = UserInfoManager.getInstance().getUserInfoStatus();
        if (info != null) {
            RNConvertUtils.getMapFromObj(info, promise);
        } else {
            promise.reject(LKRNBErrorCodeEnum.ERROR_OK.getCode(), LKRNBErrorCodeEnum.ERROR_OK.getDesc());
        }

    }

}
