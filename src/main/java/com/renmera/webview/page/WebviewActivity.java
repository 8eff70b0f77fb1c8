/*
 * Hosts one web page in an ObserveWebView and drives a native top bar, right-hand option buttons,
 * pull-to-refresh and sharing around it. onCreate reads intent extras and lk_ URL query
 * parameters, then builds a WebviewCore that loads mUrl and reports page requests back through
 * mWebviewCoreCallBack, while WebViewNaviManager reports bar visibility through mNaviCallback. A
 * navigation style set by the page is stored in fields that the scroll listener reads to fade the
 * bar in. mData backs the option buttons, and each button's divisive value picks what a tap does.
 * Share data comes either from the page through WebviewCore, cached per URL in urlShareMap, or
 * from parsing the page HTML through the java_obj JavaScript interface.
 */
package com.renmera.webview.page;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.base.BaseActivity;
import com.common.business.config.ConstantsCommonBusiness;
import com.renmera.commonui.utils.ColorUtils;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.AppTypeUtil;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StatusBarUtils;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.util.ShareManager;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;
import com.renmera.webview.StatusBarUtil;
import com.renmera.webview.adapter.RightOptionAdapter;
import com.renmera.webview.bean.NavigationStyleInfo;
import com.renmera.webview.bean.PopMenuInfo;
import com.renmera.webview.bean.RightOptionButtonInfo;
import com.renmera.webview.core.WebviewCore;
import com.renmera.webview.helper.WebViewNaviManager;
import com.renmera.webview.helper.WebviewHelper;
import com.renmera.webview.temp.OnOperateItemClickListener;
import com.renmera.webview.temp.OperateMenuPop;
import com.renmera.webview.view.WebIconFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jingbin.progress.WebProgress;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

public class WebviewActivity extends BaseActivity {

    private static final String TAG = "WebviewActivity";
    /**
     * Raw page address from the "url" extra; initData passes it through WebviewHelper.getUrl to
     * produce mUrl.
     */
    String detail;
    private String title;
    /**
     * Only the value "pop" matters: it sets popBack, so back closes the activity instead of
     * walking the web history.
     */
    String backBehavior;
    /**
     * A native pull reloads the page, but only when supportJsPullToRefresh is off, since the
     * refresh listener checks the JS flag first.
     */
    boolean supportNativePullToRefresh;
    /**
     * initData recomputes this from detail, and ARouter injection may then overwrite it if a
     * showProgress extra is present.
     */
    boolean showProgress;
    boolean prefetchLocation;
    String backgroundColor;
    boolean showOptionMenu;
    boolean canPullDown;
    /**
     * Only the exact string "1" shows the close button; the empty default keeps it hidden.
     */
    String showClose = "";
    /**
     * Final URL handed to WebviewCore.openUrl and returned by getUrl; it stays null until initData
     * runs.
     */
    private String mUrl;

    ImageView iv_back;
    WebIconFontTextView iv_settings;
    ImageView iv_close;
    View lay_top_bar_background;
    View lay_top_bar;
    TextView tv_title;
    View border_bottom_line;
    ObserveWebView webview;
    RecyclerView lv_right_option;
    WebProgress progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    RightOptionAdapter mOptionAdapter;
    /**
     * Backing list for the right option buttons. divisive 0 sends a JS right-button click, 1
     * shares, 2 saves a long screenshot, and any other value sends a JS option-menu click.
     * Callbacks clear or append to the list, then call mOptionAdapter.update.
     */
    List<RightOptionButtonInfo.OptionButtonBean> mData = new ArrayList<>();
    /**
     * True when back should finish the activity directly rather than go back in web history; set
     * from backBehavior and then possibly overwritten by lk_backBehavior.
     */
    boolean popBack = false;
    /**
     * When true, back and close never finish the activity, and initData hides both icons.
     */
    private boolean forbidBack = false;
    private boolean showSetting = false;

    /**
     * Set by the page through setPullDownRefresh; when true, a pull calls into JS instead of
     * reloading.
     */
    private boolean supportJsPullToRefresh;
    /**
     * Kept so onSetNavigationBar can start a refresh itself; it is assigned in onCreate, so it is
     * null before then.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    /**
     * Navigation style from onSetNavigationBar: scrollBarStyle colours apply past 60% of the fade,
     * staticBarStyle below it, and navBarInitialBgColor tints the status bar while fading.
     */
    private boolean autoScrollBarStyle;
    private NavigationStyleInfo.BarStyleBean scrollBarStyle;
    private NavigationStyleInfo.BarStyleBean staticBarStyle;
    private String navBarInitialBgColor;

    private WebviewCore webviewCore = null;

    /**
     * Share data keyed by page URL, so a share tap uses whatever the page supplied for the URL
     * shown now; a later put for the same URL replaces the earlier entry.
     */
    private HashMap<String, ShareTemp> urlShareMap = new HashMap<>();

    /**
     * Passed to ShareManager.goToShareActivity; only onShowShare sets it.
     */
    private boolean mShowShareMask;


    /**
     * Given the bridge config from the extras and the URL query config, then mergeAndApplyConfig
     * reports the merged result through mNaviCallback.
     */
    private WebViewNaviManager mWebViewNaviManager = new WebViewNaviManager();

    private View mRootLay;

