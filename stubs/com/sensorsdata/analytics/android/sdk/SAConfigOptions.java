// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android:SensorsAnalyticsSDK), not served: SAConfigOptions.
package com.sensorsdata.analytics.android.sdk;

/**
 * Start-up options of {@link SensorsDataAPI}: of the switches the app sets, only the log is read
 * here. Every setter returns this for chaining.
 */
public class SAConfigOptions {

    boolean log;

    public SAConfigOptions(String serverUrl) {
    }

    /** Bit set of automatic events: 1 app start, 2 app end, 4 click, 8 page view. */
    public SAConfigOptions setAutoTrackEventType(int eventType) {
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        return this;
    }

    public SAConfigOptions enableVisualizedAutoTrack(boolean enable) {
        return this;
    }

    public SAConfigOptions enableVisualizedProperties(boolean enable) {
        return this;
    }

    public SAConfigOptions enableHeatMap(boolean enable) {
        return this;
    }

    public SAConfigOptions enableTrackPageLeave(boolean enable) {
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.log = enable;
        return this;
    }
}
