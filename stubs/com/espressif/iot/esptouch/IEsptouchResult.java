// Stand-in for Espressif's ESP-Touch result (com.espressif.iot.esptouch.IEsptouchResult).
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    /** True when a device joined the Wi-Fi and answered. */
    boolean isSuc();

    /** The answering device's BSSID, or null. */
    String getBssid();

    /** True when the task was interrupted before any device answered. */
    boolean isCancelled();

    /** The address the device got on the Wi-Fi, or null. */
    InetAddress getInetAddress();
}
