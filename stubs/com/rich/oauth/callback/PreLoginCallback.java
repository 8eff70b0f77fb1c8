// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: the answer of a pre-login.
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String errorMsg);
}
