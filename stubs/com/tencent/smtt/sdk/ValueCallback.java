/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.ValueCallback, which is not served: a value
 * the WebView hands back later (file chooser results, script results). As in the SDK it is
 * Android's own android.webkit.ValueCallback under the X5 name.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
