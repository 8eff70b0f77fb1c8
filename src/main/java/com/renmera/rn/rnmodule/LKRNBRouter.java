/*
 * Bridges React Native page navigation into the app's native routing. goRouter and openRNPage both
 * store the current Activity in the shared currentActivity field. goRouter then hands the URL to
 * UrlRouter, while openRNPage saves the target component and its Bundle in the RNSaveManager
 * singleton and navigates to ARouter's "/rn/router" path. The module registers itself on
 * BusProvider when built and unregisters when the catalyst instance is destroyed. In between,
 * ERNEvent.OpenPage events have their URL query parameters turned into a typed map, which is sent
 * to JavaScript as the "rnrouter" event.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.event.ERNEvent;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.utils.RNSaveManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * rn路由
 */
public class LKRNBRouter extends ReactContextBaseJavaModule {

    /**
     * Overwritten on every goRouter and openRNPage call, so it only holds the Activity seen by the
     * latest call.
     */
    Activity currentActivity = null;
    String TAG = "LKRNBRouter";

    public LKRNBRouter(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(LKRNBRouter.class.getSimpleName(), "=======================LKRNBRouter init reactContext = " + reactContext);
        // Paired with the unregister in onCatalystInstanceDestroy, which ends delivery of onEvent
        // to this instance.
        BusProvider.getInstance().register(this);
    }

    public void onCatalystInstanceDestroy() {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public String getName() {
        // JavaScript sees this module under its class name, so renaming the class changes the name
        // JS must use.
        return this.getClass().getSimpleName();
    }


    /**
     * Resolves true or false with whatever UrlRouter.router reports for the URL; only a missing
     * current Activity rejects, with the ERROR_HAS_EXCEPTION code and description.
     */
    @ReactMethod
    public void goRouter(String routerUrl, Promise promise) {
        currentActivity = getCurrentActivity();
        LogUtils.e(TAG, "==============ReactMethod goRouter currentActivity = " + currentActivity);
        if (currentActivity != null) {
            UrlRouter router = new UrlRouter(currentActivity);
            boolean isResult = router.router(routerUrl);
            if (isResult) {
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        } else {
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getDesc());
        }

    }


    /**
     * RN 的页面打开RN 的新 Activity
     *
     * @param initialParams moduleName为 component 名字 transitionType为页面动效
     */

    @ReactMethod
    public void openRNPage(ReadableMap initialParams) {

        currentActivity = getCurrentActivity();
        LogUtils.e(TAG, "==============ReactMethod openRNPage initialParams = " + initialParams + " currentActivity = " + currentActivity);
        if (currentActivity != null) {
            String moduleName = initialParams.getString("moduleName");
            String transitionType = initialParams.getString("transitionType");
            LogUtils.e(TAG, "==============openRNPage moduleName = " + moduleName + " transitionType = " + transitionType + " initialParams = " + initialParams);
            HashMap<String, Object> _temp = initialParams.toHashMap();
            // With no moduleName or no current Activity nothing is opened, and JS gets no answer,
            // since openRNPage has no promise to report through.
            if (!TextUtils.isEmpty(moduleName)) {
                // The component name and Bundle are put into RNSaveManager before navigating, so
                // whatever "/rn/router" opens can read them; the Bundle also travels with the
                // route and carries every key of initialParams, moduleName and transitionType
                // included.
                RNSaveManager.getInstance().setComponentName(moduleName);
                Bundle _bundle = RNConvertUtils.getBundleFromMap(_temp);
                RNSaveManager.getInstance().setBundle(_bundle);
                ARouter.getInstance().build("/rn/router").with(_bundle).navigation(currentActivity);
            }

        }

    }


    @Subscribe
    public void onEvent(Object event) {
        LogUtils.e(TAG, "===================RNLog event = " + event);

        if (event instanceof ERNEvent.OpenPage) {
            ERNEvent.OpenPage openPage = (ERNEvent.OpenPage) event;
            if (openPage != null && !TextUtils.isEmpty(openPage.getRouterUrl())) {
                Uri uri = Uri.parse(openPage.getRouterUrl());
                if (uri != null) {
                    // Only URLs with at least one query parameter send an event. Each value is
                    // tried as a double first, then as a boolean, and otherwise kept as a string,
                    // so a value both helpers accept becomes a number. For a=1&b=true&c=x, if
                    // RouterHelper accepts "1" and "true", the map is a: 1.0, b: true, c: "x".
                    Set<String> params = uri.getQueryParameterNames();
                    if (params.size() > 0) {
                        WritableMap writableMap = new WritableNativeMap();
                        for (String key : params) {
                            String v = uri.getQueryParameter(key);
                            if (RouterHelper.isValidDouble(v)) {
                                writableMap.putDouble(key, Double.valueOf(v));
                            } else if (RouterHelper.isValidBool(v)) {
                                writableMap.putBoolean(key, Boolean.valueOf(v));
                            } else {
                                writableMap.putString(key, v);
                            }
                        }
                        LogUtils.e(TAG, "==============onEvent ERNEvent.OpenPage rnrouter map = " + writableMap.toString());
                        RNUtils.sendEvent(this.getReactApplicationContext(), "rnrouter", writableMap);
                    }

                }


            }

        }

    }


}
