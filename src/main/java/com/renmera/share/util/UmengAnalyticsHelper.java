/*
 * Gates analytics calls behind the static sNeedWrite switch, which is on by default and changed
 * with setNeedWrite; when it is off, the page, process and event methods do nothing. The page and
 * process hooks only validate their arguments. writeEvent classifies a map as a plain or a valued
 * event, strips the marker keys and logs the result when LogUtils.DEBUG is set. WriteTask carries
 * an event id and map so that writeEvent can run on an AsyncTask background thread.
 */
package com.renmera.share.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;

public class UmengAnalyticsHelper {
    private static final String TAG = "UmengAnalyticsHelper";

    public static final String KEY_IS_VALUE_EVENT = "is_value_event";
    public static final String KEY_EVENT_VALUE = "event_value";

    // 写入开关，默认直接写入
    private static boolean sNeedWrite = true;

    /**
     * The fields are set once in the constructor and read in doInBackground; the task must be
     * started with execute for writeEvent to run, and writeEvent may remove keys from the map it
     * holds.
     */
    private static class WriteTask extends AsyncTask<Void, Void, Void> {

        String eventId;
        HashMap<String, String> map;

        public WriteTask (String event, HashMap<String, String> m) {
            this.eventId = event;
            this.map = m;
        }

        @Override
        protected Void doInBackground(Void... params) {
            writeEvent(eventId, map);
            return null;
        }

    }

    private static Context sContext;

    /**
     * 设置是否写入，默认true
     * @param needWrite
     */
    public static void setNeedWrite (boolean needWrite) {
        sNeedWrite = needWrite;
    }

    /**
     * 初始化，保存应用的Context
     * @param context
     */
    public static void umengAnalyticsInit(Context context, boolean debug) {
        // Stores the context in sContext and replaces any earlier one; the debug argument has no
        // effect here.
        sContext = context;
    }

    public static void onKillProcess(Context context) {
        if(sNeedWrite){
            if(context == null) return;
        }
    }

    /**
     * @param context
     * @param activityName 页面名称
     */
    public static void onPageStart(Context context, String activityName) {
        // Defaults isActivity to true, treating the page as an activity; onPageEnd below does the
        // same.
        onPageStart(context, activityName, true);
    }

    /**
     * @param context
     * @param activityName 页面名称
     */
    public static void onPageEnd(Context context, String activityName) {
        onPageEnd(context, activityName, true);
    }

    /**
     * @param context
     * @param activityName 页面名称
     * @param isActivity 是否是activity，否则是fragment
     */
    public static void onPageStart(Context context, String activityName, boolean isActivity) {
        if(sNeedWrite){
            if(context == null) return;
            if(TextUtils.isEmpty(activityName))return;
        }
    }

    /**
     * @param context
     * @param activityName 页面名称
     * @param isActivity 是否是activity，否则是fragment
     */
    public static void onPageEnd(Context context, String activityName, boolean isActivity) {
        if(sNeedWrite){
            if(context == null) return;
            if(TextUtils.isEmpty(activityName))return;
        }
    }

    /**
     * Removes the marker keys from the caller's map, so a valued-event map reused in a second call
     * is classified as a plain event.
     */
    public static void writeEvent(String eventID, HashMap<String, String> map) {
        if(sNeedWrite){
            if(TextUtils.isEmpty(eventID)) return;
            if(map == null) {
                return;
            }
            // Only the presence of the marker key decides the branch, not its value; if the marker
            // is present but event_value is missing, the event is dropped and nothing is logged.
            if(map.containsKey(KEY_IS_VALUE_EVENT)) {
                map.remove(KEY_IS_VALUE_EVENT);
                if(map.containsKey(KEY_EVENT_VALUE)) {
                    // A value of "5" logs value = 5, while a non-numeric value throws
                    // NumberFormatException, which nothing here catches.
                    int value = Integer.parseInt(map.get(KEY_EVENT_VALUE));
                    map.remove(KEY_EVENT_VALUE);
                    if (LogUtils.DEBUG) LogUtils.i(TAG, "============onEventValue"
                            + " eventId = " + eventID
                            + " map = " + map.toString()
                            + " value = " + value);
                    return;
                }
            } else {
                if (LogUtils.DEBUG) LogUtils.i(TAG, "============onEvent"
                        + " eventId = " + eventID
                        + " map = " + map.toString());
                return;
            }
        }

    }



    // 空实现
    public static void setDebugMode(boolean isDebug) {
    }

}
