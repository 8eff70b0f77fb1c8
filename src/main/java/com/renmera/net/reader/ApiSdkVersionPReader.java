/*
 * Singleton ParamReader for "lk-sdkv" that caches the XState entry "apiSdk_v" on first read and
 * writes any non-null update to both cache and XState.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ApiSdkVersionPReader
 */

public class ApiSdkVersionPReader implements ParamReader {


    private static ApiSdkVersionPReader instance;
    private String value;

    public static ApiSdkVersionPReader getInstance() {
        if (instance == null) {
            instance = new ApiSdkVersionPReader();
        }
        return instance;
    }

    private ApiSdkVersionPReader() {
    }


    @Override
    public String getValue() {

        // Null is not cached, so an unset entry is looked up again next time.
        if (value == null) {
            value = XState.getValue("apiSdk_v");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Skipping null keeps the old value.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("apiSdk_v", value);

    }

    @Override
    public String getKey() { return "lk-sdkv"; }
}
