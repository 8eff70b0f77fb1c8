// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: what a carrier's
// module reports back (type 2 = China Mobile); each result is JSON.
package com.rich.oauth.callback;

public interface ModelCallback {
    void onPreLoginSuccessResult(String result, int type);

    void onPreLoginFailuresResult(String result, int type);

    void onSuccessResult(String result, int type);

    void onFailureResult(String result, int type);

    void onGetAccessCodeSuccessResult(String token, int type);

    void onGetAccessCodeFailureResult(String result, int type);
}
