/*
 * Singleton ParamReader for "lk-sid" that reads XState key "sid" lazily, keeps it once non-null,
 * and writes non-null updates to both.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: SidPReader
 */

public class SidPReader implements ParamReader {


    private static SidPReader instance;
    private String value;

    public static SidPReader getInstance() {
        if (instance == null) {
            instance = new SidPReader();
        }
        return instance;
    }

    private SidPReader() {
    }


    @Override
    public String getValue() {

        // Repeats the XState read on each call while it yields null.
        if (value == null) {
            value = XState.getValue("sid");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null cannot replace the held sid.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("sid", value);

    }

    @Override
    public String getKey() { return "lk-sid"; }
}
