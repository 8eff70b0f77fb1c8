/*
 * Singleton ParamReader for the "lk-clientid" parameter: getValue caches the string read from
 * XState under "clientid_key", and setValue writes through to both.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ApiClientIdReader
 * @desc: clientid
 */

public class ApiClientIdReader implements ParamReader {

    private String value;

    private static ApiClientIdReader instance;

    public static ApiClientIdReader getInstance() {
        if (instance == null) {
            instance = new ApiClientIdReader();
        }
        return instance;
    }

    private ApiClientIdReader() {
    }

    @Override
    public String getKey() { return "lk-clientid"; }


    @Override
    public String getValue() {

        // Reloads on every call while XState still yields null.
        if (value == null) {
            value = XState.getValue("clientid_key");
        }

        return value;
    }


    @Override
    public void setValue(String value) {
        // Null is dropped, so the cached value can never be cleared here.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("clientid_key", value);
    }

}
