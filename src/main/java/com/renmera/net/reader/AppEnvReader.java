/*
 * Singleton ParamReader for "lk-env" whose environment value is cached from XState key "appEnv"
 * and updated there by setValue.
 */
package com.renmera.net.reader;

import android.text.TextUtils;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppEnvReader
 * @desc: 环境
 */

public class AppEnvReader implements ParamReader {


    private static AppEnvReader instance;
    private String value;

    public static AppEnvReader getInstance() {
        if (instance == null) {
            instance = new AppEnvReader();
        }
        return instance;
    }

    private AppEnvReader() {
    }


    @Override
    public String getValue() {

        if (value == null) {
            // Not cached while XState yields null, so the lookup repeats.
            value = XState.getValue("appEnv");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Both null and the empty string are ignored; for example, setValue("") keeps the previous
        // value.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.value = value;
        XState.setValue("appEnv", value);

    }

    @Override
    public String getKey() { return "lk-env"; }
}
