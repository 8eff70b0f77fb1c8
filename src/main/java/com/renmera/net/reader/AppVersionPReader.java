/*
 * Singleton ParamReader for "lk-appv": the version string is loaded lazily from XState key
 * "appVersion" and cached, and setValue updates both.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppVersionPReader
 * @desc: 版本号
 */

public class AppVersionPReader implements ParamReader {


    private static AppVersionPReader instance;
    private String value;

    public static AppVersionPReader getInstance() {
        if (instance == null) {
            instance = new AppVersionPReader();
        }
        return instance;
    }

    private AppVersionPReader() {
    }


    @Override
    public String getValue() {

        // Null from XState is not cached, so later calls look it up again.
        if (value == null) {
            value = XState.getValue("appVersion");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null cannot replace a stored version.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("appVersion", value);

    }

    @Override
    public String getKey() { return "lk-appv"; }
}
