// Stand-in for Huawei's app instance id (com.huawei.hms.aaid.HmsInstanceId), which gives the push token.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsSupport;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * The app's push token for scope "HCM" (made once, then the same). Fails without HMS Core or
     * with an empty app id or another scope.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (!HmsSupport.available()) {
            throw new ApiException(HmsSupport.HMS_CORE_MISSING, "HMS Core not installed");
        }
        if (TextUtils.isEmpty(appId) || !"HCM".equals(scope)) {
            throw new ApiException(907122036, "invalid app id or scope");
        }
        String token = HmsSupport.prefs(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            HmsSupport.prefs(context).edit().putString("token", token).apply();
        }
        return token;
    }
}
