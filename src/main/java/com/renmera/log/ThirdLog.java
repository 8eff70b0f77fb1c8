/*
 * Routes analytics calls (events, view exposures, profile and super properties) to
 * BuriedPointInterceptor backends held in a static map keyed by a bit flag. Callers pass a type
 * bitmask, and each flag bit the method tests selects its interceptor; an unregistered interceptor
 * is skipped without error, so addBuriedPointInterceptor must run before calls have any effect.
 * Manual-source events and exposures are first checked against the LeDian container of the top
 * activity and dropped when that container already has the event. Exposure tracking defers sending
 * to a callback from LKViewExposure, which merges its parameters into the caller's properties.
 */
package com.renmera.log;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.renmera.ledian.LeDianManager;
import com.renmera.ledian.bean.ActivityContainer;
import com.renmera.log.exposure.LKViewExposure;
import com.renmera.log.interceptor.BuriedPointInterceptor;
import com.renmera.sdk.common.manager.AppManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ThirdLog {

    /**
     * Flag values are single bits so several backends can be combined in one int mask, e.g.
     * THIRD_TYPE_SENSORS | THIRD_TYPE_VOLCANO = 3.
     */
    public static final int THIRD_TYPE_SENSORS = 1;
    public static final int THIRD_TYPE_VOLCANO = 1 << 1;
    /**
     * Value 15 sets bits 0 through 3, so it contains both flags this class tests (15 & 1 == 1, 15
     * & 2 == 2).
     */
    public static final int THIRD_TYPE_ALL = 15;

    /**
     * Only SOURCE_TYPE_MANUAL triggers the LeDian duplicate check in checkRepeat; any other
     * source, including this one, is sent without it.
     */
    public static final String SOURCE_TYPE_LEDIAN = "ledian";
    public static final String SOURCE_TYPE_MANUAL = "manual";

    /**
     * Keyed by the flag value itself; lookups use THIRD_TYPE_SENSORS or THIRD_TYPE_VOLCANO, so an
     * interceptor registered under any other key is never reached from this class.
     */
    public static HashMap<Integer, BuriedPointInterceptor> buriedPointInterceptorMap = new HashMap<>();

    public static void logTrack(String event) {
        logTrack(event, null);
    }

    public static void logTrack(String event, JSONObject properties) {
        logTrack(THIRD_TYPE_SENSORS, event, properties);
    }

    public static void logTrack(int type, String event, JSONObject properties) {
        logTrack(type, event, properties, SOURCE_TYPE_MANUAL);
    }

    /**
     * 神策记录事件
     *
     * @param event
     * @param properties
     */
    public static void logTrack(int type, String event, JSONObject properties, String source) {
        // A duplicate suppresses the event for every backend in the mask, not just one.
        if (checkRepeat(source, event)) return;
        // Each bit is tested independently: type 3 reaches both interceptors, type 2 only the
        // volcano one, type 0 neither.
        if ((type & THIRD_TYPE_SENSORS) == THIRD_TYPE_SENSORS) {
            BuriedPointInterceptor sensorInterceptor = buriedPointInterceptorMap.get(THIRD_TYPE_SENSORS);
            if (sensorInterceptor != null) {
                sensorInterceptor.logTrack(event, properties);
            }
        }
        if ((type & THIRD_TYPE_VOLCANO) == THIRD_TYPE_VOLCANO) {
            BuriedPointInterceptor volcanoInterceptor = buriedPointInterceptorMap.get(THIRD_TYPE_VOLCANO);
            if (volcanoInterceptor != null) {
                volcanoInterceptor.logTrack(event, properties);
            }
        }
    }

    public static void viewExposureTrack(View exposureView, final String event, final JSONObject properties) {
        viewExposureTrack(THIRD_TYPE_SENSORS, exposureView, event, properties);
    }

    public static void viewExposureTrack(View exposureView, final String event, final LkLogDynamicProperties lkLogDynamicProperties) {
        viewExposureTrack(THIRD_TYPE_SENSORS, exposureView, event, lkLogDynamicProperties);
    }

    public static void viewExposureTrack(int type, View exposureView, final String event, final JSONObject properties) {
        viewExposureTrack(type, exposureView, null, event, properties, null, 0.0F);
    }

    public static void viewExposureTrack(int type, View exposureView, final String event, final LkLogDynamicProperties lkLogDynamicProperties) {
        viewExposureTrack(type, exposureView, null, event, null, lkLogDynamicProperties, 0.0F);
    }

    public static void viewExposureTrack(View exposureView, LifecycleOwner lifecycleOwner, final String event, final JSONObject properties) {
        viewExposureTrack(THIRD_TYPE_SENSORS, exposureView, lifecycleOwner, event, properties);
    }

    public static void viewExposureTrack(View exposureView, LifecycleOwner lifecycleOwner, final String event, final LkLogDynamicProperties lkLogDynamicProperties) {
        viewExposureTrack(THIRD_TYPE_SENSORS, exposureView, lifecycleOwner, event, lkLogDynamicProperties);
    }

    public static void viewExposureTrack(int type, View exposureView, LifecycleOwner lifecycleOwner, final String event, final JSONObject properties) {
        viewExposureTrack(type, exposureView, lifecycleOwner, event, properties, null, 0.0F);
    }

    public static void viewExposureTrack(int type, View exposureView, LifecycleOwner lifecycleOwner, final String event, final LkLogDynamicProperties lkLogDynamicProperties) {
        viewExposureTrack(type, exposureView, lifecycleOwner, event, null, lkLogDynamicProperties, 0.0F);
    }

    /**
     * 神策曝光事件
     *
     * @param exposureView
     * @param event
     * @param properties
     * @param lkLogDynamicProperties
     */
    public static void viewExposureTrack(int type, View exposureView, LifecycleOwner lifecycleOwner, final String event, final JSONObject properties, final LkLogDynamicProperties lkLogDynamicProperties, float duration) {
        // LKViewExposure decides when the view counts as exposed and then calls onExposure; the
        // overloads above pass duration 0.0F and a null lifecycleOwner when none is given.
        LKViewExposure.setProperties(exposureView, lifecycleOwner, event, properties, new LKViewExposure.ExposureCallBack() {
            @Override
            public void onExposure(JSONObject eventParams) {
                if (eventParams == null) {
                    return;
                }
                try {
                    // The duplicate check runs at exposure time, so it consults whichever activity
                    // is on top when the callback fires, and always as a manual source.
                    if (checkRepeat(SOURCE_TYPE_MANUAL, event)) return;
                    JSONObject originProperties = properties;
                    // Dynamic properties are only fetched when no fixed JSONObject was supplied,
                    // and are read at exposure time rather than at registration.
                    if (originProperties == null) {
                        originProperties = lkLogDynamicProperties.getDynamicProperties();
                    }
                    if (originProperties == null) return;
                    // Each exposure parameter is written into originProperties with put, replacing
                    // any same-named key; when properties was supplied, this is the caller's own
                    // object, so values from one exposure remain in it for the next.
                    Iterator<String> iterator = eventParams.keys();
                    for (; iterator.hasNext(); ) {
                        String key = iterator.next();
                        originProperties.put(key, eventParams.get(key));
                    }
                    if ((type & THIRD_TYPE_SENSORS) == THIRD_TYPE_SENSORS) {
                        BuriedPointInterceptor sensorInterceptor = buriedPointInterceptorMap.get(THIRD_TYPE_SENSORS);
                        if (sensorInterceptor != null) {
                            sensorInterceptor.logTrack(event, originProperties);
                        }
                    }
                    if ((type & THIRD_TYPE_VOLCANO) == THIRD_TYPE_VOLCANO) {
                        BuriedPointInterceptor volcanoInterceptor = buriedPointInterceptorMap.get(THIRD_TYPE_VOLCANO);
                        if (volcanoInterceptor != null) {
                            volcanoInterceptor.logTrack(event, originProperties);
                        }
                    }
                } catch (Exception e) {
                    // JSON errors and failures from either interceptor are printed and swallowed,
                    // so one failed exposure does not break the callback chain.
                    e.printStackTrace();
                }
            }
        }, duration);
    }

    /**
     * 神策用户配置
     *
     * @param properties
     */
    public static void profileSet(JSONObject properties) {
        profileSet(THIRD_TYPE_SENSORS, properties);
    }

    /**
     * Only the sensors bit is tested here; a mask containing just THIRD_TYPE_VOLCANO sends
     * nothing.
     */
    public static void profileSet(int type, JSONObject properties) {
        if ((type & THIRD_TYPE_SENSORS) == THIRD_TYPE_SENSORS) {
            BuriedPointInterceptor sensorInterceptor = buriedPointInterceptorMap.get(THIRD_TYPE_SENSORS);
            if (sensorInterceptor != null) {
                sensorInterceptor.profileSet(properties);
            }
        }
    }

    public static void profileSetOnce(JSONObject properties) {
        profileSetOnce(THIRD_TYPE_SENSORS, properties);
    }

    public static void profileSetOnce(int type, JSONObject properties) {
        if ((type & THIRD_TYPE_SENSORS) == THIRD_TYPE_SENSORS) {
            BuriedPointInterceptor sensorInterceptor = buriedPointInterceptorMap.get(THIRD_TYPE_SENSORS);
            if (sensorInterceptor != null) {
                sensorInterceptor.profileSetOnce(properties);
            }
        }
    }

    public static void registerSuperProperties(JSONObject properties) {
        registerSuperProperties(THIRD_TYPE_SENSORS, properties);
    }

    public static void registerSuperProperties(int type, JSONObject properties) {
        if ((type & THIRD_TYPE_SENSORS) == THIRD_TYPE_SENSORS) {
            BuriedPointInterceptor sensorInterceptor = buriedPointInterceptorMap.get(THIRD_TYPE_SENSORS);
            if (sensorInterceptor != null) {
                sensorInterceptor.registerSuperProperties(properties);
            }
        }
    }

    /**
     * A later call with the same key replaces the earlier interceptor.
     */
    public static void addBuriedPointInterceptor(int key, BuriedPointInterceptor iBuriedPointInterceptor) {
        // A null interceptor is ignored, leaving any existing entry for that key in place.
        if (iBuriedPointInterceptor == null) return;
        buriedPointInterceptorMap.put(key, iBuriedPointInterceptor);
    }

    /**
     * Returns true only when the source is manual, the top active activity has a LeDian container,
     * and that container reports the event; every other path, including an exception while looking
     * these up, returns false so the event is still sent.
     */
    private static boolean checkRepeat(String source, String event) {
        try {
            if (SOURCE_TYPE_MANUAL.equals(source)) {
                Activity activity = AppManager.getAppManager().getTopActiveActivity();
                ActivityContainer container = LeDianManager.INSTANCE.getActivityContainerByContext(activity);
                // No container means LeDian is not tracking this activity, so the event is not
                // treated as a repeat.
                if (container == null) {
                    return false;
                }
                if (container.checkEventHasInLeDian(event)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
