// Stand-in for Alipay's SDK (com.alipay.sdk), not served. Its authorisation hands over to the
// Alipay app, which this machine doesn't have: authV2 answers as the SDK does when Alipay can't
// be reached (resultStatus 4000), so the app shows its Alipay error and stays where it was.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public static final String STATUS_ALIPAY_ERROR = "4000";

    public AuthTask(Activity activity) {
    }

    /** resultStatus / result / memo, as Alipay answers; result is empty when nothing was authorised. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_ALIPAY_ERROR);
        result.put("result", "");
        result.put("memo", "支付宝不可用");
        return result;
    }
}
