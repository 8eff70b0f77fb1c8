// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served. One-click login
// reads the number from the SIM through the carrier's network, which this machine has neither of:
// pre-login and login answer that it is not available here, so the app keeps to its phone-number form.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.util.JsonBuildUtil;

public class RichAuth {

    public static final int CODE_NOT_AVAILABLE = 200010;
    public static final String MSG_NOT_AVAILABLE = "本机不支持一键登录";

    private static final RichAuth INSTANCE = new RichAuth();

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        callback.onPreLoginFailure(MSG_NOT_AVAILABLE);
    }

    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        callback.onTokenFailureResult(JsonBuildUtil.getJsonString(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE));
    }
}