    /**
     * Runs on every web scroll. It fades the bar only when the page asked for it, and it enables
     * pull-to-refresh only at the very top (t <= 0) with at least one refresh mode on.
     */
    private ObserveWebView.OnScrollChangeListener onWebViewScrollListener = new ObserveWebView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (autoScrollBarStyle && scrollBarStyle != null) {
                updateNavBarOnScroll(t);
            }
            swipeRefreshLayout.setEnabled(t <= 0 && (supportJsPullToRefresh || supportNativePullToRefresh));
        }
    };

    /**
     * Fades the top bar background from transparent to opaque over the first 68 dp of scroll, and
     * switches the title and icon colours between the two bar styles.
     */
    private void updateNavBarOnScroll(int scrollY) {
        if (autoScrollBarStyle && scrollBarStyle != null) {
            try {
                // Example: if dip2px(68) returns 204, scrollY 102 gives alpha 0.5, and any scrollY
                // above 204 gives the distance divided by itself, which is 1.
                float maxTotalDistance = DisplayUtil.dip2px(68);
                float alpha = scrollY > maxTotalDistance ? maxTotalDistance / maxTotalDistance : scrollY / maxTotalDistance;
                // Skips the alpha and status bar work when the alpha has not changed, e.g.
                // repeated scroll events past the fade distance where it stays 1.
                if (lay_top_bar_background.getAlpha() != alpha) {
                    updateNavBarAlpha(alpha);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // statusBarStyle 0 means dark status bar text.
                        boolean statusTextBlack = scrollBarStyle == null || scrollBarStyle.statusBarStyle == 0;

                        //修改背景，
                        if (!TextUtils.isEmpty(navBarInitialBgColor)) {
                            int selecteBgColor = Color.parseColor(navBarInitialBgColor);
                            // The status bar takes the initial background colour at the bar's
                            // current alpha, e.g. 0.5 gives (int)127.5 = 127; the clamp keeps the
                            // value within 0..255.
                            int bgAlpha = (int) (255 * alpha);
                            if (bgAlpha < 0) {
                                bgAlpha = 0;
                            } else if (bgAlpha > 255) {
                                bgAlpha = 255;
                            }

                            int color = Color.argb(
                                    bgAlpha,
                                    Color.red(selecteBgColor),
                                    Color.green(selecteBgColor),
                                    Color.blue(selecteBgColor));

                            StatusBarUtil.setStatusBarColor(this, color, statusTextBlack);
                        }

                    }
                }

                // Above 0.6 alpha the scroll style's colours apply; otherwise the static style's
                // colours apply, and its bottom border is hidden while the bar is fully
                // transparent.
                if (alpha > 0.6f && scrollBarStyle != null) {
                    //修改文字颜色
                    tv_title.setTextColor(Color.parseColor(scrollBarStyle.titleColor));
                    updateNavIconColor(Color.parseColor(scrollBarStyle.navItemColor));
                    if (scrollBarStyle.hideNavBarBottom) {
                        border_bottom_line.setVisibility(View.GONE);
                    } else {
                        border_bottom_line.setVisibility(View.VISIBLE);
                    }

                } else if (staticBarStyle != null) {
                    //修改文字颜色
                    tv_title.setTextColor(Color.parseColor(staticBarStyle.titleColor));
                    updateNavIconColor(Color.parseColor(staticBarStyle.navItemColor));

                    if (staticBarStyle.hideNavBarBottom || alpha == 0) {
                        border_bottom_line.setVisibility(View.GONE);
                    } else {
                        border_bottom_line.setVisibility(View.VISIBLE);
                    }

                }

            } catch (Exception e) {
                // Color.parseColor throws IllegalArgumentException on a malformed colour string;
                // catching it leaves the bar partly updated rather than ending the scroll
                // callback.
                e.printStackTrace();
            }
        }


    }

    /**
     * Ignores values outside 0..1, such as an out-of-range lk_alpha. Alpha 0 also hides the bottom
     * border so a transparent bar shows no line.
     */
    private void updateNavBarAlpha(float alpha) {

        if (alpha >= 0 && alpha <= 1) {
            lay_top_bar_background.setAlpha(alpha);
            if (alpha == 0f) {
                border_bottom_line.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Taken before super.onCreate and passed to WebviewCore as the page start time; onResume
     * supplies the end time later.
     */
    private long mPageStartTime = 0;

    private boolean mIsStatusTextBlack = true;//状态栏字体是否为黑色

    private boolean isFirstOnResumeEvent = true;//第一次onResume时不调用js的resume

    /**
     * Applies WebViewNaviManager's decisions. Each branch acts only when the bar's visibility
     * actually changes, so repeated calls with the same value do nothing.
     */
    private final WebViewNaviManager.NaviCallback mNaviCallback = new WebViewNaviManager.NaviCallback() {

        @Override
        public void onSetNaviBar(boolean visible) {

            if (visible) {
                if (lay_top_bar.getVisibility() == View.GONE) {
                    LogUtils.e("zhoulan-WebViewNaviManager-WebviewActivity", "使用状态栏和标题栏");
                    lay_top_bar.setVisibility(View.VISIBLE);
                    showTopLayout(true);
                    // Restores the system-window insets that are turned off when the bar is
                    // hidden.
                    mRootLay.setFitsSystemWindows(true);
                }

            } else {

                if (lay_top_bar.getVisibility() == View.VISIBLE) {
                    LogUtils.e("zhoulan-WebViewNaviManager-WebviewActivity", ">>>>> 不使用状态栏和标题栏");
                    lay_top_bar.setVisibility(View.GONE);
                    showTopLayout(false);
                    mRootLay.setFitsSystemWindows(false);
                }

            }

        }

        @Override
        public void onSetStatusBar(boolean isTextBlack) {
            // Stored for needWhiteStatusBar to return.
            mIsStatusTextBlack = isTextBlack;
        }

        @Override
        public void onDisableShareBtn(boolean show) {
            LogUtils.e("zhoulanWebviewActivity", "onDisableShareBtn, show:" + show);
            // A true argument shows the option buttons and false hides them.
            lv_right_option.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onSetProgressView(boolean show) {
            LogUtils.e("zhoulanWebviewActivity", "onSetProgressView, show:" + show);
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    };


    /**
     * Receives page requests from WebviewCore. onWebviewTitle and onShowTopbarButton move their
     * view work onto the UI thread with runOnUiThread; the other callbacks touch views directly.
     */
    WebviewCore.WebviewCoreCallBack mWebviewCoreCallBack = new WebviewCore.WebviewCoreCallBack() {
        @Override
        public void onWebviewTitle(final String title) {
            LogUtils.i(TAG, "================onWebviewTitle title = " + title);
            /**
             * 当设置的title中包含有当前url的host或path部分时，就不再覆盖；
             */
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        // A title that contains the current URL's host or path is rejected and the
                        // bar keeps its text; a title containing neither replaces it.
                        if (canOverrideTitle(title)) {
                            tv_title.setText(title);
                            setTitle(title);
                        }
                    }
                }

                //只有title不包含host或path时，返回true
                private boolean canOverrideTitle(String title) {
                    try {
                        String currentUrl = webview.getUrl();
                        if (TextUtils.isEmpty(currentUrl)) {//如果是空，就认为可以覆盖
                            return true;
                        }

                        Uri uri = Uri.parse(currentUrl);
                        String host = uri.getHost();
                        String path = uri.getPath();
                        //一旦包含host或path，就不会覆盖title
                        if ((!TextUtils.isEmpty(host) && title.contains(host))
                                || (!TextUtils.isEmpty(path) && title.contains(path))
                                ) {

                            return false;
                        }
                    } catch (Exception e) {
                        // Any parse failure falls through to true, so the title is applied.
                        e.printStackTrace();
                    }
                    return true;
                }
            });


            // Outside the UI-thread block, a non-empty title also seeds mAnalyseShare, so
            // HTML-based sharing starts with the page title; setTitle here runs whether or not the
            // bar text was overridden.
            if (!TextUtils.isEmpty(title)) {
                mAnalyseShare.shareTitle = title;
                setTitle(title);
            }
        }

        @Override
        public void onPageBack() {
            onBackPressed();
        }

        @Override
        public void onPageFinish() {
            finish();
        }

        @Override
        public void onShowTopbarButton(final WebviewCore.TopbarIconInfo topbarIconInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(TAG, "onShowTopbarButton()");
                    // An icon takes priority over a title. When both are missing, mData is left as
                    // it was and the adapter is refreshed with it unchanged.
                    String iconRes = topbarIconInfo.getIcon();
                    String iconTitle = topbarIconInfo.getTitle();
                    if (iconRes != null) {
                        mData.clear();
                        RightOptionButtonInfo.OptionButtonBean bean = new RightOptionButtonInfo.OptionButtonBean();
                        // divisive 3 falls into the default tap branch, which calls
                        // callJsOptionMenuClicked.
                        bean.divisive = 3;
                        bean.icon = iconRes;
                        mData.add(bean);
                    } else if (!TextUtils.isEmpty(iconTitle)) {
                        mData.clear();
                        RightOptionButtonInfo.OptionButtonBean bean = new RightOptionButtonInfo.OptionButtonBean();
                        bean.divisive = 3;
                        bean.title = iconTitle;
                        mData.add(bean);
                    }
                    mOptionAdapter.update(mData);
                }
            });
        }

        @Override
        public void onStartLoading() {
            LogUtils.e(TAG, "============onStartLoading progressView");
        }

        @Override
        public void onStopLoading() {
            progressBar.hide();
        }

        @Override
        public void onProgress(int value) {
            // Progress only updates while the bar is shown, so onSetProgressView(false) also stops
            // progress updates.
            if (progressBar.isShown()) {
                progressBar.setWebProgress(value);
                LogUtils.e("WEBPB", "============onProgress value = " + value);
            }
        }

        @Override
        public void onHideNavShadow(boolean shadowShouldHidden) {
            if (shadowShouldHidden) {
                border_bottom_line.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShowDownloadIocn() {
            // Appends rather than replaces, so the long-screenshot button (divisive 2) joins any
            // share or custom buttons already listed.
            lv_right_option.setVisibility(View.VISIBLE);
            RightOptionButtonInfo.OptionButtonBean bean = new RightOptionButtonInfo.OptionButtonBean();
            bean.divisive = 2;
            mData.add(bean);
            mOptionAdapter.update(mData);
        }

        @Override
        public void onShowShareIcon(ShareTemp shareTemp, boolean _showShareMask, boolean show) {
            if (show) {
                // onShowShare replaces every option button with a single share button.
                onShowShare(shareTemp, _showShareMask);
            } else {
                lv_right_option.setVisibility(View.GONE);
            }
        }

        @Override
        public void setShareData(ShareTemp shareTemp) {
            super.setShareData(shareTemp);
            // Keyed by the URL at the time of the call. With an empty URL nothing is cached, and a
            // share tap falls back to JS or HTML parsing.
            String url = webview.getUrl();
            if (!TextUtils.isEmpty(url)) {
                urlShareMap.put(url, shareTemp);
            }
        }


        // Applies a page-supplied navigation style and stores its scroll-related parts for
        // updateNavBarOnScroll. Two separate try blocks mean a malformed background colour in the
        // first does not skip the alpha, refresh and style steps in the second.
        @Override
        public void onSetNavigationBar(final NavigationStyleInfo info) {
            LogUtils.e("zhoulan-WebViewNaviManager-WebviewActivity", "info == " + info.toString());
            NavigationStyleInfo.BarStyleBean barStyle = info.barStyle;
            try {
                tv_title.setText(info.title);

                if (!TextUtils.isEmpty(info.backgroundColor)) {
                    //修改背景
                    lay_top_bar_background.setBackgroundColor(Color.parseColor(info.backgroundColor));
                    mRootLay.setBackgroundColor(Color.parseColor(info.backgroundColor));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (info.alpha != null) {
                            int selecteBgColor = Color.parseColor(info.backgroundColor);
                            // info.alpha is a 0..1 fraction, e.g. 0.3 gives (int)76.5 = 76;
                            // out-of-range values clamp to 0 or 255.
                            int alpha = (int) (255 * info.alpha);
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }

                            int color = Color.argb(
                                    alpha,
                                    Color.red(selecteBgColor),
                                    Color.green(selecteBgColor),
                                    Color.blue(selecteBgColor));
                            StatusBarUtil.setStatusBarColor(WebviewActivity.this, color, false);
                        } else {
                            StatusBarUtil.setStatusBarColor(WebviewActivity.this, Color.parseColor(info.backgroundColor), false);
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {


                //透明度
                updateNavBarAlpha(info.alpha != null ? info.alpha : 1f);

                // Alpha defaults to 1 (opaque) when absent; an explicit 0 also hides the bottom
                // border.
                if (info.alpha != null && info.alpha == 0f) {
                    border_bottom_line.setVisibility(View.GONE);
                }

                //是否弹性滑动
                if (!info.bounces) {
                    // bounces true starts a refresh at once through the saved listener, which
                    // calls JS or reloads depending on the refresh flags.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(true);//设置了弹性滑动，就执行下拉刷新
                    mRefreshListener.onRefresh();
                }

                if (!TextUtils.isEmpty(info.borderBottomColor)) {
                    border_bottom_line.setBackgroundColor(Color.parseColor(info.borderBottomColor));
                }


                // When the root does not fit system windows, the content runs under the status
                // bar, so the title bar is moved down by the status bar height.
                if (!mRootLay.getFitsSystemWindows()) {
                    LogUtils.e("zhoulan-WebViewNaviManager-WebviewActivity", "通顶，但使用标题栏");
                    showTitleMarginTop(true);
                }
                // displayOnScreenTop true drops the web content's top margin, so the page draws
                // beneath the bar.
                showTopLayout(!info.displayOnScreenTop);

                if (barStyle != null && !TextUtils.isEmpty(barStyle.titleColor)) {
                    tv_title.setTextColor(Color.parseColor(barStyle.titleColor));
                }
                if (barStyle != null && !TextUtils.isEmpty(barStyle.navItemColor)) {
                    int iconColor = Color.parseColor(barStyle.navItemColor);
                    updateNavIconColor(iconColor);
                }

                if (barStyle != null && barStyle.hideNavBarBottom) {
                    border_bottom_line.setVisibility(View.GONE);
                }

                // These are stored last, so they only take effect if every step above in this
                // block ran without throwing.
                autoScrollBarStyle = info.autoScrollBarStyle;
                scrollBarStyle = info.scrollBarStyle;
                staticBarStyle = barStyle;
                navBarInitialBgColor = info.backgroundColor;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showNavBar(boolean show) {
            // Unlike onSetNaviBar, this leaves fitsSystemWindows untouched, so showTopLayout uses
            // whatever the root currently has.
            if (show) {
                if (lay_top_bar.getVisibility() == View.GONE) {
                    lay_top_bar.setVisibility(View.VISIBLE);
                    LogUtils.e("zhoulan-WebViewNaviManager-WebviewActivity", "showNavBar, show");
                    showTopLayout(true);
                }
            } else {
                if (lay_top_bar.getVisibility() == View.VISIBLE) {
                    lay_top_bar.setVisibility(View.GONE);
                    LogUtils.e("zhoulan-WebViewNaviManager-WebviewActivity", "showNavBar, hide");
                    showTopLayout(false);
                }

            }
        }

        @Override
        public void showCloseButton(boolean show) {
            handleCloseVisibility(show);
        }


        //右上角的功能
        @Override
        public void onSetRightOptionButton(RightOptionButtonInfo info) {
            // A null info or null item list clears every option button; the row is still made
            // visible.
            LogUtils.e("zhoulan-WebviewActivity", "onSetRightOptionButton");
            mData.clear();
            if (info != null && info.items != null) {
                mData.addAll(info.items);
            }
            mOptionAdapter.update(mData);
            lv_right_option.setVisibility(View.VISIBLE);
        }


        @Override
        public void showPopMenu(PopMenuInfo info) {
            super.showPopMenu(info);

            // The pop menu is placed from the anchor view's window position; only the y coordinate
            // goes to OperateMenuPop.
            int[] location = new int[2];
            $(R.id.temp_anchor).getLocationInWindow(location);
            LogUtils.e("WebviewActivity", "location[0] == " + location[0]);
            LogUtils.e("WebviewActivity", "location[1] == " + location[1]);
            OperateMenuPop pop = new OperateMenuPop(WebviewActivity.this, info, location[1], lv_right_option);
            pop.setOnOperateItemClickListener(new OnOperateItemClickListener() {
                @Override
                public void onOperateItemClick(int position) {
                    if (null != webviewCore) {
                        // Position is the index of the tapped menu item, handed back to the page.
                        webviewCore.callJsOnPopMenuClick(position);
                    }
                }
            });

            // Showing a popup window for a finishing activity can throw; the isFinishing check and
            // the catch both guard against that.
            if (!isFinishing()) {
                try {
                    pop.showAtLocation((View) $(R.id.temp_anchor), Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void showRightOptionButton(boolean show) {
            super.showRightOptionButton(show);
            if (show) {
                lv_right_option.setVisibility(View.VISIBLE);
            } else {
                lv_right_option.setVisibility(View.GONE);
            }
        }

        @Override
        public void setPullDownRefresh(Boolean enable, boolean reset) {
            super.setPullDownRefresh(enable, reset);
            Log.d(TAG, String.format("setPullDownRefresh  ====enable is %s  reset is %s", enable, reset));
            // A null enable leaves the JS refresh mode unchanged; reset stops any running spinner,
            // for example after the page has finished its own refresh.
            if (enable != null) {
                supportJsPullToRefresh = enable;
            }

            if (reset) {
                swipeRefreshLayout.setRefreshing(false);
            }

        }

        @Override
        public void buildWebViewLongImageAndSave() {
            super.buildWebViewLongImageAndSave();
            WebviewHelper.buildWebViewLongImageAndSave(WebviewActivity.this, webview);
        }
    };

    /**
     * Turns off the base activity's status bar handling through isSetStatusBar and paints the
     * status bar black with light text.
     */
    @Override
    protected void closeChangeStatusBar() {
        isSetStatusBar = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, Color.BLACK, false);
        }
    }


    public static void setShareFlag(boolean isShare) {

    }

    /**
     * Order matters here: initView binds the views that initData shows or hides, and initData
     * computes mUrl before WebviewCore opens it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPageStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        LogUtils.i(TAG, "==================WebviewActivity");
        setContentView(R.layout.webview_act_main);

        initView();
        initData();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (webview != null && webview.getX5WebViewExtension() != null) {
            webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        // Only applies on the X5 engine; these Bundle keys are passed as they are to
        // setVideoParams.
        if (webview.getX5WebViewExtension() != null) {
            // X5 视频播放参数
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);

            data.putBoolean("supportLiteWnd", false);

            data.putInt("DefaultVideoScreen", 1);

            webview.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }


        webviewCore = new WebviewCore(this, webview, mWebviewCoreCallBack);
        webviewCore.init();

        // Registers the object under the name java_obj, which parseHtml's script calls as
        // window.java_obj.showSource.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        webviewCore.setPageStartTime(mPageStartTime);
        webviewCore.openUrl(mUrl);

        // At this point the JS flag is still false, so refresh starts enabled only for native
        // refresh with the page at the top.
        swipeRefreshLayout.setEnabled(webview.getWebScrollY() <= 0 && (supportJsPullToRefresh || supportNativePullToRefresh));
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // JS refresh takes precedence; with neither flag set the pull does nothing, and
                // the scroll listener keeps refresh disabled in that case.
                if (supportJsPullToRefresh) {
                    if (null != webviewCore) {
                        webviewCore.callJsOnPullDownRefresh();
                    }
                } else if (supportNativePullToRefresh) {
                    webview.reload();
                }
            }
        });
    }

    /**
     * Binds the views, wires the click handlers and seeds the option list with one share button,
     * which later callbacks may replace.
     */
    private void initView() {

        mRootLay = $(R.id.root_lay);
        lay_top_bar_background = $(R.id.lay_top_bar_background);
        lay_top_bar = $(R.id.lay_top_bar);
        iv_settings = (WebIconFontTextView) $(R.id.iv_settings);
        iv_close = (ImageView) $(R.id.iv_close);
        iv_back = (ImageView) $(R.id.iv_back);
        border_bottom_line = $(R.id.border_bottom_line);
        tv_title = (TextView) $(R.id.tv_title);
        progressBar = (WebProgress) $(R.id.progressBar);
        progressBar.setColor("#FF6040");

        swipeRefreshLayout = (SwipeRefreshLayout) $(R.id.loading);
        webview = (ObserveWebView) $(R.id.webview);
        lv_right_option = (RecyclerView) $(R.id.lv_right_option);
        lv_right_option.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mOptionAdapter = new RightOptionAdapter(WebviewActivity.this);
        lv_right_option.setAdapter(mOptionAdapter);

        // When AppTypeUtil.isCoachApp() is true, the option buttons start hidden.
        if (AppTypeUtil.isCoachApp()) {
            lv_right_option.setVisibility(View.GONE);
        } else {
            lv_right_option.setVisibility(View.VISIBLE);
        }

        mOptionAdapter.setOnItemClicklistener(new RightOptionAdapter.OnItemClickListener() {
            @Override
            public void onClick(RightOptionButtonInfo.OptionButtonBean data, int position) {
                if (null != data) {
                    if (data.divisive == 0) {//点击按钮，表示右上角按钮被tap点击了
                        if (null != webviewCore) {
                            webviewCore.callJsOnRightOptionButtonClick(position);
                        }
                    } else if (data.divisive == 1) {
                        // Share tap order: cached data for the current URL first, then the page's
                        // own share handler if it registered one, else scrape the page HTML for
                        // share fields.
                        ShareTemp shareTemp = urlShareMap.get(webview.getUrl());
                        if (shareTemp != null) {
                            ShareManager.goToShareActivity(WebviewActivity.this, shareTemp, false, mShowShareMask);
                        } else {
                            if (null != webviewCore && webviewCore.getOnShareClickCallBack()) {
                                webviewCore.callJsOnShareClick();
                            } else {
                                parseHtml();
                            }

                        }
                    } else if (data.divisive == 2) {
                        WebviewHelper.buildWebViewLongImageAndSave(WebviewActivity.this, webview);
                    } else {
                        if (null != webviewCore) {
                            webviewCore.callJsOptionMenuClicked();
                        }
                    }

                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close obeys forbidBack the same way back does; with forbidBack set, the tap does
                // nothing.
                if (!forbidBack) {
                    finish();
                }
            }
        });

        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/app/settings").navigation();
            }
        });

        if (SdkConfig.isDebug()) {
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webviewCore.callJsResume();
                }
            });

            tv_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
        }

        // The default right button is share (divisive 1).
        RightOptionButtonInfo.OptionButtonBean bean = new RightOptionButtonInfo.OptionButtonBean();
        bean.divisive = 1;
        mData.add(bean);
        mOptionAdapter.update(mData);
        webview.setOnScrollListener(onWebViewScrollListener);
    }


    private void testonSetNavigationBar() {
        if (null != mWebviewCoreCallBack) {
            NavigationStyleInfo navigationStyleInfo = new NavigationStyleInfo();
            navigationStyleInfo.displayOnScreenTop = true;
            navigationStyleInfo.bounces = false;
            navigationStyleInfo.title = "测试导航栏";
            navigationStyleInfo.alpha = 0f;
            navigationStyleInfo.backgroundColor = "#FFFFFFFF";
            navigationStyleInfo.borderBottomColor = "#FF4E00";
            navigationStyleInfo.autoScrollBarStyle = true;
            NavigationStyleInfo.BarStyleBean scrollBarStyle = new NavigationStyleInfo.BarStyleBean();
            scrollBarStyle.navItemColor = "#000000";
            scrollBarStyle.hideNavBarBottom = false;
            scrollBarStyle.statusBarStyle = 1;
            scrollBarStyle.titleColor = "#000000";
            NavigationStyleInfo.BarStyleBean barStyle = new NavigationStyleInfo.BarStyleBean();
            barStyle.navItemColor = "#FF4E00";
            barStyle.hideNavBarBottom = true;
            barStyle.statusBarStyle = 1;
            barStyle.titleColor = "#FF4E00";
            navigationStyleInfo.scrollBarStyle = scrollBarStyle;
            navigationStyleInfo.barStyle = barStyle;
            mWebviewCoreCallBack.onSetNavigationBar(navigationStyleInfo);
        }
    }


    private void testsetRightOptionButton() {
        if (null != mWebviewCoreCallBack) {
            RightOptionButtonInfo buttonInfo = new RightOptionButtonInfo();
            List<RightOptionButtonInfo.OptionButtonBean> items = new ArrayList<>();

            for (int i = 0; i < 3; i++) {
                RightOptionButtonInfo.OptionButtonBean optionButtonBean = new RightOptionButtonInfo.OptionButtonBean();
                if (i == 0) {
                    optionButtonBean.type = "search";
                } else if (i == 1) {
                    optionButtonBean.title = "收钱";
                    optionButtonBean.type = "add";
                } else {
                    optionButtonBean.type = "settings";
                    optionButtonBean.badge = "0";
                }

                items.add(optionButtonBean);
            }
            buttonInfo.items = items;
            mWebviewCoreCallBack.onSetRightOptionButton(buttonInfo);
        }
    }


    private void testshowPopMenu() {
        if (null != mWebviewCoreCallBack) {
            PopMenuInfo popMenuInfo = new PopMenuInfo();
            popMenuInfo.style = 1;
            List<PopMenuInfo.OptionButtonBean> optionButtonBeans = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                PopMenuInfo.OptionButtonBean optionButtonBean = new PopMenuInfo.OptionButtonBean();
                if (i == 0) {
                    optionButtonBean.title = "扫一扫";
                    optionButtonBean.type = "search";
                } else if (i == 1) {
                    optionButtonBean.title = "收钱";

                    optionButtonBean.type = "add";
                } else {
                    optionButtonBean.title = "乘车码";
                    optionButtonBean.type = "settings";
                    optionButtonBean.badge = "0";
                }

                optionButtonBeans.add(optionButtonBean);
            }
            popMenuInfo.items = optionButtonBeans;
            mWebviewCoreCallBack.showPopMenu(popMenuInfo);

        }
    }


    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Each extra is read only when its key exists, so field defaults survive a missing key;
     * ARouter injection then runs again over the same extras.
     */
    private void initData() {

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            mWebViewNaviManager.setBridgeConfig(extras);

            if (extras.containsKey("url")) {
                detail = extras.getString("url");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("backBehavior")) {
                backBehavior = extras.getString("backBehavior");
            }
            if (extras.containsKey("pullRefresh")) {
                supportNativePullToRefresh = extras.getBoolean("pullRefresh");
            }
            if (extras.containsKey("showProgress")) {
                showProgress = extras.getBoolean("showProgress");
            }
            if (extras.containsKey("prefetchLocation")) {
                prefetchLocation = extras.getBoolean("prefetchLocation");
            }
            if (extras.containsKey("backgroundColor")) {
                backgroundColor = extras.getString("backgroundColor");
            }
            if (extras.containsKey("showClose")) {
                showClose = extras.getString("showClose");
            }
            if (extras.containsKey("forbidBack")) {
                forbidBack = extras.getBoolean("forbidBack");
            }
            if (extras.containsKey("showSetting")) {
                showSetting = extras.getBoolean("showSetting");
            }

            // Only "1" shows the close button, and handleCloseVisibility hides it anyway when
            // forbidBack is set.
            handleCloseVisibility("1".equals(showClose));
            // Overrides the showProgress extra read just above: it is true only when detail
            // contains one particular host and one of two path markers.
            showProgress = !TextUtils.isEmpty(detail) && detail.contains("fitness-brand.example") && (detail.contains("mStation") || detail.contains("coach"));

            if (showSetting) {
                iv_settings.setVisibility(View.VISIBLE);
            }
            if (forbidBack) {
                iv_back.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            }
        }

        // Injection re-reads the same extras with the current fields as defaults; if a
        // showProgress extra is present, it replaces the value computed above.
        ARouter.getInstance().inject(this);
        LogUtils.i(TAG, "============ detail = " + detail + " title = " + title + " backBehavior = " + backBehavior + " supportNativePullToRefresh = " + supportNativePullToRefresh + " showProgress = " + showProgress + " prefetchLocation = " + prefetchLocation + " backgroundColor = " + backgroundColor);
        if (!TextUtils.isEmpty(backgroundColor)) {
            int color = Color.parseColor(backgroundColor);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            getWindow().setBackgroundDrawable(colorDrawable);
        }


        // Only the exact value "pop" sets popBack; lk_backBehavior in the URL can later overwrite
        // it either way.
        if (!TextUtils.isEmpty(backBehavior) && backBehavior.equals("pop")) {
            popBack = true;
        }
        mUrl = WebviewHelper.getUrl(detail);
        LogUtils.i(TAG, "==================Constants.debugWebview  = " + ConstantsCommonBusiness.debugWebview + " url = " + mUrl);

        // URL parameters are applied after the extras, so they win, e.g. lk_showClose=false hides
        // a close button that showClose "1" had shown.
        handleJsSdkExtraParams(mUrl);

        // Runs last, so the navigation manager has both the extras config and the URL config
        // before it calls back.
        mWebViewNaviManager.mergeAndApplyConfig(mUrl, mNaviCallback);

    }


    /**
     * Applies lk_ query parameters on the start URL to the bar. A URL with no query parameters
     * returns early, before setUrlConfig is called.
     */
    private void handleJsSdkExtraParams(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }

        final Uri uri = Uri.parse(url);
        Set<String> paramKeys = uri.getQueryParameterNames();
        if (paramKeys == null || paramKeys.size() == 0) {
            return;
        }
        mWebViewNaviManager.setUrlConfig(uri, paramKeys);


        if (paramKeys.contains("lk_showClose")) {
            // getBooleanQueryParameter returns false only for "false" or "0" (case-insensitive),
            // so lk_showClose=yes shows the button.
            boolean isShow = uri.getBooleanQueryParameter("lk_showClose", false);

            handleCloseVisibility(isShow);
        }
        if (paramKeys.contains("lk_hideNavBarBottom")) {
            boolean isHideNavBarBottom = uri.getBooleanQueryParameter("lk_hideNavBarBottom", false);

            // The parameter names hiding, so its flag is inverted before being passed as a
            // visibility.
            handleNavBarBottomVisibility(!isHideNavBarBottom);
        }
        if (paramKeys.contains("lk_hideRightOptionButton")) {
            boolean isHideRightOptionButton = uri.getBooleanQueryParameter("lk_hideRightOptionButton", false);
            handleRightOptionsVisibility(!isHideRightOptionButton);
        }
        if (paramKeys.contains("lk_displayOnScreenTop")) {

            boolean isDisplayOnScreenTop = uri.getBooleanQueryParameter("lk_displayOnScreenTop", false);
            LogUtils.e("zhoulan-WebViewNaviManager-WebviewActivity", "url, lkDisplayOnScreenTop:" + isDisplayOnScreenTop);
            showTopLayout(!isDisplayOnScreenTop);

        }
        if (paramKeys.contains("lk_backBehavior")) {
            String backBehaviorVal = uri.getQueryParameter("lk_backBehavior");
            popBack = "pop".equals(backBehaviorVal);
        }
        if (paramKeys.contains("lk_alpha")) {
            String alpha = uri.getQueryParameter("lk_alpha");
            float alphaVal = 1.0f;
            // A non-numeric lk_alpha keeps 1.0. A number outside 0..1 is ignored by
            // updateNavBarAlpha, e.g. lk_alpha=1.5 leaves the bar alpha as it was.
            try {
                alphaVal = Float.parseFloat(alpha);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateNavBarAlpha(alphaVal);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (null != webviewCore) {
            webviewCore.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webviewCore != null) {
            webviewCore.setPageEndTime(System.currentTimeMillis());
            webviewCore.onResume();

            // The first resume directly follows onCreate, so callJsResume is sent only when the
            // user returns to the page later.
            if (!isFirstOnResumeEvent) {
                webviewCore.callJsResume();
            }
        }

        isFirstOnResumeEvent = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        webviewCore.release();
    }

    /**
     * Back goes to the page first if it registered a back handler. Otherwise popBack finishes
     * directly, and if popBack is off the web history is walked before finishing. forbidBack
     * blocks only the finishing steps, so web history navigation still works.
     */
    @Override
    public void onBackPressed() {
        //点击了手机返回键，或者点击了箭头
        if (webviewCore.getOnBackClickCallBack()) {
            if (null != webviewCore) {
                webviewCore.callJsOnBackClick();
            }

        } else {
            if (popBack) {
                if (!forbidBack) {
                    super.onBackPressed();
                }
            } else {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    if (!forbidBack) {
                        super.onBackPressed();
                    }
                }
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to WebviewCore.
        if (webviewCore != null) {
            webviewCore.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 状态栏字体是否为黑色
     */
    @Override
    public boolean needWhiteStatusBar() {
        return mIsStatusTextBlack;
    }


    /**
     * 设置导航栏图标颜色
     *
     * @param iconColor
     */
    private void updateNavIconColor(int iconColor) {
        ColorUtils.setTint(iv_back, iconColor);
        ColorUtils.setTint(iv_close, iconColor);


        // Option buttons are tinted only while visible; hidden ones keep their old colour.
        if (lv_right_option.getVisibility() == View.VISIBLE && mOptionAdapter != null) {
            mOptionAdapter.setItemColor(iconColor);
        }


    }

    /**
     * 关闭按钮是否显示
     */
    private void handleCloseVisibility(boolean isShow) {
        // forbidBack always wins, so close stays hidden whenever back is forbidden.
        iv_close.setVisibility(isShow && !forbidBack ? View.VISIBLE : View.GONE);
    }

    private void handleNavBarBottomVisibility(boolean isShow) {
        border_bottom_line.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void handleRightOptionsVisibility(boolean isShow) {
        lv_right_option.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Gives the web content a 44 dp top margin only when the bar is shown and the root fits system
     * windows; otherwise the content starts at the top, under any bar.
     */
    private void showTopLayout(boolean show) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        if (show && mRootLay.getFitsSystemWindows()) {
            layoutParams.setMargins(0, DisplayUtil.dip2px(44), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        swipeRefreshLayout.setLayoutParams(layoutParams);


    }


    /**
     * Moves the title bar down by the status bar height, for layouts that draw under the status
     * bar.
     */
    private void showTitleMarginTop(boolean show) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lay_top_bar.getLayoutParams();

        if (!show) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        lay_top_bar.setLayoutParams(layoutParams);
    }


    /**
     * Runs script in the page that passes the html element's innerHTML to
     * InJavaScriptLocalObj.showSource; the result arrives later, on a thread other than the UI
     * thread.
     */
    private void parseHtml() {
        webview.loadUrl("javascript:window.java_obj.showSource(" + "document.getElementsByTagName('html')[0].innerHTML" + ");");
    }

    /**
     * Share data built from the page and shared by onWebviewTitle, the JS interface methods and
     * onParserHtml; it is reused across pages, so fields from an earlier page remain until
     * something overwrites them.
     */
    private ShareTemp mAnalyseShare = new ShareTemp();

    /**
     * Methods called from page JavaScript under the name java_obj. They do not run on the UI
     * thread, which is why showSource posts its work to the WebView.
     */
    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(final String html) {
            LogUtils.d(TAG, "showSource = " + html);
            webview.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        try {

                            onParserHtml(html);
                            // The title is null if neither the meta tags nor the WebView supplied
                            // one; the share screen then gets an empty string.
                            if (mAnalyseShare.shareTitle == null) {
                                mAnalyseShare.shareTitle = "";
                            }
                            // Shares only when onParserHtml found a page URL; otherwise the tap
                            // ends here.
                            if (!TextUtils.isEmpty(mAnalyseShare.shareUrl)) {


                                // Caches the scraped data for this URL, so the next share tap
                                // skips the HTML round trip.
                                mWebviewCoreCallBack.setShareData(mAnalyseShare);
                                if (mAnalyseShare != null) {
                                    ShareManager.goToShareActivity(WebviewActivity.this, mAnalyseShare, false, mShowShareMask);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * These setters fill mAnalyseShare only with non-empty values, so an earlier value
         * survives an empty call.
         */
        @JavascriptInterface
        public void showTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                mAnalyseShare.shareTitle = title;
                LogUtils.d(TAG, "showTitle = " + title);
            }
        }

        @JavascriptInterface
        public void showImgUrl(String imgUrl) {
            if (!TextUtils.isEmpty(imgUrl)) {
                mAnalyseShare.imageUrl = imgUrl;
                LogUtils.d(TAG, "showImgUrl = " + imgUrl);
            }

        }

        @JavascriptInterface
        public void showDesc(String desc) {
            if (!TextUtils.isEmpty(desc)) {
                mAnalyseShare.content = desc;
                LogUtils.d(TAG, "showDesc = " + desc);
            }

        }
    }

    /**
     * Caches the page's share data for the current URL and replaces every option button with one
     * share button.
     */
    private void onShowShare(ShareTemp shareTemp, boolean showShareMask) {
        String url = webview.getUrl();
        if (!TextUtils.isEmpty(url)) {
            urlShareMap.put(url, shareTemp);
        }
        lv_right_option.setVisibility(View.VISIBLE);
        RightOptionButtonInfo.OptionButtonBean bean = new RightOptionButtonInfo.OptionButtonBean();
        bean.divisive = 1;
        mData.clear();
        mData.add(bean);
        mOptionAdapter.update(mData);
        mShowShareMask = showShareMask;
    }

    /**
     * Fills mAnalyseShare from page HTML in priority order: named meta tags first, then script
     * variables for URLs containing qq or weixin, then the WebView title, the description meta tag
     * and the first usable img src.
     */
    private void onParserHtml(String html) {
        mAnalyseShare.shareUrl = webview.getUrl();
        if (TextUtils.isEmpty(mAnalyseShare.shareUrl)) return;
        Document doc = Jsoup.parse(html);
        //title
        String title = getMetaContent(doc, "Lanvivia:title");
        if (!TextUtils.isEmpty(title)) {
            mAnalyseShare.shareTitle = title;
        }
        // Unlike the title, image and description are assigned even when empty: a missing meta tag
        // sets them to an empty string and discards values from the JS setters.
        mAnalyseShare.imageUrl = getMetaContent(doc, "Lanvivia:imgUrl");
        mAnalyseShare.content = getMetaContent(doc, "Lanvivia:desc");
        // For these URLs the script variables replace all three fields, with an empty string
        // wherever a variable is absent.
        if (mAnalyseShare.shareUrl.contains("qq") || mAnalyseShare.shareUrl.contains("weixin")) {
            mAnalyseShare.shareTitle = parserWeChat(html, "msg_title");
            mAnalyseShare.content = parserWeChat(html, "msg_desc");
            mAnalyseShare.imageUrl = parserWeChat(html, "msg_cdn_url");
        }

        if (TextUtils.isEmpty(mAnalyseShare.shareTitle)) {
            mAnalyseShare.shareTitle = webview.getTitle();
        }

        if (TextUtils.isEmpty(mAnalyseShare.content)) {
            mAnalyseShare.content = getMetaContent(doc, "description");
        }

        if (TextUtils.isEmpty(mAnalyseShare.imageUrl)) {
            Elements elements = doc.select("img[src]");
            Uri originalUri = Uri.parse(mAnalyseShare.shareUrl);
            String host = originalUri.getHost();
            for (Element element : elements) {
                String imgUrl = element.attr("src");
                if (TextUtils.isEmpty(imgUrl)) continue;
                if (imgUrl.startsWith("http")) {
                    mAnalyseShare.imageUrl = imgUrl;
                    break;
                } else if (imgUrl.startsWith("//")) {
                    mAnalyseShare.imageUrl = originalUri.getScheme() + ":" + imgUrl;
                    break;
                } else if (!TextUtils.isEmpty(host) && imgUrl.startsWith("/")) {

                    mAnalyseShare.imageUrl = originalUri.getScheme() + "://" + host + imgUrl;
                    break;
                }
            }
            LogUtils.d(TAG, "imageUrl = " + mAnalyseShare);
        }
    }

    /**
     * Returns the content attribute of the first meta tag with this name, an empty string when
     * there is none, and null only when jsoup cannot parse the selector.
     */
    private String getMetaContent(Document doc, String name) {
        String content = null;
        try {
            Elements metaElements = doc.select("meta[name=" + name + "]");
            if (metaElements != null) {
                Element firstElement = metaElements.first();
                content = firstElement != null ? firstElement.attr("content") : "";
            }
        } catch (Selector.SelectorParseException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, name + " = " + content);
        return content;
    }

    /**
     * 解析微信公众号群发文章
     */
    private String parserWeChat(String html, String key) {
        //var msg_title = "大小非哇";
        //var msg_desc = "ee没非哇";
        String regex = "var " + key + ".?=.?\".*\";";
        // Matches a line of the form var key = "value"; where .? allows at most one character on
        // each side of =, so var key="x"; and var key = "x"; match but two spaces before = do not.
        // Without DOTALL, .* stays on one line and is greedy up to the last "; on it.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            try {
                String group = matcher.group(0);
                String[] split = group.split("\"");
                // Example: var msg_title = "abc"; splits into [var msg_title = , abc, ;], so index
                // 1 is abc; a value containing an escaped quote is cut off at that quote.
                return split[1];
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
