// Stand-in for Espressif's ESP-Touch task (com.espressif.iot.esptouch.EsptouchTask), which sends
// a Wi-Fi's SSID and password to ESP devices in smart-config mode; here SmartConfigAir is the air.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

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
    private boolean broadcast;
    private volatile boolean interrupted;
    private volatile boolean executed;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword == null ? "" : apPassword;
    }

    /** True: send by broadcast; false: by multicast. Either reaches the devices here. */
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean isCancelled() {
        return interrupted;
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
            SmartConfigAir.Joined joined = SmartConfigAir.hear(apSsid, apBssid, apPassword);
            if (joined != null) {
                return new Result(true, false, joined.deviceBssid, joined.ip);
            }
            try {
                Thread.sleep(SEND_INTERVAL_MS);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (apSsid == null || apSsid.isEmpty()) {
            return new Result(false, false, null, null);
        }
        return new Result(false, interrupted, null, null);
    }

    private static final class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final String ip;

        Result(boolean suc, boolean cancelled, String bssid, String ip) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.ip = ip;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            try {
                return ip == null ? null : InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }
}
