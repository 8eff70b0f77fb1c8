/*
 * Fragment counterpart of the base activity: it builds its view once and caches it in mRootView,
 * and wraps the subclass content in a LoadService so subclasses can switch between loading, empty,
 * error, timeout and content states. With getAbsContainerId at 0, the subclass layout is inflated
 * into the content_view frame of a shared layout and a new LoadSir is built around it. Otherwise
 * the subclass layout is the root, and the service comes from LoadSirUtil for the child with that
 * id. The show methods all forward to LoadSirUtil with mBaseLoadService, and afterCreate runs only
 * after addContent has set it.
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

import java.util.List;

/**
 * Subclasses supply the layout id and afterCreate, and call the show methods to change the page
 * state.
 */
public abstract class AbsFragment extends BaseFragment {

    /**
     * 整个的容器
     */
    protected View mMainView;

    /**
     * Null when default mode finds a 0 content id, because registration is skipped along with
     * inflation.
     */
    protected LoadService mBaseLoadService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only while mRootView is null. When the view is requested again, the
        // cached tree is returned and addContent and afterCreate are not repeated.
        if (mRootView == null) {
            // 先determine fragment布局
            if (getAbsContainerId() == 0) {
                // 添加默认的abstract_fragment布局
                mRootView = inflater.inflate(R.layout.fragment_abs, container, false);
            } else {
                // 不添加默认的abstract_fragment布局
                mRootView = inflater.inflate(getContentViewId(), container, false);
            }
            //添加主布局
            addContent();
            // Runs after addContent, so mMainView, mBaseLoadService and the findViewById override
            // are usable here.
            afterCreate(savedInstanceState);
        }
        return mRootView;
    }

    protected abstract void afterCreate(Bundle savedInstanceState);

    /**
     * In default mode this layout is inflated into content_view, and 0 skips it. In
     * custom-container mode it is the whole fragment layout and must hold the getAbsContainerId
     * view.
     */
    protected abstract int getContentViewId();

    private void addContent() {
        //使用默认的container
        if (getAbsContainerId() == 0) {
            FrameLayout contentContainer = mRootView.findViewById(R.id.content_view);
            int contentId = getContentViewId();
            if (contentId != 0) {
                // Inflated with a null parent, so the layout's own root params are replaced by the
                // MATCH_PARENT params set below.
                mMainView = View.inflate(getContext(), contentId, null);
            }
            if (mMainView != null) {
                FrameLayout.LayoutParams contentParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentContainer.addView(mMainView, contentParams);

                // Extra callbacks are appended after the four built-in ones. The initial state
                // comes from defaultCallbackClass, and a reload click calls onNetReload when
                // netReloadEnable is true.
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
            mMainView = findViewById(getAbsContainerId());
            // This uses the override below, which searches mRootView, so the container must be
            // inside the layout inflated above.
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
        // Loading replaces the error page before the subclass reload begins.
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

    /***
     * 显示Loading样式
     */
    protected void showLoadingView() {
        // Unlike onNetReload, this only switches the state and does not call reloadData.
        LoadSirUtil.showLoadingView(mBaseLoadService);
    }

    /**
     * 默认支持的页面
     */
    protected List<Callback> defaultPageCallbackList() {
        // Override to add page callbacks on top of the built-in ones; the default returns null.
        return null;
    }

    /**
     * Any non-zero id selects custom-container mode in both onCreateView and addContent.
     */
    protected int getAbsContainerId() {
        return 0;
    }

    /**
     * Searches the cached mRootView, so it works during onCreateView before the view is returned.
     * The generic return type casts to whatever the caller assigns, and a type that does not match
     * fails only at that assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int viewId) {
        return mRootView.findViewById(viewId);
    }
}
