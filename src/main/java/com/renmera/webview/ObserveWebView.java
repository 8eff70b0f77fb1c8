/*
 * Forwards each scroll change of the Tencent SDK WebView to at most one listener, after the
 * superclass has handled it.
 */
package com.renmera.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 可监听页面滚动的 webview，用于标题栏随滚动渐变、下拉刷新的启用判断
 */
public class ObserveWebView extends WebView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ObserveWebView(Context context) {
        super(context);
    }

    public ObserveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollChangeListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first. l and t are the new horizontal and vertical scroll offsets;
        // oldl and oldt are the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
