/*
 * React Native module, registered as WukonSystem, that JavaScript calls synchronously to read
 * fixed app details. It returns version and SDKVersion strings and a nested host map holding the
 * appId.
 */
package com.lanvivia.merchant.bridge;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class WukonSystem extends ReactContextBaseJavaModule {

  /**
   * Blocking synchronous, so the JS caller gets the map directly as a return value and not as a
   * promise.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getAppBaseInfo() {
    WritableMap writableMap = new WritableNativeMap();
    writableMap.putString("version", "2.8.0");
    writableMap.putString("SDKVersion", "2.6.0");//SDKVersion固定不变
    WritableMap hostMap = new WritableNativeMap();
    hostMap.putString("appId", "com.lanvivia.merchant");
    writableMap.putMap("host", hostMap);
    return writableMap;
  }

  @Override
  public String getName() {
    return "WukonSystem";
  }
}
