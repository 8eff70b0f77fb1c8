// Stand-in for the Sensors Analytics SDK (not served): its deep-link callback.
package com.sensorsdata.analytics.android.sdk.deeplink;

/** Told of a deep link that opened the app: its url, whether it matched, and the time since. */
public interface SensorsDataDeepLinkCallback {
    void onReceive(String url, boolean success, long appAwakePassedTime);
}
