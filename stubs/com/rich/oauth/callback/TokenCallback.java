// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: the answer of a login on the auth page.
package com.rich.oauth.callback;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    /** error is JSON: {"code": ..., "msg": ...} */
    void onTokenFailureResult(String error);

    /** The user chose another way to log in. */
    void onOtherLoginWayResult();
}
