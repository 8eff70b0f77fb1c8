/*
 * Base activity whose layout is always a shared title layout: a TopLayout header above an
 * fl_content frame that receives the subclass layout. In onCreate, beforeSetContentView runs
 * first, then the root is inflated, filled by addContent and installed, and afterCreate runs last.
 * A LoadService is registered on the inflated content, and every show method forwards to
 * LoadSirUtil with it, so the page can switch between loading, empty, error, timeout and content
 * states.
 */
package com.common.business.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.business.R;
import com.renmera.commonui.loadsir.LoadSirUtil;
import com.renmera.commonui.loadsir.callback.Callback;
import com.renmera.commonui.loadsir.callback.EmptyCallback;
import com.renmera.commonui.loadsir.callback.ErrorCallback;
import com.renmera.commonui.loadsir.callback.LoadingCallback;
import com.renmera.commonui.loadsir.callback.TimeoutCallback;
import com.renmera.commonui.loadsir.core.LoadService;
import com.renmera.commonui.loadsir.core.LoadSir;
import com.renmera.commonui.view.TopLayout;

import java.util.List;

/**
 * 不带toolbar的页面，但是带topLayout，作为基础的title能力（外部自己加上）
 */
public abstract class AbsTitleActivity extends BaseActivity {

    /**
     * TopLayout
     */
    protected TopLayout mTopLayout;

    /**
     * LoadService 类
     */
    protected LoadService mBaseLoadService;

    /**
     * Holds the inflated title layout, and is kept so addContent can find its children before it
     * is set as the content view.
     */
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContentView();
        // Inflated with no parent, so the tree can be filled before setContentView installs it.
        rootView = View.inflate(this, R.layout.commonbns_activity_base_title, null);
        // 添加中间部分
        addContent();
        // Called after addContent, so the content and the LoadService wrapper are already part of
        // the tree when it is installed.
        setContentView(rootView);
        // Runs last, so mTopLayout and mBaseLoadService are ready for the subclass, for example to
        // set a title.
        afterCreate(savedInstanceState);
    }

    /**
     * Layout placed inside fl_content below the header; 0 leaves the frame empty and
     * mBaseLoadService null.
     */
    protected abstract int getContentViewId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    /**
     * 子类可以实现，在setContentView之前调用
     */
    protected void beforeSetContentView() {

    }

    private void addContent() {
        FrameLayout contentContainer = rootView.findViewById(R.id.fl_content);
        // Taken from the shared layout, so every subclass gets the same header without declaring
        // it.
        mTopLayout = rootView.findViewById(R.id.top_layout);
        int contentId = getContentViewId();
        // Kept local, so subclasses reach the content through rootView or view lookups rather than
        // through a field.
        View mMainView = null;
        if (contentId != 0) {
            mMainView = View.inflate(this, contentId, null);
        }
        if (mMainView != null) {
            FrameLayout.LayoutParams contentParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT in both directions lets the content fill the area under the header.
            contentContainer.addView(mMainView, contentParams);

            // Built-in callbacks come first, then subclass extras. defaultCallbackClass picks the
            // state shown first, which is loading unless it is overridden, so showContentView must
            // be called once data is ready.
            mBaseLoadService = new LoadSir.Builder()
                    .addCallback(new LoadingCallback())
                    .addCallback(new EmptyCallback.Builder().build())
                    .addCallback(new ErrorCallback())
                    .addCallback(new TimeoutCallback())
                    .addCallbackList(defaultPageCallbackList())
                    .setDefaultCallback(defaultCallbackClass())
                    .build()
                    .register(mMainView, netReloadEnable(), this::onNetReload);
        }
    }

    /**
     * 默认显示的页面
     */
    protected Class defaultCallbackClass() {
        return LoadingCallback.class;
    }

    /**
     * 网络异常重新加载
     */
    protected void onNetReload(View v) {
        // Shows loading before reloadData, so the error page goes away while the subclass fetches
        // again.
        LoadSirUtil.showLoadingView(mBaseLoadService);
        reloadData();
    }

    /**
     * 子类可以覆盖
     */
    protected void reloadData() {

    }

    /**
     * 是否允许点击网络错误进行重新加载
     */
    protected boolean netReloadEnable() {
        return true;
    }

    /**
     * 展示网络异常的View
     */
    protected void showNetErrorView() {
        LoadSirUtil.showNetErrorView(mBaseLoadService);
    }

    /**
     * 展示网络异常的View
     */
    protected void showNetErrorView(String errorMessage) {
        LoadSirUtil.showNetErrorView(mBaseLoadService);
    }

    /**
     * 展示页面异常的View
     */
    protected void showPageErrorView() {
        LoadSirUtil.showPageErrorView(mBaseLoadService);
    }

    /**
     * 展示空数据的View（没有文案）
     */
    protected void showEmptyView() {
        LoadSirUtil.showEmptyView(mBaseLoadService, -1, null);
    }

    /**
     * 展示空数据的View（只有顶部文案）
     */
    protected void showEmptyView(int emptyIcon, CharSequence topDesc) {
        // Only the top text is set; the other texts and the click listener are null.
        LoadSirUtil.showEmptyView(mBaseLoadService, emptyIcon, topDesc, null, null, null);
    }

    /**
     * 展示空数据的View（顶部、中部、底部文案）
     */
    protected void showEmptyView(int emptyIcon,
                                 CharSequence topDesc,
                                 CharSequence centerDesc,
                                 CharSequence bottomDesc) {
        LoadSirUtil.showEmptyView(mBaseLoadService, emptyIcon, topDesc, centerDesc, bottomDesc, null);
    }

    /**
     * 展示空数据的View（顶部、中部、底部文案）
     */
    protected void showEmptyView(int emptyIcon,
                                 CharSequence topDesc,
                                 CharSequence centerDesc,
                                 CharSequence bottomDesc,
                                 View.OnClickListener listener) {
        LoadSirUtil.showEmptyView(mBaseLoadService, emptyIcon, topDesc, centerDesc, bottomDesc, listener);
    }

    /**
     * 展示正常的内容
     */
    protected void showContentView() {
        LoadSirUtil.showSuccessView(mBaseLoadService);
    }

    /**
     * 默认支持的页面
     */
    protected List<Callback> defaultPageCallbackList() {
        // Override to register more page callbacks; the default returns null.
        return null;
    }
}
