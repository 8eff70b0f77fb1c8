// Part of the stand-in for Huawei's push kit: where HMS Core runs, and the state it keeps per app.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class HmsSupport {
    /** HMS status: HMS Core is not installed on this phone. */
    public static final int HMS_CORE_MISSING = 907135000;

    private HmsSupport() {
    }

    /** HMS Core comes with Huawei and Honor phones. */
    public static boolean available() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("huawei") || maker.contains("honor");
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
    }
}
