/*
 * Singleton ParamReader for "lk-mtoken": the token is read lazily from XState key "mtoken_key" and
 * cached, and setValue stores it in both places.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ApiMTokenReader
 * @desc: token
 */

public class ApiMTokenReader implements ParamReader {

    private String value;

    private static ApiMTokenReader instance;

    public static ApiMTokenReader getInstance() {
        if (instance == null) {
            instance = new ApiMTokenReader();
        }
        return instance;
    }

    private ApiMTokenReader() {
    }

    @Override
    public String getKey() { return "lk-mtoken"; }


    @Override
    public String getValue() {
        // While XState yields null nothing is cached, and each call queries it again.
        if (value == null) {
            value = XState.getValue("mtoken_key");
        }
        return value;
    }


    @Override
    public void setValue(String value) {
        // Null input is ignored, so a stored token cannot be cleared here.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("mtoken_key", value);
    }

}
