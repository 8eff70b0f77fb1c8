// Stand-in for OPPO's push client (com.heytap.msp.push.HeytapPushManager): registers the app with
// the push service of OPPO, OnePlus and realme phones.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    /** OPPO's code: wrong app key or secret. */
    public static final int CODE_INVALID_APP = -2;

    private static boolean initialized;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static boolean isSupportPush(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return initialized && (maker.contains("oppo") || maker.contains("oneplus") || maker.contains("realme"));
    }

    /** Registers the app; the callback gets code 0 and the register id (the same on every call). */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(CODE_INVALID_APP, "InvalidAppKey");
            return;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("heytap_push_standin", Context.MODE_PRIVATE);
        String id = sp.getString("register_id", null);
        if (id == null) {
            id = "OPPO_CN_" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("register_id", id).apply();
        }
        callback.onRegister(0, id);
    }
}
