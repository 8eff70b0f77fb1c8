/*
 * Reports an offline-package hit to the business log from a background task. logEvent drops null
 * or empty maps, then starts an AsyncTask that copies known keys out of the map and substitutes
 * empty strings for absent ones. The task adds the current date and time and logs everything as
 * one JSON object under the OfflinePackage element. The caller's map is held by reference until
 * the task runs.
 */
package com.renmera.webview.helper;

import android.os.AsyncTask;

import com.renmera.log.LeoLog;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsHybrid {
    public static final String KEY_HYBRID_MODULE_NAME = "moduleName";
    public static final String KEY_HYBRID_MODULE_VERSION = "hybridVersion";
    public static final String KEY_HOST = "host";
    public static final String KEY_URL = "url";
    public static final String KEY_IS_HIT = "isHit";
    public static final String KEY_IS_ISTHIRDPART = "isThirdPart";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_DATE = "date";

    private static final String TAG = "AnalyticsHybrid";

    /**
     * Only a non-null, non-empty map starts a task. Keys are read when the task runs, so a map
     * that lacks every known key still logs, with empty strings.
     */
    public static void logEvent(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        new HybirdTask(params).execute();
    }

    /**
     * Static nested class, so it keeps no reference to an outer instance and holds only the map
     * passed in.
     */
    private static class HybirdTask extends AsyncTask<Void, Void, Void> {

        HashMap<String, String> map;

        public HybirdTask(HashMap<String, String> params) {
            map = params;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Taken on the background thread, so the logged date is when the task runs, not when
            // logEvent was called.
            Calendar c = Calendar.getInstance();

            String moduleName = "";
            String version = "";
            String host = "";
            String url = "";

            // The containsKey guards keep the empty-string default for absent keys. A key that is
            // present with a null value still yields null.
            if (map.containsKey(KEY_HYBRID_MODULE_NAME)) {
                moduleName = map.get(KEY_HYBRID_MODULE_NAME);
            }

            if (map.containsKey(KEY_HYBRID_MODULE_VERSION)) {
                version = map.get(KEY_HYBRID_MODULE_VERSION);
            }

            if (map.containsKey(KEY_HOST)) {
                host = map.get(KEY_HOST);
            }

            if (map.containsKey(KEY_URL)) {
                url = map.get(KEY_URL);
            }

            HashMap<String, String> maprapper = new HashMap<>();
            if (map.containsKey(KEY_IS_HIT)) {

                maprapper.put(KEY_IS_HIT, map.get(KEY_IS_HIT));
            }

            if (map.containsKey(KEY_IS_ISTHIRDPART)) {

                maprapper.put(KEY_IS_ISTHIRDPART, map.get(KEY_IS_ISTHIRDPART));
            }

            try {
                JSONObject extras = new JSONObject();
                extras.put("url", url);
                extras.put("host", host);

                // isHit is written only when present. url and host are always written, possibly as
                // empty strings.
                if (map.containsKey(KEY_IS_HIT)) {
                    extras.put(KEY_IS_HIT, map.get(KEY_IS_HIT));
                }
                extras.put("year", c.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so one is added: January gives 0 + 1 = 1.
                extras.put("month", c.get(Calendar.MONTH) + 1);
                extras.put("day", c.get(Calendar.DAY_OF_MONTH));
                // Epoch milliseconds of the same instant as the year, month and day fields above.
                extras.put("date", c.getTimeInMillis());
                extras.put("moduleName", moduleName);
                extras.put("moduleVersion", version);

                LeoLog.business().element("OfflinePackage").args(extras).log();

            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
