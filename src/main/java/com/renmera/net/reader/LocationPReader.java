/*
 * Singleton ParamReader for "lk-location" backed by XState key "location"; on read, only values
 * passing StringUtils.isNotBlank are cached, while setValue writes any non-null value.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.xstate.XState;

/**
 * @file: LocationPReader
 */

public class LocationPReader implements ParamReader {


    private static LocationPReader instance;
    private String value;

    public static LocationPReader getInstance() {
        if (instance == null) {
            instance = new LocationPReader();
        }
        return instance;
    }

    private LocationPReader() {
    }


    @Override
    public String getValue() {

        if (value == null) {
            String temp = XState.getValue("location");
            // Otherwise null is returned and XState is reread on the next call.
            if (StringUtils.isNotBlank(temp)) {
                value = temp;
            }
        }

        return value;
    }

    @Override
    public void setValue(String value) {
        // An empty string passes here and, once cached, is returned without rereading XState.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("location", value);

    }

    @Override
    public String getKey() { return "lk-location"; }
}
