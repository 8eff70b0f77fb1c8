/*
 * Singleton ParamReader for "lk-channel": the channel string is loaded from XState key
 * "appChannel" on demand, cached, and replaced in both places by setValue.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppChannelPReader
 * @desc: 渠道码
 */

public class AppChannelPReader implements ParamReader {

    private static AppChannelPReader instance;
    private String value;

    public static AppChannelPReader getInstance() {
        if (instance == null) {
            instance = new AppChannelPReader();
        }
        return instance;
    }

    private AppChannelPReader() {
    }


    @Override
    public String getValue() {

        if (value == null) {
            // Stays uncached while XState returns null, so each call queries again.
            value = XState.getValue("appChannel");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        if (value == null) {
            // Null cannot overwrite a stored channel.
            return;
        }
        this.value = value;
        XState.setValue("appChannel", value);

    }

    @Override
    public String getKey() { return "lk-channel"; }
}
