/*
 * Singleton ParamReader for "lk-enablepassport", caching the XState entry "enablepassport_key" and
 * writing updates through to it; isEnablePassport turns the string into a flag.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ApiEnablePassportReader
 */

public class ApiEnablePassportReader implements ParamReader {

    private String value;
    private static ApiEnablePassportReader instance;

    public static ApiEnablePassportReader getInstance() {
        if (instance == null) {
            instance = new ApiEnablePassportReader();
        }
        return instance;
    }

    private ApiEnablePassportReader() {
    }


    @Override
    public String getValue() {

        if (value == null) {
            value = XState.getValue("enablepassport_key");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null is ignored, leaving cache and XState unchanged.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("enablepassport_key", value);
    }

    public boolean isEnablePassport() {
        // Only the exact string "0" disables; null, "" or "1" all give true.
        return !"0".equals(getValue());
    }

    @Override
    public String getKey() { return "lk-enablepassport"; }
}
