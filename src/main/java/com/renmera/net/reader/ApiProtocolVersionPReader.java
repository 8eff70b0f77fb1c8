/*
 * Singleton ParamReader for "lk-pv", backed by XState key "api_pv": getValue loads and caches on
 * the first non-null read, and setValue updates cache and store together.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ApiProtocolVersionPReader
 */

public class ApiProtocolVersionPReader implements ParamReader {


    private static ApiProtocolVersionPReader instance;
    private String value;

    public static ApiProtocolVersionPReader getInstance() {
        if (instance == null) {
            instance = new ApiProtocolVersionPReader();
        }
        return instance;
    }

    private ApiProtocolVersionPReader() {
    }


    @Override
    public String getValue() {

        // A null from XState is not cached, so the next call retries the lookup.
        if (value == null) {
            value = XState.getValue("api_pv");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null is ignored; empty strings are accepted.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("api_pv", value);

    }

    @Override
    public String getKey() { return "lk-pv"; }
}
