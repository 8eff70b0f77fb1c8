/*
 * Singleton ParamReader for "lk-network" that loads XState key "netType" on first need and caches
 * it; setValue updates only the cached copy.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: NetTypePReader
 */

public class NetTypePReader implements ParamReader {


    private static NetTypePReader instance;
    private String value;

    public static NetTypePReader getInstance() {
        if (instance == null) {
            instance = new NetTypePReader();
        }
        return instance;
    }

    private NetTypePReader() {
    }


    @Override
    public String getValue() {

        // A non-null cache takes precedence over XState.
        if (value != null) {
            return value;
        }

        value = XState.getValue("netType");
        return value;
    }

    @Override
    public void setValue(String value) {
        if (value == null) {
            return;
        }
        // XState is not written, so the stored netType is unchanged.
        this.value = value;
    }

    @Override
    public String getKey() { return "lk-network"; }
}
