/*
 * Sends a UTM string to the login API's origin endpoint and ignores the server's response.
 */
package com.renmera.login.utm;

import android.text.TextUtils;

import com.common.business.utm.UtmManager;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.model.CommonResponse;

public final class UtmUtils {
    public static void sendUtm() {
        String utm = null;
        if (UtmManager.getInstance().isInitialized()) {
            utm = UtmManager.getInstance().getUtmAppendMissingField(0, 0);
        }
        // This covers both an uninitialized manager, where utm stays null, and an empty result, so
        // a non-empty value is always sent.
        if (TextUtils.isEmpty(utm)) {
            utm = "1-3.0-0.0-0.0-0.0";
        }

        ApiClientLogin.INSTANCE.setUtmOrigin(new ApiRequestCallBack<CommonResponse>() {

            @Override
            public void onSuccess(CommonResponse baseResponse) {
            }
        }, utm);
    }
}
