// Stand-in for vivo's push client (com.vivo.push.PushClient): registers the app with the vivo push
// service of vivo phones and gives its reg id.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    /** vivo's state: push not supported on this phone. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("vivo_push_standin", Context.MODE_PRIVATE);
    }

    /** Checks that the app names its vivo app id and key (manifest meta-data com.vivo.push.app_id / api_key). */
    public void initialize() throws VivoPushException {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get("com.vivo.push.app_id") == null
                    || info.metaData.get("com.vivo.push.api_key") == null) {
                throw new VivoPushException("com.vivo.push.app_id / com.vivo.push.api_key missing in the manifest");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new VivoPushException(e.toString());
        }
        prefs().edit().putBoolean("initialized", true).apply();
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Turns push on: on a vivo phone, after initialize, the app gets its reg id (state 0). */
    public void turnOnPush(IPushActionListener listener) {
        int state;
        if (!isSupport()) {
            state = STATE_NOT_SUPPORTED;
        } else if (!prefs().getBoolean("initialized", false)) {
            state = 1002;
        } else {
            if (prefs().getString("reg_id", null) == null) {
                prefs().edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "").substring(0, 23)).apply();
            }
            state = 0;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /** The reg id, or null before push was turned on. */
    public String getRegId() {
        return prefs().getString("reg_id", null);
    }
}
