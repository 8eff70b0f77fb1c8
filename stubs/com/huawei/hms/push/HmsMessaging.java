// Stand-in for Huawei's push switch (com.huawei.hms.push.HmsMessaging).
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enable) {
        HmsSupport.prefs(context).edit().putBoolean("auto_init", enable).apply();
    }

    /** Lets notifications of this app show; fails without HMS Core. */
    public Task<Void> turnOnPush() {
        // The task here is already complete when it is returned. HMS completes it later, from HMS
        // Core.
        return setPush(true);
    }

    private Task<Void> setPush(boolean on) {
        if (!HmsSupport.available()) {
            return Task.failure(new ApiException(HmsSupport.HMS_CORE_MISSING, "HMS Core not installed"));
        }
        HmsSupport.prefs(context).edit().putBoolean("push_on", on).apply();
        return Task.success(null);
    }
}
