/*
 * Singleton ParamReader for "lk-appkey" that lazily caches XState entry "appKey" and writes
 * non-null updates through to it.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppKeyPReader
 * @desc: appkey
 */

public class AppKeyPReader implements ParamReader {

    private static AppKeyPReader instance;
    private String value;

    public static AppKeyPReader getInstance() {
        if (instance == null) {
            instance = new AppKeyPReader();
        }
        return instance;
    }

    private AppKeyPReader() {
    }


    @Override
    public String getValue() {

        // A null lookup is not remembered and is repeated on the next call.
        if (value == null) {
            value = XState.getValue("appKey");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null input is discarded, so an existing key stays.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("appKey", value);

    }

    @Override
    public String getKey() { return "lk-appkey"; }
}
