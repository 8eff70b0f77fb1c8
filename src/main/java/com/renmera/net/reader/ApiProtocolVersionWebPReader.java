/*
 * Singleton ParamReader exposing "lk-webpv", whose value lives in XState under "web_pv", is cached
 * in memory after the first non-null read, and is written through by setValue.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ApiProtocolVersionWebPReader
 */

public class ApiProtocolVersionWebPReader implements ParamReader {


    private static ApiProtocolVersionWebPReader instance;
    private String value;

    public static ApiProtocolVersionWebPReader getInstance() {
        if (instance == null) {
            instance = new ApiProtocolVersionWebPReader();
        }
        return instance;
    }

    private ApiProtocolVersionWebPReader() {
    }


    @Override
    public String getValue() {

        // The lookup repeats on each call until XState returns something non-null.
        if (value == null) {
            value = XState.getValue("web_pv");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null leaves both the cache and the stored value untouched.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("web_pv", value);

    }

    @Override
    public String getKey() { return "lk-webpv"; }
}
