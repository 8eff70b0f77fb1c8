// Stand-in for the Xiaohongshu share SDK's com.xingin.xhssharesdk.callback.XhsShareCallback (the
// Xiaohongshu share SDK is not served): the answer to a shared note.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {

    void onShareResult(String resultCode);

    void onShareResultError(String errorCode);
}
