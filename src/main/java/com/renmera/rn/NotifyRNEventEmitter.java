/*
 * Builds payloads for the JS event "rnWindowWillAppearEvent" and emits them through the device
 * event emitter of the instance manager's current context. Each emitting overload skips the emit
 * when no context exists yet. The overloads differ only in how the extra data arrives: as a
 * JSONObject, an Android Bundle or a pair of ReadableMaps. openRNWindow builds the same payload
 * shape but only stores it in targetMap, which RNContainerActivity sends later when its intent has
 * no router name. readableMapToWriteMap copies each map through JSON before nesting it.
 */
package com.renmera.rn;

import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.renmera.rn.utils.RNConvertUtils;

import org.json.JSONObject;

public class NotifyRNEventEmitter {
    /**
     * Shared payload set only by openRNWindow. It is null until that runs, and each later call
     * overwrites it.
     */
    public static WritableNativeMap targetMap;

    public static void rnWindowWillAppearEvent(ReactInstanceManager reactInstanceManager, String routerUrl) {
        // With four arguments this resolves to the ReadableMap overload, so the payload carries
        // only "routerUrl".
        rnWindowWillAppearEvent(reactInstanceManager, routerUrl, null, null);
    }

    public static void rnWindowWillAppearEvent(ReactInstanceManager reactInstanceManager, String routerUrl, JSONObject params) {
        WritableMap payload = Arguments.createMap();
        payload.putString("routerUrl", routerUrl);
        if (params != null) {
            payload.putMap("ext", RNConvertUtils.convertJsonToMap(params));
        }
        if (reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("rnWindowWillAppearEvent", payload);
        }
    }

    public static void rnWindowWillAppearEvent(ReactInstanceManager reactInstanceManager, String routerUrl, Bundle bundle) {
        WritableNativeMap paramMap = new WritableNativeMap();

        // The bundle must be non-null. Only null, String, Integer and Boolean values are copied;
        // any other type is left out. For example, {routerName:"home", count:3, ts:5L} becomes ext
        // {routerName:"home", count:3}.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                paramMap.putNull(key);
            } else if (value instanceof String) {
                paramMap.putString(key, (String) value);
            } else if (value instanceof Integer) {
                paramMap.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                paramMap.putBoolean(key, ((Boolean) value).booleanValue());
            }
        }

        WritableNativeMap payload = new WritableNativeMap();
        payload.putString("routerUrl", routerUrl);
        // "ext" is always present here, as an empty map when the bundle has no copyable values.
        payload.putMap("ext", readableMapToWriteMap(paramMap));
        if (reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("rnWindowWillAppearEvent", payload);
        }


    }

    /**
     * "properties" and "ext" are each added only when they are non-null, so JS must treat both
     * keys as optional.
     */
    public static void rnWindowWillAppearEvent(ReactInstanceManager reactInstanceManager, String routerUrl, ReadableMap properties, ReadableMap ext) {
        WritableNativeMap payload = new WritableNativeMap();
        payload.putString("routerUrl", routerUrl);

        if (properties != null) {
            payload.putMap("properties", readableMapToWriteMap(properties));
        }
        if (ext != null) {
            payload.putMap("ext", readableMapToWriteMap(ext));
        }
        if (reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("rnWindowWillAppearEvent", payload);
        }
    }

    public static void rnWindowWillAppearEvent(ReactApplication application) {
    }

    public static void openRNWindow(String routerUrl, ReadableMap properties, ReadableMap ext) {

        WritableNativeMap payload = new WritableNativeMap();
        payload.putString("routerUrl", routerUrl);
        if (properties != null) {
            payload.putMap("properties", readableMapToWriteMap(properties));
        }
        if (ext != null) {
            payload.putMap("ext", readableMapToWriteMap(ext));
        }

        // Nothing is emitted here. The payload waits in targetMap until a container activity sends
        // it.
        targetMap = payload;

    }


    /**
     * Copies the map by converting it to a JSONObject and back. A null input yields an empty map,
     * not null.
     */
    public static WritableMap readableMapToWriteMap(ReadableMap readableMap) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        if (readableMap == null) {
            return writableNativeMap;
        }
        JSONObject jsonObject = RNConvertUtils.convertToJSONObject(readableMap);
        return RNConvertUtils.convertJsonToMap(jsonObject);
    }
}
