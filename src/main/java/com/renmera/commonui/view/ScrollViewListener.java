/*
 * Callback contract reporting a ScrollView's new and previous scroll offsets.
 */
package com.renmera.commonui.view;

import android.widget.ScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView view, int x, int y, int oldx, int oldy);
}
