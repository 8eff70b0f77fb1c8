/*
 * Drives WifiBridge through RenmeraBridgeManager.findMethod by method name and collects both
 * success data and errors, in order, in one list. setUp grants fine location, clears AppManager's
 * activity stack, pushes a fresh host activity and registers a new WifiBridge. The tests feed the
 * shadow WifiManager scan results or Wi-Fi state. Some answers arrive at once, and others only
 * after the main looper delivers a system broadcast.
 */
package com.renmera.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Looper;

import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.wifimanager.bridge.WifiBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiBridgeTest {

    private Application app;
    private Activity host;
    private android.net.wifi.WifiManager wifi;
    /**
     * Holds onSuccess data and ErrorResult objects alike, so the tests assert on position and
     * type.
     */
    private final List<Object> answers = new ArrayList<>();
    private final BridgeCallBack callBack = new BridgeCallBack() {
        @Override
        public void onSuccess(Object data) {
            answers.add(data);
        }

        @Override
        public void onFail(ErrorResult errorResult) {
            answers.add(errorResult);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Cleared before the host is added so this test's host is the only activity on the shared
        // stack.
        AppManager.activityStack.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(host);
        // Registered again on each setUp on the shared manager instance.
        RenmeraBridgeManager.geInstance().registerModule(new WifiBridge());
    }

    private static ScanResult accessPoint(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    @Test
    public void wifiListGroupsTheScannedAccessPointsByNetwork() throws Exception {
        // Four access points: two share one SSID, one belongs to another network and one has an
        // empty SSID. The expected answer has two networks, the shared SSID first with both BSSIDs
        // in scan order, and the empty SSID dropped.
        shadowOf(wifi).setScanResults(Arrays.asList(
                accessPoint("LeFit-Gym", "a0:00:00:00:00:01"),
                accessPoint("LeFit-Gym", "a0:00:00:00:00:02"),
                accessPoint("Office", "b0:00:00:00:00:01"),
                accessPoint("", "c0:00:00:00:00:01")));

        RenmeraBridgeManager.geInstance().findMethod("AppSystem_getWifiList", new JSONObject(), callBack);
        // No answer yet: the list comes from the scan-done broadcast, which the looper has not
        // run.
        assertEquals(0, answers.size());
        // the system's scan-done broadcast carries the answer
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        JSONArray networks = ((JSONObject) answers.get(0)).getJSONArray("data");
        assertEquals(2, networks.length());
        JSONObject gym = networks.getJSONObject(0);
        assertEquals("LeFit-Gym", gym.getString("ssidName"));
        assertEquals("a0:00:00:00:00:01", gym.getJSONArray("aps").getString(0));
        assertEquals("a0:00:00:00:00:02", gym.getJSONArray("aps").getString(1));
        assertEquals("Office", networks.getJSONObject(1).getString("ssidName"));
    }

    @Test
    public void connectWifiOpensTheSettingsAndReportsWhenWifiIsOn() throws Exception {
        wifi.setWifiEnabled(false);
        // Answered synchronously from the current state, so answers.get(0) is false.
        RenmeraBridgeManager.geInstance().findMethod("AppSystem_getWifiConnected", new JSONObject(), callBack);
        assertEquals(false, answers.get(0));

        RenmeraBridgeManager.geInstance().findMethod("AppSystem_connectWifi", new JSONObject(), callBack);
        // connectWifi opens the system Wi-Fi settings from the host and does not answer yet.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(host).getNextStartedActivity().getAction());

        // the user switches Wi-Fi on in the settings
        wifi.setWifiEnabled(true);
        // The WIFI_STATE_CHANGED broadcast with state ENABLED is what delivers connectWifi's
        // answer, true, after the looper runs.
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_WIFI_STATE, android.net.wifi.WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, true), answers);

        RenmeraBridgeManager.geInstance().findMethod("AppSystem_getWifiConnected", new JSONObject(), callBack);
        // The third answer, at index 2, now reads true.
        assertEquals(true, answers.get(2));
    }
}
