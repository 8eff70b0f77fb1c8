// Part of the stand-in for Espressif's ESP-Touch: what a real run reaches over the air (the Wi-Fi
// router and the ESP devices waiting in smart-config mode), which can't be had here.
package com.espressif.iot.esptouch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routers (SSID, BSSID, password) and devices waiting for smart config. A waiting device that
 * hears a router's right SSID and password joins it and answers; with a wrong
 * password it can't join and stays silent.
 */
public final class SmartConfigAir {

    private static final Map<String, String[]> ROUTERS = new HashMap<>();
    private static final List<String> WAITING = new ArrayList<>();

    private SmartConfigAir() {
    }

    /** A router in reach. */
    public static synchronized void router(String ssid, String bssid, String password) {
        ROUTERS.put(ssid, new String[]{bssid, password});
    }

    /** A device (by its BSSID) put into smart-config mode. */
    public static synchronized void deviceWaiting(String deviceBssid) {
        WAITING.add(deviceBssid);
    }

    public static synchronized void clear() {
        ROUTERS.clear();
        WAITING.clear();
    }

    /**
     * The phone sends SSID, BSSID and password; the first waiting device that can join with them
     * does and answers (true). False when none can.
     */
    static synchronized boolean hear(String ssid, String bssid, String password) {
        String[] router = ROUTERS.get(ssid);
        if (router == null || WAITING.isEmpty() || !router[1].equals(password)) {
            return false;
        }
        // the BSSID is optional to the device: it only helps to find the router
        if (bssid != null && !bssid.isEmpty() && !"null".equals(bssid) && !bssid.equalsIgnoreCase(router[0])) {
            return false;
        }
        WAITING.remove(0);
        return true;
    }
}
