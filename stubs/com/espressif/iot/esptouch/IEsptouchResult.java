// Stand-in for Espressif's ESP-Touch result (com.espressif.iot.esptouch.IEsptouchResult).
package com.espressif.iot.esptouch;

public interface IEsptouchResult {
    /** True when a device joined the Wi-Fi and answered. */
    boolean isSuc();
}
