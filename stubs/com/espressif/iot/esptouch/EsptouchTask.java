// Stand-in for Espressif's ESP-Touch task (com.espressif.iot.esptouch.EsptouchTask), which sends
// a Wi-Fi's SSID and password to ESP devices in smart-config mode; here SmartConfigAir is the air.
package com.espressif.iot.esptouch;

import android.content.Context;

/**
 * One provisioning run: executeForResult keeps sending until a device answers, the run times out
 * (58 s, as the library's default) or interrupt() is called.
 */
public class EsptouchTask {
    private static final long TIMEOUT_MS = 58000;
    private static final long SEND_INTERVAL_MS = 100;

    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private volatile boolean interrupted;
    private volatile boolean executed;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword == null ? "" : apPassword;
    }

    /** True: send by broadcast; false: by multicast. Either reaches the devices here. */
    public void setPackageBroadcast(boolean broadcast) {
    }

    public void interrupt() {
        interrupted = true;
    }

    /** Blocks until a device answers, the timeout or interrupt(); call it off the main thread. */
    public IEsptouchResult executeForResult() {
        if (executed) {
            throw new IllegalStateException("the task can be executed only once");
        }
        executed = true;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // without an SSID there is nothing a device could join
        while (apSsid != null && !apSsid.isEmpty() && !interrupted && System.currentTimeMillis() < end) {
            if (SmartConfigAir.hear(apSsid, apBssid, apPassword)) {
                return new Result(true);
            }
            try {
                Thread.sleep(SEND_INTERVAL_MS);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        return new Result(false);
    }

    private static final class Result implements IEsptouchResult {
        private final boolean suc;

        Result(boolean suc) {
            this.suc = suc;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }
    }
}
