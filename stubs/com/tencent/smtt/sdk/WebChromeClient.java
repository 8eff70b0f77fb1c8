/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebChromeClient, which is not served.
 *
 * The page's title, progress, JS dialogs, console and file inputs, with the X5 WebView as their
 * view. The WebView stand-in calls them from Android's own WebChromeClient callbacks. The defaults
 * are the SDK's: false (not handled) for the dialogs, the console and the file chooser; the old
 * openFileChooser answers "no file".
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * What a page's file input asks for; filled from android.webkit.WebChromeClient.FileChooserParams.
     */
    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }
}
