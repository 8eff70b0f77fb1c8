/*
 * Singleton ParamReader for "lk-devid", lazily caching XState entry "deviceId"; setValue writes
 * non-null ids to both the cache and XState.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: DeviceIdPReader
 */

public class DeviceIdPReader implements ParamReader {


    private static DeviceIdPReader instance;
    private String value;

    public static DeviceIdPReader getInstance() {
        if (instance == null) {
            instance = new DeviceIdPReader();
        }
        return instance;
    }

    private DeviceIdPReader() {
    }


    @Override
    public String getValue() {

        // A null lookup is retried on the next call rather than cached.
        if (value == null) {
            value = XState.getValue("deviceId");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null leaves the current id in place.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("deviceId", value);

    }

    @Override
    public String getKey() { return "lk-devid"; }
}
