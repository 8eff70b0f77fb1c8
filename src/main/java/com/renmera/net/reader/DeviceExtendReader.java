/*
 * Singleton ParamReader for "lk-ext", caching the XState entry "key_app_extend" after its first
 * non-null read and writing updates through.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: DeviceExtendReader
 * @desc: 拓展信息
 */

public class DeviceExtendReader implements ParamReader {

    private String value;
    private static DeviceExtendReader instance;

    public static DeviceExtendReader getInstance() {
        if (instance == null) {
            instance = new DeviceExtendReader();
        }
        return instance;
    }

    private DeviceExtendReader() {
    }


    @Override
    public String getValue() {

        // Until XState yields non-null, every call repeats the lookup.
        if (value == null) {
            value = XState.getValue("key_app_extend");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null is ignored; any other string, including "", replaces both cache and store.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("key_app_extend", value);
    }

    @Override
    public String getKey() { return "lk-ext"; }
}
