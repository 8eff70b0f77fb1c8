/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.ConsoleMessage, which
 * is not served: one console.log line of the page. The WebView stand-in fills it from
 * android.webkit.ConsoleMessage.
 */
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    String sourceId();

    int lineNumber();
}
