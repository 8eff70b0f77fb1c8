/*
 * Returns the MAC address as text, first from the wlan0 network interface as colon-separated
 * lowercase hex pairs, otherwise from the WifiManager connection info. Any failure in either step
 * is absorbed, so the result is never null.
 */
package com.renmera.sdk.common.xstate;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 读取本机 wlan0 的 MAC 地址, 读不到时退回 WifiManager; 都读不到返回 ""。
 */
class MacAddress {

    static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    // A wlan0 without a hardware address stops the search and moves on to the
                    // WifiManager fallback.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints a negative byte as its two unsigned hex digits, for example
                    // (byte) 0xa1 as "a1".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
