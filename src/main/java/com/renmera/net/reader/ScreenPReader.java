/*
 * Singleton ParamReader for "lk-screen", caching XState entry "screen_info" on its first non-null
 * read and updating both cache and XState in setValue.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: ScreenPReader
 */

public class ScreenPReader implements ParamReader {


    private static ScreenPReader instance;
    private String value;

    public static ScreenPReader getInstance() {
        if (instance == null) {
            instance = new ScreenPReader();
        }
        return instance;
    }

    private ScreenPReader() {
    }


    @Override
    public String getValue() {

        // Null lookups are retried rather than cached.
        if (value == null) {
            value = XState.getValue("screen_info");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null input leaves the current value.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("screen_info", value);

    }

    @Override
    public String getKey() { return "lk-screen"; }
}
