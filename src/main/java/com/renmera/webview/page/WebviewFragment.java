/*
 * Hosts a web page inside a fragment and links it to native chrome such as the status-bar holder,
 * a progress bar, a loading background and pull-to-refresh. afterCreate reads the fragment
 * arguments and the URL's query parameters into WebViewNaviManager, which reports visibility
 * decisions back through mNaviCallback. initUI then builds a WebviewCore whose callback drives the
 * progress bar, the bar colour, the top margin and the refresh spinner. The fields
 * mHasProgressBar, mReloading and the two pull-to-refresh flags are shared between the argument
 * parsing, the core callback and the scroll listener. loadUrl and the visibility hook reuse the
 * same config path for later loads.
 */
package com.renmera.webview.page;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.business.base.AbsFragment;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.bean.ShareTemp;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;
import com.renmera.webview.bean.NavigationStyleInfo;
import com.renmera.webview.bean.PopMenuInfo;
import com.renmera.webview.bean.RightOptionButtonInfo;
import com.renmera.webview.core.WebviewCore;
import com.renmera.webview.helper.WebViewNaviManager;

import java.util.Set;

import me.jingbin.progress.WebProgress;

public class WebviewFragment extends AbsFragment {
    private static final String WEBPB_LOG_TAG = "WEBPB";

    private String mUrl;
    /**
     * Set by the page through setPullDownRefresh; the swipe layout is enabled when this or the
     * native flag is true and the page is scrolled to the top.
     */
    private boolean supportJsPullToRefresh = true;
    /**
     * Taken from the "pullRefresh" argument.
     */
    private boolean supportNativePullToRefresh = true;
    private Context mContext;
    private boolean mHasStatusBarHolder = true;
    private boolean mRefreshWhenResume = false; // 是否每次进入都刷新
    /**
     * Starts true, then is overridden by the "hasProgressBar" argument and by onSetProgressView,
     * where the argument still wins.
     */
    private boolean mHasProgressBar = true;

    ObserveWebView webview;
    private View bgLoading;
    private View barView;//statusbar

    /**
     * Drawable resource id from the "loadingBackground" argument; 0 means none was given, and
     * onStopLoading checks for that.
     */
    private int loadingBackground;
    private WebProgress webProgress;

    /**
     * These four fields are filled by onSetNavigationBar; autoScrollBarStyle and scrollBarStyle
     * gate updateNavBarOnScroll.
     */
    private String navBarInitialBgColor;
    private boolean autoScrollBarStyle;
    private NavigationStyleInfo.BarStyleBean scrollBarStyle;
    private NavigationStyleInfo.BarStyleBean staticBarStyle;

    /**
     * Stays null until initUI runs, so the refresh listener and the visibility hook check for null
     * first.
     */
    private WebviewCore webviewCore = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept so onSetNavigationBar can start the same refresh as a user pull when the page asks for
     * bounces.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    /**
     * Merges the bridge config from the arguments with config from the URL query, then reports
     * results through mNaviCallback.
     */
    private WebViewNaviManager mWebViewNaviManager = new WebViewNaviManager();
    /**
     * Only the navigation-bar and progress-view callbacks change anything; the other two are
     * empty.
     */
    final WebViewNaviManager.NaviCallback mNaviCallback = new WebViewNaviManager.NaviCallback() {
        @Override
        public void onSetStatusBar(boolean isBlack) {
        }

        @Override
        public void onDisableShareBtn(boolean show) {
        }

        @Override
        public void onSetNaviBar(boolean isVisiable) {
            barView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onSetProgressView(boolean show) {
            // 如果调用方控制了是否显示，以控制权较高方为准（闭合）
            if (getArguments() != null && getArguments().containsKey("hasProgressBar")) {
                // For example, an argument hasProgressBar=false keeps the bar hidden even when the
                // merged config asks to show it.
                mHasProgressBar = getArguments().getBoolean("hasProgressBar");
            } else {
                mHasProgressBar = show;
            }
            webProgress.setVisibility(mHasProgressBar ? View.VISIBLE : View.GONE);
        }
    };

    private Long mPageStartTime;

    @Override
    protected int getContentViewId() {
        return R.layout.webview_frg;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // 初始化时直接对子控件进行赋值
        webview = mRootView.findViewById(R.id.webview);
        webProgress = mRootView.findViewById(R.id.progressBar);
        bgLoading = mRootView.findViewById(R.id.webview_bg_loading);
        barView = mRootView.findViewById(R.id.view_statebar_holder);
        swipeRefreshLayout = mRootView.findViewById(R.id.loading);
        // Fixed colour for the progress bar, set before any page starts loading.
        webProgress.setColor("#FF6040");
        mContext = getContext();

        if (getArguments() != null) {
            // Must come before mergeAndApplyConfig below, so the merge sees the argument config.
            mWebViewNaviManager.setBridgeConfig(getArguments());
        }

        // The X5 extension is checked for null before use here and in initUI.
        if (webview != null && webview.getX5WebViewExtension() != null) {
            webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("url")) {
                mUrl = getArguments().getString("url");
            }
            if (getArguments().containsKey("loadingBackground")) {
                loadingBackground = getArguments().getInt("loadingBackground");
                bgLoading.setBackgroundResource(loadingBackground);
                bgLoading.setVisibility(View.VISIBLE);
                // Fallback hide after 8000 ms in case onStopLoading has not hidden the loading
                // background earlier.
                bgLoading.postDelayed(() -> bgLoading.setVisibility(View.GONE), 8000);
            }
            if (getArguments().containsKey("pullRefresh")) {
                supportNativePullToRefresh = getArguments().getBoolean("pullRefresh");
            }
            if (getArguments().containsKey("statusBarHolder")) {
                mHasStatusBarHolder = getArguments().getBoolean("statusBarHolder");
            }
            if (getArguments().containsKey("refreshWhenResume")) {
                mRefreshWhenResume = getArguments().getBoolean("refreshWhenResume");
            }
            if (getArguments().containsKey("hasProgressBar")) {
                mHasProgressBar = getArguments().getBoolean("hasProgressBar");
            }
        }

        // Initial visibility only; the navigation callback may change it again during the merge
        // below.
        barView.setVisibility(mHasStatusBarHolder ? View.VISIBLE : View.GONE);
        // URL query config is stored first so the merge on the next line can apply it.
        handleJsSdkExtraParams(mUrl);
        mWebViewNaviManager.mergeAndApplyConfig(mUrl, mNaviCallback);
        showContentView();

        // Runs last because it needs the views and flags set above and starts the first page load.
        initUI();
    }

