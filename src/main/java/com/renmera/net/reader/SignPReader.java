/*
 * Singleton ParamReader for "lk-sign", caching XState entry "sign" once non-null and writing
 * non-null updates through to it.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: SignPReader
 */

public class SignPReader implements ParamReader {


    private static SignPReader instance;
    private String value;

    public static SignPReader getInstance() {
        if (instance == null) {
            instance = new SignPReader();
        }
        return instance;
    }

    private SignPReader() {
    }


    @Override
    public String getValue() {

        // A null result is retried on the next call rather than cached.
        if (value == null) {
            value = XState.getValue("sign");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null input is ignored.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("sign", value);

    }

    @Override
    public String getKey() { return "lk-sign"; }
}
