// Stand-in for Aliyun Log Service's Android core SDK (not served): Utdid, the device id the SDK reports.
package com.aliyun.sls.android.core.utdid;

import android.content.Context;

/** The device id that logs and traces carry. */
public final class Utdid {

    private static final Utdid INSTANCE = new Utdid();

    public static Utdid getInstance() {
        return INSTANCE;
    }

    public void setUtdid(Context context, String utdid) {
    }
}
