// Stand-in for Aliyun Log Service's Android core SDK (com.aliyun.sls.android.core), not served: SLSAndroid.
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.OptionConfiguration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK's entry: it keeps the extra fields; configuration and credentials serve no log service here. */
public final class SLSAndroid {

    private static final Map<String, String> EXTRAS = Collections.synchronizedMap(new LinkedHashMap<>());

    private SLSAndroid() {
    }

    /** Starts the SDK: the app's option fills in a configuration. */
    public static void initialize(Context context, Credentials c, OptionConfiguration option) {
        Configuration conf = new Configuration();
        if (option != null) {
            option.setup(conf);
        }
    }

    public static void setCredentials(Credentials c) {
    }

    /** An extra field sent with every log and span. */
    public static void setExtra(String key, String value) {
        if (key != null) {
            EXTRAS.put(key, value);
        }
    }
}
