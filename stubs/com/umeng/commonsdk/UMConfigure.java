// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (Umeng's SDKs are not served): the SDK's
// start, remembered as done.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** true once init ran */
    public static boolean isInit = false;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        isInit = true;
    }
}
