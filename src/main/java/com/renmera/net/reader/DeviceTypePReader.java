/*
 * Singleton ParamReader for "lk-devicetype" that reads XState key "devicetype_key" on first need
 * and caches it; setValue changes only the cached copy.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: DeviceTypePReader
 */

public class DeviceTypePReader implements ParamReader {


    private static DeviceTypePReader instance;
    private String value;

    public static DeviceTypePReader getInstance() {
        if (instance == null) {
            instance = new DeviceTypePReader();
        }
        return instance;
    }

    private DeviceTypePReader() {
    }


    @Override
    public String getValue() {

        // Once the cache is non-null, it wins over whatever XState holds.
        if (value != null) {
            return value;
        }
        value = XState.getValue("devicetype_key");
        return value;
    }

    @Override
    public void setValue(String value) {
        if (value == null) {
            return;
        }
        // XState is not written; the change is held only in memory.
        this.value = value;
    }

    @Override
    public String getKey() { return "lk-devicetype"; }
}
