/*
 * Singleton ParamReader for "lk-cpu", caching the XState entry "appCPU" and writing non-empty
 * updates through to it.
 */
package com.renmera.net.reader;

import android.text.TextUtils;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppCpuReader
 * @desc: cpu
 */

public class AppCpuReader implements ParamReader {


    private static AppCpuReader instance;
    private String value;

    public static AppCpuReader getInstance() {
        if (instance == null) {
            instance = new AppCpuReader();
        }
        return instance;
    }

    private AppCpuReader() {
    }


    @Override
    public String getValue() {

        if (value == null) {
            // A null from XState is retried on the next call; an empty string would be cached.
            value = XState.getValue("appCPU");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // TextUtils.isEmpty rejects both null and "", so neither can overwrite the stored value.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.value = value;
        XState.setValue("appCPU", value);

    }

    @Override
    public String getKey() { return "lk-cpu"; }
}
