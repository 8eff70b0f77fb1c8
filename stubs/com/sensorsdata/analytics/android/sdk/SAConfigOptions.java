// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android:SensorsAnalyticsSDK), not served: SAConfigOptions.
package com.sensorsdata.analytics.android.sdk;

/**
 * Start-up options of {@link SensorsDataAPI}: the server URL that events go to and the switches the
 * app sets. Every setter returns this for chaining.
 */
public class SAConfigOptions {

    final String serverUrl;
    int autoTrackEventType;
    boolean javaScriptBridge;
    boolean visualizedAutoTrack;
    boolean visualizedProperties;
    boolean heatMap;
    boolean trackPageLeave;
    boolean log;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Bit set of automatic events: 1 app start, 2 app end, 4 click, 8 page view. */
    public SAConfigOptions setAutoTrackEventType(int eventType) {
        this.autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        this.javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions enableVisualizedAutoTrack(boolean enable) {
        this.visualizedAutoTrack = enable;
        return this;
    }

    public SAConfigOptions enableVisualizedProperties(boolean enable) {
        this.visualizedProperties = enable;
        return this;
    }

    public SAConfigOptions enableHeatMap(boolean enable) {
        this.heatMap = enable;
        return this;
    }

    public SAConfigOptions enableTrackPageLeave(boolean enable) {
        this.trackPageLeave = enable;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.log = enable;
        return this;
    }
}
