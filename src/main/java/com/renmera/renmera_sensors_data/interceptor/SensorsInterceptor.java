/*
 * Connects the logging library's interceptor hooks to the Sensors Data SDK through a lazily
 * created singleton. Each overridden hook first calls the base interceptor and then forwards the
 * same name and JSON to SensorsDataAPI.sharedInstance(). initProfile only stores the given context
 * in mContext.
 */
package com.renmera.renmera_sensors_data.interceptor;

import android.content.Context;

import com.renmera.renmera_sensors_data.ProfileData;
import com.renmera.log.interceptor.BuriedPointInterceptor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class SensorsInterceptor extends BuriedPointInterceptor<ProfileData> {

    private static SensorsInterceptor instance;

    private SensorsInterceptor() {

    }

    public static SensorsInterceptor getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SensorsInterceptor.class) {
                if (instance == null) {
                    instance = new SensorsInterceptor();
                }
            }
        }
        return instance;
    }

    private Context mContext;

    public void initProfile(Context context) {
        mContext = context;
    }

    @Override
    public void logTrack(String eventName, JSONObject eventDetail) {
        // The base implementation runs before the Sensors SDK receives the event.
        super.logTrack(eventName, eventDetail);

        SensorsDataAPI.sharedInstance().track(eventName, eventDetail);
    }

    @Override
    public void profileSet(JSONObject profile) {
        super.profileSet(profile);

        SensorsDataAPI.sharedInstance().profileSet(profile);
    }

    @Override
    public void profileSetOnce(JSONObject profile) {
        super.profileSetOnce(profile);

        SensorsDataAPI.sharedInstance().profileSetOnce(profile);
    }

    @Override
    public void registerSuperProperties(JSONObject pros) {
        super.registerSuperProperties(pros);

        SensorsDataAPI.sharedInstance().registerSuperProperties(pros);
    }
}
