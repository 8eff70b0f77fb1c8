/*
 * Lets the registered content view sit in LoadService's callback map like any other page.
 */
package com.renmera.commonui.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * 正常内容页面：就是注册时传入的原始 View，不另外创建布局。
 */
public class SuccessCallback extends Callback {

    private final View successView;

    public SuccessCallback(View successView) {
        this.successView = successView;
    }

    @Override
    public View createRootView(Context context, OnReloadListener onReloadListener) {
        // Returns the same view every time. Nothing is inflated, no click handler is set and
        // onViewCreate is not called.
        this.onReloadListener = onReloadListener;
        return successView;
    }

    @Override
    public View getRootView() {
        return successView;
    }

    @Override
    protected int onCreateView() {
        // Never read, since createRootView is overridden and does not inflate.
        return 0;
    }
}
