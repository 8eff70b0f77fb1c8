/*
 * Base activity that builds each screen in a fixed order (beforeSetContentView, set layout,
 * addContent, afterCreate) and wraps the subclass content in a LoadService, so subclasses can
 * switch between loading, empty, error, timeout and normal content states. When getAbsContainerId
 * returns 0, a shared layout is used: the subclass layout is inflated into its content_view frame
 * and a new LoadSir is built around it. Otherwise the subclass layout becomes the whole content
 * view, and the service is obtained from LoadSirUtil for the view with that id. Every show method
 * forwards to LoadSirUtil with mBaseLoadService, so these methods depend on addContent having set
 * it.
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

import java.util.List;

/**
 * - BaseActivity 抽取出来，增加了 LoadService来控制网络状态显示
 */
public abstract class AbsActivity extends BaseActivity {

    /** 从layout中取出的rootView */
    protected ViewGroup mMainView;

    /**
     * Stays null in default mode when getContentViewId returns 0, because the service is
     * registered only once a content view has been inflated.
     */
    protected LoadService mBaseLoadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is set, so an override here sees no content view and no mMainView
        // yet.
        beforeSetContentView();
        // 先determine activity布局
        if (getAbsContainerId() == 0) {
            // 添加默认的abstract_activity布局
            setContentView(R.layout.activity_abs);
        } else {
            // 不添加默认的abstract_activity布局
            setContentView(getContentViewId());
        }
        // 添加中间部分
        addContent();
        // 这样在afterCreate中就能使用mMainView
        afterCreate(savedInstanceState);
    }

    /**
     * In default mode this is the layout placed inside content_view, and 0 means no content. When
     * getAbsContainerId is non-zero, it is the full activity layout and must contain the view with
     * that id.
     */
    protected abstract int getContentViewId();

    /**
     * Called last, after addContent, so mMainView and mBaseLoadService are already assigned when a
     * subclass runs its setup here.
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    /**
     * 子类可以实现，在setContentView之前调用
     */
    protected void beforeSetContentView() {

    }

    private void addContent() {
        //使用默认的container
        if (getAbsContainerId() == 0) {
            FrameLayout contentContainer = (FrameLayout) $(R.id.content_view);
            int contentId = getContentViewId();
            // A 0 id skips inflation, which leaves mMainView null and no LoadService registered.
            if (contentId != 0) {
                mMainView = (ViewGroup) $$(contentId);
            }
            if (mMainView != null) {
                FrameLayout.LayoutParams contentParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // MATCH_PARENT in both directions makes the content fill the shared frame.
                contentContainer.addView(mMainView, contentParams);

                // The four built-in callbacks are added before the subclass extras. The state
                // shown first comes from defaultCallbackClass, so by default the page shows
                // loading until showContentView is called. The reload click is wired to
                // onNetReload, and netReloadEnable decides whether it is active.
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
        } else {
            //使用id获取container
            mMainView = (ViewGroup) $(getAbsContainerId());
            // Here the service wraps an existing container from the subclass layout instead of a
            // newly built LoadSir, so the custom callbacks and defaultCallbackClass are not used
            // on this path.
            mBaseLoadService = LoadSirUtil.getLoadServiceOnView(mMainView, netReloadEnable(), this::onNetReload);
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
        // Loading is shown before reloadData runs, so the error page is replaced at once while the
        // subclass fetches again.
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
        // Only the top text is set; the centre text, bottom text and click listener are passed as
        // null.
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
        // Override to register page callbacks beyond the four built-in ones; this default returns
        // null.
        return null;
    }

    /**
     * A non-zero id switches both onCreate and addContent to custom-container mode. The method is
     * read in both places, so it should return the same value each time.
     */
    protected int getAbsContainerId() {
        return 0;
    }
}