    // 为JSSDK传递参数
    private void handleJsSdkExtraParams(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri accessUri = Uri.parse(url);
        Set<String> queryKeys = accessUri.getQueryParameterNames();
        // A URL without a query adds no URL config, so only the argument config is merged.
        if (queryKeys == null || queryKeys.size() == 0) {
            return;
        }
        // app相关状态栏配置
        mWebViewNaviManager.setUrlConfig(accessUri, queryKeys);
    }

    private void initUI() {
        // Checked again on every scroll event, since the page may not start at offset 0.
        swipeRefreshLayout.setEnabled(
                webview.getWebScrollY() <= 0 &&
                        (supportJsPullToRefresh || supportNativePullToRefresh));
        // A user pull only informs the page script; the spinner is stopped later by
        // setPullDownRefresh with reset or by onSetNavigationBar with bounces false.
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webviewCore != null) {
                    webviewCore.callJsOnPullDownRefresh();
                }
            }
        });

        if (webview.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；
            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗；
            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放；
            // Video settings go to the X5 core through its misc-method channel, and only when the
            // extension exists.
            webview.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        webview.setOnScrollListener(onWebViewScrollListener);

        WebviewCore.WebviewCoreCallBack mCallback = new WebviewCore.WebviewCoreCallBack() {

            @Override
            public void onStartLoading() {
                // The progress bar is shown only for loads started by loadUrl or a resume reload,
                // and mReloading is cleared so it shows once per reload.
                if (mReloading && mHasProgressBar) {
                    LogUtils.e(WEBPB_LOG_TAG, "============onStartLoading show progressView");
                    mReloading = false;
                    webProgress.show();
                } else {
                    LogUtils.e(WEBPB_LOG_TAG, "============onStartLoading progressView");
                }
            }

            @Override
            public void onStopLoading() {
                if (mHasProgressBar) {
                    webProgress.hide();
                }
                // Hides the loading background early when one was configured, before its 8000 ms
                // timer runs out.
                if (loadingBackground != 0) {
                    bgLoading.setVisibility(View.GONE);
                }
                showContentView();
            }

            @Override
            public void onProgress(int value) {
                // Updates are dropped while the progress view is not visible, for example after
                // hide() or when the bar is disabled.
                if (webProgress.isShown() && mHasProgressBar) {
                    webProgress.setWebProgress(value);
                    LogUtils.e(WEBPB_LOG_TAG, "============onProgress value = " + value);
                }
            }

            @Override
            public void onSetNavigationBar(final NavigationStyleInfo info) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (info.alpha != null) {
                            // An unparseable or null backgroundColor throws here. The catch below
                            // then skips only the colour step; bounces, top margin and the stored
                            // bar styles are still applied.
                            int backgroundColor = Color.parseColor(info.backgroundColor);
                            // The alpha fraction maps to 0–255 by truncation: 0.5 gives 127, and
                            // 1.2 gives 306, clamped to 255.
                            int alpha = (int) (info.alpha * 255);
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }
                            // Keeps the parsed RGB but replaces any alpha in the colour string
                            // with the computed one.
                            int color = Color.argb(alpha, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
                            barView.setBackgroundColor(color);
                        } else {
                            // Without an alpha value, the colour string's own alpha is used as
                            // parsed.
                            barView.setBackgroundColor(Color.parseColor(info.backgroundColor));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // bounces true shows the refreshing indicator and runs the pull-down refresh.
                    if (!info.bounces) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(true);
                        mRefreshListener.onRefresh();
                    }
                    // displayOnScreenTop true removes the 44 dp top margin so the content starts
                    // at the top of the screen.
                    showTopLayout(!info.displayOnScreenTop);
                    autoScrollBarStyle = info.autoScrollBarStyle;
                    scrollBarStyle = info.scrollBarStyle;
                    staticBarStyle = info.barStyle;
                    navBarInitialBgColor = info.backgroundColor;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onShowTopbarButton(final WebviewCore.TopbarIconInfo topbarIconInfo) {
            }

            @Override
            public void onHideNavShadow(boolean isHide) {
            }


            @Override
            public void showNavBar(boolean isShow) {
            }

            @Override
            public void setShareData(ShareTemp shareInfo) {
                super.setShareData(shareInfo);
            }


            @Override
            public void onWebviewTitle(final String title) {
            }

            @Override
            public void onPageFinish() {
            }

            @Override
            public void showCloseButton(boolean isShow) {
            }

            @Override
            public void onShowDownloadIocn() {
            }

            @Override
            public void showPopMenu(PopMenuInfo info) {
                super.showPopMenu(info);
            }

            @Override
            public void showRightOptionButton(boolean isShow) {
                super.showRightOptionButton(isShow);
            }

            @Override
            public void onShowShareIcon(ShareTemp shareData, boolean isShowShareMask, boolean isShowShareButton) {
            }

            @Override
            public void onSetRightOptionButton(RightOptionButtonInfo info) {
            }

            @Override
            public void setPullDownRefresh(Boolean enable, boolean reset) {
                // A null enable keeps the current flag; the new value only affects the swipe
                // layout at the next scroll event, since that is where enable is recomputed.
                super.setPullDownRefresh(enable, reset);
                if (enable != null) {
                    supportJsPullToRefresh = enable;
                }
                if (reset) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageBack() {

            }


            @Override
            public void buildWebViewLongImageAndSave() {
                super.buildWebViewLongImageAndSave();

            }
        };
        webviewCore = new WebviewCore(getActivity(), webview, mCallback);
        webviewCore.init();
        // The same timestamp is kept in mPageStartTime and handed to the core before the first URL
        // is opened.
        webviewCore.setPageStartTime(mPageStartTime = System.currentTimeMillis());
        webviewCore.openUrl(mUrl);
    }

    /**
     * 设置内容区顶部边距
     */
    private void showTopLayout(boolean showTopLayout) {
        // The cast requires the swipe layout's parent in webview_frg to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        if (!showTopLayout) {
            params.setMargins(0, 0, 0, 0);
        } else {
            // 44 dp of top margin leaves room for a bar above the content.
            params.setMargins(0, DisplayUtil.dip2px(44), 0, 0);
        }
        swipeRefreshLayout.setLayoutParams(params);
    }

    /**
     * @param distanceY webview滚动距离
     */
    private void updateNavBarOnScroll(int distanceY) {
        // Does nothing unless the page enabled auto scroll styling and sent a scroll bar style;
        // the offset is then compared against 68 dp.
        if (!autoScrollBarStyle || scrollBarStyle == null) {
            return;
        }
        try {
            if (distanceY > DisplayUtil.dip2px(68.0F)) {
            } else if (distanceY == DisplayUtil.dip2px(68.0F)) {
            } else {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void loadUrl(String url) {
        // Ignored before the views exist or when the URL is empty, so no reload flag is set in
        // those cases.
        if (webview == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Makes the next onStartLoading show the progress bar.
        mReloading = true;
        mUrl = url;
        // The new URL's query config is stored and merged again, just as for the first URL.
        handleJsSdkExtraParams(url);
        mWebViewNaviManager.mergeAndApplyConfig(url, mNaviCallback);
        webview.loadUrl(url);
    }

    /**
     * Set by loadUrl and by the resume reload, and cleared in onStartLoading.
     */
    private boolean mReloading = false;

    private ObserveWebView.OnScrollChangeListener onWebViewScrollListener = new ObserveWebView.OnScrollChangeListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // t is the new vertical scroll offset of the page.
            if (autoScrollBarStyle && scrollBarStyle != null) {
                updateNavBarOnScroll(t);
            }
            // Pull-to-refresh is possible only at the top of the page, for example t = 0, and only
            // when either refresh flag allows it.
            swipeRefreshLayout.setEnabled(t <= 0 && (supportJsPullToRefresh || supportNativePullToRefresh));
        }

    };

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        // 判断是否每次都需要进行刷新
        if (isVisibleToUser) {
            // With refreshWhenResume set, every time the fragment becomes visible the page is
            // reloaded and shows the progress bar.
            if (mRefreshWhenResume && webview != null) {
                mReloading = true;
                webview.reload();
            }
            // The core and the page script get the resume signal on every visible change, whether
            // or not a reload happened.
            if (webviewCore != null) {
                webviewCore.onResume();
                webviewCore.callJsResume();
            }

        }
    }

}
