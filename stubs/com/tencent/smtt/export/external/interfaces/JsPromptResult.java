/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.JsPromptResult, which
 * is not served: the answer to a page's prompt(). Wraps android.webkit.JsPromptResult (see the
 * WebView stand-in).
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
