// Stand-in for China Mobile's one-click login SDK (com.cmic.sso.sdk), not served: the answer of a token request.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    /** json carries resultCode (103000 = success) and resultDesc or token. */
    void onGetTokenComplete(int requestCode, JSONObject json);
}
