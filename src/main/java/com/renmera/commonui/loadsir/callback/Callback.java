/*
 * Base for state pages. createRootView inflates the layout id from onCreateView, sends a click on
 * the whole page to onReloadEvent and then the reload listener, stores the view and hands it to
 * onViewCreate. Every call builds a new view.
 */
package com.renmera.commonui.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * 状态页面（加载中、空数据、错误、网络异常……）的基类。
 * 子类在 onCreateView 中给出布局，在 onViewCreate 中填充控件。页面每次被 LoadService 显示时都会重新创建，
 * 所以子类保存的文案、图片会在下一次显示时生效。
 */
public abstract class Callback {

    /**
     * 重新加载的监听；注册时不允许重新加载则为 null
     */
    protected OnReloadListener onReloadListener;

    private View rootView;

    /**
     * 由 LoadService 在显示该页面时调用：创建页面的 View，点击整个页面时（onReloadEvent 未拦截）回调重新加载。
     */
    public View createRootView(final Context context, OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
        // Inflated with no parent; the caller adds it to its own container.
        final View view = View.inflate(context, onCreateView(), null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadEvent(context, view)) {
                    return;
                }
                // The field is read at click time, not captured, so a later createRootView with
                // another listener also changes what older page views call.
                if (Callback.this.onReloadListener != null) {
                    Callback.this.onReloadListener.onReload(v);
                }
            }
        });
        // Set before onViewCreate, so getRootView already returns the new view inside that hook.
        rootView = view;
        onViewCreate(context, view);
        return view;
    }

    /**
     * 最近一次创建的页面 View，还没有显示过时为 null
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * @return 页面布局 id
     */
    protected abstract int onCreateView();

    /**
     * 页面 View 创建完成后调用
     */
    protected void onViewCreate(Context context, View view) {
    }

    /**
     * 点击整个页面时调用
     *
     * @return true 表示已处理，不再回调重新加载
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
