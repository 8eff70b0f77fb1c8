// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule: its JS side,
// RCTDeviceEventEmitter, through which native code sends events to JS listeners.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    /** Got from ReactContext.getJSModule; each emit is kept in ReactContext.getEmittedEvents(). */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
