/*
 * Fragment with a fixed title layout: a TopLayout header above an fl_content frame, with the
 * subclass layout inflated into that frame and wrapped by a LoadService. The view tree is built
 * once and cached in mRootView, and on later calls the same tree is returned without running
 * addContent or afterCreate again. The show methods all forward to LoadSirUtil with
 * mBaseLoadService to switch between loading, empty, error, timeout and content states.
 */
package com.common.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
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
 * 带topLayout
 */
public abstract class AbsTitleFragment extends BaseFragment {

    /**
     * TopLayout
     */
    protected TopLayout mTopLayout;

    /**
     * Null when getContentViewId returns 0, since no content is inflated to register on.
     */
    protected LoadService mBaseLoadService;

    /**
     * The inflated subclass layout, which the LoadService wraps; it is assigned before afterCreate
     * runs.
     */
    protected View mMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check makes a later call to onCreateView reuse the cached tree instead of inflating
        // again.
        if (mRootView == null) {
            // 先determine fragment布局
            mRootView = inflater.inflate(R.layout.commonbns_activity_base_title, container, false);
            // 添加中间部分
            addContent();
            // 这样在afterCreate中就能使用mMainView
            afterCreate(savedInstanceState);
        }
        // Returns the same root on every call once it has been built.
        return mRootView;
    }

    /**
     * Layout placed inside fl_content; 0 leaves mMainView and mBaseLoadService null.
     */
    protected abstract int getContentViewId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    private void addContent() {
        FrameLayout contentContainer = mRootView.findViewById(R.id.fl_content);
        // The header comes from the shared layout, so it is ready in afterCreate for the subclass
        // to fill.
        mTopLayout = mRootView.findViewById(R.id.top_layout);
        int contentId = getContentViewId();
        if (contentId != 0) {
            // Inflated with a null parent, so its root params are replaced by the MATCH_PARENT
            // params below.
            mMainView = View.inflate(getContext(), contentId, null);
        }
        if (mMainView != null) {
            FrameLayout.LayoutParams contentParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer.addView(mMainView, contentParams);

            // The first state shown is fixed to loading here, so subclasses must call
            // showContentView once their data is ready. The reload click goes to onNetReload when
            // netReloadEnable is true.
            mBaseLoadService = new LoadSir.Builder()
                    .addCallback(new LoadingCallback())
                    .addCallback(new EmptyCallback.Builder().build())
                    .addCallback(new ErrorCallback())
                    .addCallback(new TimeoutCallback())
                    .addCallbackList(defaultPageCallbackList())
                    .setDefaultCallback(LoadingCallback.class)
                    .build()
                    .register(mMainView, netReloadEnable(), this::onNetReload);
        }
    }

    /**
     * 网络异常重新加载
     */
    protected void onNetReload(View v) {
        // Loading replaces the error page before the subclass reload starts.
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
        // Only the top text is set; the centre text, bottom text and listener are null.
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
        // Override to add page callbacks after the four built-in ones; the default returns null.
        return null;
    }

    /**
     * Looks up views in the cached mRootView, so it can be used inside afterCreate. The return
     * type is cast to whatever the caller assigns.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int viewId) {
        return mRootView.findViewById(viewId);
    }
}
