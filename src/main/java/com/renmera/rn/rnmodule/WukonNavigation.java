/*
 * Exposes navigation actions to JavaScript as a React Native bridge module. Opening an RN window
 * hands the path, properties and ext map to NotifyRNEventEmitter before the "/rn/router" route is
 * opened. Closing and popping act on the activity stack kept by AppManager, and the
 * container-specific calls only finish RNContainerActivity instances found on top. Other calls
 * forward to RouterHelper, to RNUtils or to the event bus, and the two notify methods accept their
 * map and do nothing.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouterHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renmera.rn.NotifyRNEventEmitter;
import com.renmera.rn.RNContainerActivity;
import com.renmera.rn.event.SwitchTabEvent;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

public class WukonNavigation extends ReactContextBaseJavaModule {

    private static final String TAG = "WukonNavigation";

    private ReactApplication application;

    public WukonNavigation(ReactApplicationContext reactContext, ReactApplication application) {
        super(reactContext);
        this.application = application;
    }

    @Override
    public String getName() {
        // The JavaScript side looks the module up by this name, so renaming the class changes the
        // name scripts must use.
        return this.getClass().getSimpleName();

    }

    @ReactMethod
    public void notifyDidNavigateTo(ReadableMap readableMap) {

    }

    @ReactMethod
    public void notifyDidSwitchTab(ReadableMap json) {

    }

    @ReactMethod
    public void openRNWindow(String path, ReadableMap properties, ReadableMap ext, Promise promise) {
        LogUtils.e(TAG, "readableMap " + path);
        NotifyRNEventEmitter.openRNWindow(path, properties, ext);

        ARouter.getInstance().build("/rn/router").navigation();
        // Resolves with null right after navigation() is called, without waiting for the window to
        // be shown or closed.
        promise.resolve(null);
    }


    @ReactMethod
    public void closeRNWindow() {
        // Calls AppManager's no-argument finishActivity with no type check, unlike
        // closeNativeContainer below.
        AppManager.getAppManager().finishActivity();
    }

    @ReactMethod
    public void goRouter(String url) {
        LogUtils.w(TAG, "url is " + url);
        // The top active activity from AppManager is passed along with the URL.
        RouterHelper.goRouter(AppManager.getAppManager().getTopActiveActivity(), url);
    }

    @ReactMethod
    public void closeNativeContainer(ReadableMap readableMap) {
        // Finishes only when the top activity is an RN container, so a call made while a native
        // screen is on top leaves it open.
        if (AppManager.getAppManager().getTopActiveActivity() instanceof RNContainerActivity) {
            AppManager.getAppManager().finishActivity();
        }
    }


    @ReactMethod
    public void openNativeContainer(ReadableMap readableMap) {
        LogUtils.w(TAG, "openNativeContainer to ");
        // The map from JS is converted to a writable map first; RNUrlService sends navigateTo URLs
        // to this same RNUtils entry point.
        RNUtils.navigateTo(RNConvertUtils.readable2Write(readableMap));
    }

    @ReactMethod
    public void switchNativeTabContainer(ReadableMap readableMap) {
        // tab_index is read without a hasKey check, and the whole map also travels, converted,
        // inside the posted SwitchTabEvent.
        BusProvider.getInstance().post(new SwitchTabEvent(readableMap.getInt("tab_index"), RNConvertUtils.readable2Write(readableMap)));

    }

    @ReactMethod
    public void nativeContainerPopTo(ReadableMap readableMap) {
        try {
            if (readableMap.hasKey("delta")) {
                int count = readableMap.getInt("delta");
                // Pops up to delta RN containers from the top. For example, delta 3 with two
                // containers above a native screen finishes those two and then stops at the native
                // one. A zero, negative or absent delta pops nothing.
                while (count > 0) {
                    Activity activity = AppManager.getAppManager().getTopActiveActivity();
                    if (activity instanceof RNContainerActivity) {
                        AppManager.getAppManager().finishActivity(activity);
                    } else {
                        break;
                    }
                    count--;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a delta that getInt cannot read, ends the pop and is only
            // printed.
            e.printStackTrace();
        }
    }
}
