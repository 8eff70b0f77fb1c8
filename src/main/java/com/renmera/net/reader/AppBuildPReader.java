/*
 * Singleton ParamReader for "lk-appb", reading the build value from XState key "appBuild", keeping
 * it in memory once it is non-null; setValue writes through.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppBuildPReader
 * @desc: 版本
 */

public class AppBuildPReader implements ParamReader {


    private static AppBuildPReader instance;
    private String value;

    public static AppBuildPReader getInstance() {
        if (instance == null) {
            instance = new AppBuildPReader();
        }
        return instance;
    }

    private AppBuildPReader() {
    }


    @Override
    public String getValue() {

        // Null results are retried on later calls rather than cached.
        if (value == null) {
            value = XState.getValue("appBuild");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null input is a no-op.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("appBuild", value);

    }

    @Override
    public String getKey() { return "lk-appb"; }
}
