/*
 * Singleton ParamReader for "lk-imei", caching XState entry "imei" on its first non-null read;
 * setValue writes non-null values through to both.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ImeiPReader
 * @desc: imei
 */

public class ImeiPReader implements ParamReader {


    private static ImeiPReader instance;
    private String value;

    public static ImeiPReader getInstance() {
        if (instance == null) {
            instance = new ImeiPReader();
        }
        return instance;
    }

    private ImeiPReader() {
    }


    @Override
    public String getValue() {

        // Null results are not kept, so the lookup repeats on the next call.
        if (value == null) {
            value = XState.getValue("imei");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null input is ignored, and the old value stays.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("imei", value);

    }

    @Override
    public String getKey() { return "lk-imei"; }
}
