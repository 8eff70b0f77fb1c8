// Stand-in for China Mobile's one-click login SDK (com.cmic.sso.sdk), not served: told whether the auth page opened.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface LoginPageInListener {
    /** resultCode "200087" means the auth page is showing. */
    void onLoginPageInComplete(String resultCode, JSONObject json);
}
