/*
 * Singleton ParamReader for "lk-imsi" that reads XState key "imsi" lazily, caches it once
 * non-null, and updates both on setValue.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ImsiPReader
 * @desc: imsi
 */

public class ImsiPReader implements ParamReader {


    private static ImsiPReader instance;
    private String value;

    public static ImsiPReader getInstance() {
        if (instance == null) {
            instance = new ImsiPReader();
        }
        return instance;
    }

    private ImsiPReader() {
    }


    @Override
    public String getValue() {

        // Every call queries XState again while the stored value is null.
        if (value == null) {
            value = XState.getValue("imsi");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null cannot overwrite the stored value.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("imsi", value);

    }

    @Override
    public String getKey() { return "lk-imsi"; }
}
