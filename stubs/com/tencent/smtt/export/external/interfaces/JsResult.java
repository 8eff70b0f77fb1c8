/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.JsResult, which is not
 * served: the answer to a page's alert/confirm dialog. The WebView stand-in hands the system
 * WebView's android.webkit.JsResult on through it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
