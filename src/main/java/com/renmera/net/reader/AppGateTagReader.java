/*
 * Singleton ParamReader for "lk-x-tag", caching XState entry "app_tag" and writing any value, null
 * included, to both the cache and XState.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppGateTagReader
 * @desc: tag
 */

public class AppGateTagReader implements ParamReader {

    private String value;

    private static AppGateTagReader instance;

    public static AppGateTagReader getInstance() {
        if (instance == null) {
            instance = new AppGateTagReader();
        }
        return instance;
    }

    private AppGateTagReader() {
    }


    @Override
    public String getValue() {
        if (value == null) {
            value = XState.getValue("app_tag");
        }
        return value;
    }


    @Override
    public void setValue(String value) {

        // With no null check, setValue(null) clears the cache, so the next getValue reads XState
        // again.
        this.value = value;
        XState.setValue("app_tag", value);
    }


    @Override
    public String getKey() { return "lk-x-tag"; }
}
