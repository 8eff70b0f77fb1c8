// Stand-in for China Mobile's one-click login SDK (com.cmic.sso.sdk), not served. One-click login
// reads the number from the SIM through the carrier's network, which this machine has neither of:
// every request answers that it is not available here, so the app keeps to its phone-number form.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** The SDK's code for "no SIM card / number can't be read". */
    public static final int CODE_NOT_AVAILABLE = 200010;
    public static final String DESC_NOT_AVAILABLE = "本机不支持一键登录";

    private static AuthnHelper instance;

    private LoginPageInListener pageInListener;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** Pre-login (reads the masked number): not available here. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener, int timeoutMillis) {
        listener.onGetTokenComplete(0, notAvailable());
    }

    /** One-click login: the auth page can't open, so the listener hears it didn't and the token request fails. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete(String.valueOf(CODE_NOT_AVAILABLE), notAvailable());
        }
        listener.onGetTokenComplete(0, notAvailable());
    }

    /** Network authentication of the number: not available here. */
    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        listener.onGetTokenComplete(0, notAvailable());
    }

    /** operatorType "0": no carrier recognised (1 mobile, 2 unicom, 3 telecom). */
    public JSONObject getNetworkType(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("operatorType", "0");
            json.put("networkType", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public void setPageInListener(LoginPageInListener listener) {
        this.pageInListener = listener;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
    }

    /** Closes the auth page; it never opens here. */
    public void quitAuthActivity() {
    }

    private static JSONObject notAvailable() {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", CODE_NOT_AVAILABLE);
            json.put("resultDesc", DESC_NOT_AVAILABLE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
