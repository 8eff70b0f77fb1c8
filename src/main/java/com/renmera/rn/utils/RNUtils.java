/*
 * Static helpers that send events to the React Native JavaScript side through the device event
 * emitter, and for navigation also start RNContainerActivity from the top active activity. Most
 * methods go through the two-argument sendEvent, which uses the context stored by setReactContext;
 * until that call, or while that context has no Catalyst instance, their events are silently
 * dropped. openWindow and navigateTo build a parameter map, emit an event, then launch the
 * container activity, while switchTab and printLog only emit. uploadLog sends a code and context
 * to the platform monitor instead.
 */
package com.renmera.rn.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanvivia.renmera_bridge.ErrorCode;
import com.renmera.log.PlatformMonitorCollection;
import com.renmera.rn.RNContainerActivity;
import com.renmera.rn.RNModuleConst;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class RNUtils {
    private static final String TAG = "RNUtils";
    /**
     * Stored by setReactContext and read only by the two-argument sendEvent; null until set.
     */
    private static ReactApplicationContext mReactContext;

    public static void setReactContext(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    /**
     * Emits on the caller's context instead of the stored one; a null context drops the event, and
     * unlike the other overload there is no hasCatalystInstance check.
     */
    public static void sendEvent(ReactContext reactContext,
                                  String eventName,
                                  @Nullable WritableMap params) {


        if (reactContext == null) {
            return;
        }
        LogUtils.e(TAG, "===============sendEvent eventName = " + eventName);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public static void sendEvent(String eventName,
                                  @Nullable WritableMap params) {
        // The Catalyst check means getJSModule is reached only while a JavaScript instance is
        // attached; events sent earlier are discarded, not queued.
        if (mReactContext == null || !mReactContext.hasCatalystInstance()) {
            return;
        }
        LogUtils.w(TAG, "===============sendEvent mReactContext eventName = "+eventName);
        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Wraps the URL as {routerUrl: url, ext: {openRNWindow: true}}, so "home" becomes
     * {routerUrl:"home", ext:{openRNWindow:true}}, then uses the map overload.
     */
    public static void openWindow(String routerUrl) {
        WritableMap params = new WritableNativeMap();
        params.putString("routerUrl", routerUrl);
        WritableMap ext = new WritableNativeMap();
        ext.putBoolean("openRNWindow", true);
        params.putMap("ext", ext);
        openWindow(params);
    }

    public static void switchTab(String url) {
        WritableMap params = Arguments.createMap();
        params.putString("url", url);
        switchTab(params);
    }

    /**
     * A null map sends nothing.
     */
    public static void switchTab(WritableMap nativeMap) {
        if (nativeMap != null) {
            sendEvent("_wukonNavigation_switchTab", nativeMap);
        }
    }

    public static void navigateTo(String url) {
        WritableMap params = new WritableNativeMap();
        params.putString("url", url);
        navigateTo(params);
    }

    /**
     * nativeMap must be non-null because hasKey is called on it directly; a missing "url" key
     * leaves the target as an empty string.
     */
    public static void navigateTo(WritableMap nativeMap) {
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        String targetUrl = "";
        if (nativeMap.hasKey("url")) {
            targetUrl = nativeMap.getString("url");
        }
        // A caller-supplied __uniqKey is kept; otherwise url "a/b" at 1234 ms gives "a/b_1234",
        // and no url gives "_1234".
        if (!nativeMap.hasKey("__uniqKey")) {
            nativeMap.putString("__uniqKey",
                    String.format("%s_%s", targetUrl, System.currentTimeMillis()));
        }
        Log.w(TAG, String.format("target url is %s", targetUrl));
        // The event goes out on the calling thread before the activity start, which is posted to
        // the UI thread; with no top activity only the event is sent.
        sendEvent("_wukonNavigation_navigateTo", nativeMap);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, RNContainerActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * The event is emitted even when params is null or no top activity exists; unlike navigateTo,
     * the activity is started on the calling thread.
     */
    public static void openWindow(@Nullable WritableMap params) {
        sendEvent("rnWindowWillAppearEvent", params);
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RNContainerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only ErrorCode.API_NOT_FOUND maps to a type; every other code is reported with an empty type
     * under the fixed event id "10014".
     */
    public static void uploadLog(String code, JSONObject context) {
        String type = "";
        if (ErrorCode.API_NOT_FOUND.equals(code)) {
            type = "api_not_found";
        }
        PlatformMonitorCollection.Companion.logFlatformEvent("10014", type, "", context);
    }

    //wukon log
    public static void printLog(String content){
        printLog(RNModuleConst.LOG_NORMAL, content);
    }

    /**
     * Goes through the stored context, so logs sent before setReactContext are lost.
     */
    public static void printLog(int logLevel, String content) {
        WritableMap params = new WritableNativeMap();
        params.putInt("log_type", logLevel);
        params.putString("content", content);
        RNUtils.sendEvent("_wukonConsole", params);
    }

}
