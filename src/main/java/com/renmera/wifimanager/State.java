/*
 * Maps an integer Wi-Fi state from android.net.wifi.WifiManager onto this enum: of returns the
 * matching constant, and any value other than the four WIFI_STATE constants becomes UNKNOWN.
 */
package com.renmera.wifimanager;

/**
 * 设备 Wi-Fi 开关状态，对应系统的 WIFI_STATE_* 取值
 */
public enum State {
    DISABLING,
    DISABLED,
    ENABLING,
    ENABLED,
    UNKNOWN;

    static State of(int wifiState) {
        switch (wifiState) {
            case android.net.wifi.WifiManager.WIFI_STATE_DISABLING:
                return DISABLING;
            case android.net.wifi.WifiManager.WIFI_STATE_DISABLED:
                return DISABLED;
            case android.net.wifi.WifiManager.WIFI_STATE_ENABLING:
                return ENABLING;
            case android.net.wifi.WifiManager.WIFI_STATE_ENABLED:
                return ENABLED;
            default:
                return UNKNOWN;
        }
    }
}
