/*
 * Singleton ParamReader for "lk-m", whose value is read from XState key "macAddr", kept in memory
 * once non-null, and replaced in both places via setValue.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppMacAddrReader
 * @desc: mac地址
 */

public class AppMacAddrReader implements ParamReader {


    private static AppMacAddrReader instance;
    private String value;

    public static AppMacAddrReader getInstance() {
        if (instance == null) {
            instance = new AppMacAddrReader();
        }
        return instance;
    }

    private AppMacAddrReader() {
    }


    @Override
    public String getValue() {

        if (value == null) {
            // Each call retries XState until it returns non-null.
            value = XState.getValue("macAddr");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null updates are ignored; empty strings are stored.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("macAddr", value);

    }

    @Override
    public String getKey() { return "lk-m"; }
}
