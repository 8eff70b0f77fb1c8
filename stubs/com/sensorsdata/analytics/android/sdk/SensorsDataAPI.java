// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android:SensorsAnalyticsSDK), not served: SensorsDataAPI.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.deeplink.SensorsDataDeepLinkCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps what the app hands it in memory instead of sending it to a Sensors server: each tracked
 * event (with the super properties and the login id merged in, as the SDK sends it) is added to
 * {@link #trackedEvents()}; user properties are dropped.
 */
public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI instance;

    /** One tracked event as it would be sent. */
    public static final class Event {
        public final String name;
        public final String distinctId;
        public final JSONObject properties;

        Event(String name, String distinctId, JSONObject properties) {
            this.name = name;
            this.distinctId = distinctId;
            this.properties = properties;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private final SAConfigOptions options;
    private final JSONObject superProperties = new JSONObject();
    private String loginId;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    /** Must run before {@link #sharedInstance()}; a second call keeps the first instance. */
    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        if (instance == null) {
            instance = new SensorsDataAPI(options);
        }
    }

    /** The started instance; before start an instance that records nothing. */
    public static synchronized SensorsDataAPI sharedInstance() {
        return instance != null ? instance : new SensorsDataAPI(null);
    }

    /** Every event tracked since start, oldest first. */
    public static List<Event> trackedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public void setDeepLinkCallback(SensorsDataDeepLinkCallback callback) {
    }

    /** Page views of fragments are tracked automatically once this is on. */
    public void trackFragmentAppViewScreen() {
    }

    /** Tracks the install (AppInstall) event once, with its properties. */
    public void trackAppInstall(JSONObject properties) {
        track("AppInstall", properties);
    }

    public void track(String eventName, JSONObject properties) {
        if (options == null || eventName == null || eventName.isEmpty()) {
            return;
        }
        JSONObject sent = new JSONObject();
        synchronized (this) {
            copy(superProperties, sent);
        }
        if (properties != null) {
            copy(properties, sent);
        }
        EVENTS.add(new Event(eventName, loginId, sent));
        if (options.log) {
            Log.d(TAG, "track " + eventName + " " + sent);
        }
    }

    /** Super properties go with every later event; a new value replaces an old one. */
    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties != null) {
            copy(properties, superProperties);
        }
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId;
    }

    public synchronized void logout() {
        this.loginId = null;
    }

    /** User properties go to no Sensors server here. */
    public synchronized void profileSet(JSONObject properties) {
    }

    public synchronized void profileSetOnce(JSONObject properties) {
    }

    private static void copy(JSONObject from, JSONObject to) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignore) {
            }
        }
    }
}
