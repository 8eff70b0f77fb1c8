/*
 * Singleton ParamReader for "lk-city" backed by XState key "city"; getValue caches only values
 * that pass the blank check, and setValue writes non-null values through.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.xstate.XState;

/**
 * @file: LocationCityReader
 * @desc: 城市
 */

public class LocationCityReader implements ParamReader {


    private static LocationCityReader instance;
    private String value;

    public static LocationCityReader getInstance() {
        if (instance == null) {
            instance = new LocationCityReader();
        }
        return instance;
    }

    private LocationCityReader() {
    }


    @Override
    public String getValue() {

        if (value == null) {
            String temp = XState.getValue("city");
            // Failing values are not cached: getValue returns null and retries on the next call.
            if (StringUtils.isNotBlank(temp)) {
                value = temp;
            }
        }

        return value;
    }

    @Override
    public void setValue(String value) {
        // Only null is rejected; an empty string is cached and then returned without reading
        // XState.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("city", value);

    }

    @Override
    public String getKey() { return "lk-city"; }
}
