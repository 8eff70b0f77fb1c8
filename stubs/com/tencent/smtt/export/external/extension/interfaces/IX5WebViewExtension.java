/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.extension.interfaces
 * .IX5WebViewExtension, which is not served: the extra calls only the X5 core has. Pages run in
 * Android's own WebView here, so WebView.getX5WebViewExtension() returns null, as the SDK does when
 * it falls back to the system WebView, and nothing implements this.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;
import android.os.Bundle;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);

    Object invokeMiscMethod(String method, Bundle data);

    boolean snapshotWholePage(Canvas canvas, boolean scaleToFit, boolean transparent);
}
