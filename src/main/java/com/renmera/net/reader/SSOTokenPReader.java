/*
 * Singleton ParamReader for "lk-ssotoken", lazily caching XState entry "key_app_sso_token" and
 * writing non-null tokens through to it.
 */
package com.renmera.net.reader;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: SSOTokenPReader
 */

public class SSOTokenPReader implements ParamReader {

    private static SSOTokenPReader instance;

    public static SSOTokenPReader getInstance() {
        if (instance == null) {
            instance = new SSOTokenPReader();
        }
        return instance;
    }

    private SSOTokenPReader() {
    }

    private String value;

    @Override
    public String getValue() {
        if (value == null) {
            // While XState returns null nothing is cached, and the lookup repeats.
            value = XState.getValue("key_app_sso_token");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null is ignored, so a held token cannot be cleared through setValue.
        if (value == null) {
            return;
        }
        this.value = value;
        XState.setValue("key_app_sso_token", value);
    }

    @Override
    public String getKey() {
        return "lk-ssotoken";
    }
}
