/*
 * Hosts a WebView page whose launch extras and `lk_`-prefixed URL query flags set the top bar,
 * close button and back behaviour before the page loads. `onCreate` must bind the views in
 * `initView` before `initData` reads the extras, builds `mUrl` through `WebviewHelper` and loads
 * it. `mWebviewCoreCallBack` receives page requests (title, navigation bar style, right-side
 * buttons, share data) and writes them into the top bar views, the `mData` button list and
 * `urlShareMap`. `onWebViewScrollListener` fades the bar background with the scroll offset, using
 * styles stored by `onSetNavigationBar`. Back presses walk the web history unless `popBack` is
 * set, and `forbidBack` blocks leaving the activity.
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
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.base.BaseActivity;
import com.renmera.commonui.utils.ColorUtils;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.share.bean.ShareTemp;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;
import com.renmera.webview.StatusBarUtil;
import com.renmera.webview.bean.NavigationStyleInfo;
import com.renmera.webview.bean.PopMenuInfo;
import com.renmera.webview.bean.RightOptionButtonInfo;
import com.renmera.webview.core.WebviewCore;
import com.renmera.webview.helper.WebviewHelper;
import com.renmera.webview.view.WebIconFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @机能 这是webview
 */
public class WebviewForComplianceActivity extends BaseActivity {

    private static final String TAG = "WebviewActivity";

    /**
     * Raw `url` extra; `initData` passes it through `WebviewHelper.getUrl` to get `mUrl`, the
     * address actually loaded.
     */
    String detail;
    private String title;
    String backBehavior;
    boolean supportNativePullToRefresh;
    /**
     * Read from extras, then always overwritten in `initData` by a check on the `detail` text
     * whenever extras exist.
     */
    boolean showProgress;
    boolean prefetchLocation;
    String backgroundColor;
    /**
     * When true, back leaves the activity without walking web history; set from the `backBehavior`
     * extra and replaced by `lk_backBehavior` when the URL carries it, since the query is read
     * afterwards.
     */
    boolean popBack = false;
    /**
     * Only the exact string "1" shows the close button.
     */
    String showClose = "";
    /**
     * Hides back and close icons and stops `onBackPressed` from ever calling super, so the user
     * cannot leave by back.
     */
    private boolean forbidBack = false;
    private boolean showSetting = false;
    private String mUrl;
    private boolean supportJsPullToRefresh;
    /**
     * Both this and `scrollBarStyle` must be set (by `onSetNavigationBar`) before scrolling
     * changes the bar.
     */
    private boolean autoScrollBarStyle;
    ImageView iv_back,iv_close;
    WebIconFontTextView iv_settings;
    TextView tv_title;
    View lay_top_bar_background, lay_top_bar, border_bottom_line;
    WebView webview;

    /**
     * Right-side option entries; replaced wholesale by `onShowTopbarButton` and
     * `onSetRightOptionButton`, appended to by `onShowDownloadIocn`.
     */
    List<RightOptionButtonInfo.OptionButtonBean> mData = new ArrayList<>();

    /**
     * Used when the scroll alpha passes 0.6; `staticBarStyle` applies below it, and
     * `navBarInitialBgColor` gives the RGB for the tinted status bar.
     */
    private NavigationStyleInfo.BarStyleBean scrollBarStyle;
    private NavigationStyleInfo.BarStyleBean staticBarStyle;
    private String navBarInitialBgColor;

    public static void setShareFlag(boolean isShare) {
    }

    @Override
    protected void closeChangeStatusBar() {
        // Clears the inherited status-bar flag, then paints the status bar black with the same
        // false flag that `updateNavBarOnScroll` passes as its light-status-bar choice.
        isSetStatusBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, Color.BLACK, false);
        }
    }

    /**
     * Set at the start of `onCreate`, before super runs.
     */
    private long mPageStartTime = 0L;
    private boolean isFirstOnResumeEvent = true;
    /**
     * Share data keyed by the WebView's current URL at the time it arrived; a later entry for the
     * same URL replaces the earlier one.
     */
    private HashMap<String, ShareTemp> urlShareMap = new HashMap<>();

    private ObserveWebView.OnScrollChangeListener onWebViewScrollListener = new ObserveWebView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (autoScrollBarStyle && scrollBarStyle != null) {
                // Only the vertical offset `t` drives the fade; horizontal scrolling is ignored.
                updateNavBarOnScroll(t);
            }
        }
    };

    WebviewCore.WebviewCoreCallBack mWebviewCoreCallBack = new WebviewCore.WebviewCoreCallBack() {
        @Override
        public void onStopLoading() {
        }

        @Override
        public void onStartLoading() {
            LogUtils.e(TAG, "============onStartLoading progressView");
        }

        @Override
        public void onPageFinish() {
            // Page completion closes the whole activity.
            finish();
        }

        @Override
        public void onWebviewTitle(final String title) {
            LogUtils.i(TAG, "================onWebviewTitle title = " + title);
            //设置题目
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        // A title containing "http" is taken to be a raw address and is replaced
                        // by a fixed label, so a URL is never shown as the heading.
                        if (!title.contains("http")) {
                            tv_title.setText(title);
                            setTitle(title);
                        } else {
                            tv_title.setText("示例健身");
                            setTitle("示例健身");
                        }
                    }
                }
            });
            // Runs on the calling thread: the first non-empty title seen becomes the share title
            // and later titles do not replace it.
            if (TextUtils.isEmpty(mAnalyseShare.shareTitle)) {
                mAnalyseShare.shareTitle = title;
                setTitle(title);
            }
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onPageBack() {
            WebviewForComplianceActivity.this.onBackPressed();
        }

        @Override
        public void onShowTopbarButton(final WebviewCore.TopbarIconInfo topbarIconInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(TAG, "onShowTopbarButton()");
                    String icon = topbarIconInfo.getIcon();
                    String iconTitle = topbarIconInfo.getTitle();

                    // A non-null icon wins over the title; each branch leaves exactly one entry of
                    // kind 3, and when neither is given `mData` stays as it was.
                    if (icon != null) {
                        mData.clear();
                        RightOptionButtonInfo.OptionButtonBean optionButtonBean = new RightOptionButtonInfo.OptionButtonBean();
                        optionButtonBean.divisive = 3;
                        optionButtonBean.icon = icon;
                        mData.add(optionButtonBean);
                    }else if (!TextUtils.isEmpty(iconTitle)){
                        mData.clear();
                        RightOptionButtonInfo.OptionButtonBean optionButtonBean = new RightOptionButtonInfo.OptionButtonBean();
                        optionButtonBean.divisive = 3;
                        optionButtonBean.title = iconTitle;
                        mData.add(optionButtonBean);
                    }
                }
            });
        }

        @Override
        public void onHideNavShadow(boolean toHide) {
            border_bottom_line.setVisibility(toHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onShowDownloadIocn() {
            // Appends without clearing, so repeated calls add duplicate kind-2 entries.
            RightOptionButtonInfo.OptionButtonBean optionButtonBean = new RightOptionButtonInfo.OptionButtonBean();
            optionButtonBean.divisive = 2;
            mData.add(optionButtonBean);
        }

        @Override
        public void onShowShareIcon(ShareTemp shareData, boolean transparentMask, boolean show) {
            if (show) {
                onShowShare(shareData, transparentMask);
            }
        }

        @Override
        public void buildWebViewLongImageAndSave() {
            super.buildWebViewLongImageAndSave();

        }

        @Override
        public void setShareData(ShareTemp shareInfo) {
            super.setShareData(shareInfo);
            // Entries are stored only when the WebView reports a non-empty URL.
            String url = webview.getUrl();
            if (!TextUtils.isEmpty(url)) {
                urlShareMap.put(url, shareInfo);
            }
        }

        @Override
        public void showRightOptionButton(boolean show) {
            super.showRightOptionButton(show);
        }

        /**
         * 处理webview发来的设置页面的头部
         *
         * @param info
         */
        @Override
        public void onSetNavigationBar(final NavigationStyleInfo info) {
            LogUtils.e("onSetNavigationBar", "info == " + info.toString());
            // The whole body sits in one try, so a color string `Color.parseColor` rejects stops
            // the remaining steps, including saving the scroll styles at the end.
            try {
                NavigationStyleInfo.BarStyleBean barStyle = info.barStyle;
                tv_title.setText(info.title);
                if (!TextUtils.isEmpty(info.backgroundColor)) {
                    lay_top_bar_background.setBackgroundColor(Color.parseColor(info.backgroundColor));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        if (info.alpha != null){
                            int color = Color.parseColor(info.backgroundColor);
                            // Example: alpha 0.5 gives (int) 127.5 = 127; values outside 0..1 are
                            // clamped to 0 or 255 for the status bar.
                            int alpha = (int) (info.alpha * 255);
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }

                            int resultColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
                            StatusBarUtil.setStatusBarColor(WebviewForComplianceActivity.this,resultColor,false);
                        } else {
                            StatusBarUtil.setStatusBarColor(WebviewForComplianceActivity.this,Color.parseColor(info.backgroundColor),false);
                        }
                    }
                }

                // A missing alpha means fully opaque; `updateNavBarAlpha` ignores values outside
                // 0..1, so the bar keeps its old alpha while the status bar uses the clamped
                // value.
                float alpha = info.alpha != null ? info.alpha : 1.0f;
                updateNavBarAlpha(alpha);
                if (info.alpha != null && info.alpha == 0){
                    border_bottom_line.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(info.borderBottomColor)) {
                    border_bottom_line.setBackgroundColor(Color.parseColor(info.borderBottomColor));
                }

                // The flag is inverted: displaying over the screen top means not showing the top
                // layout.
                showTopLayout(!info.displayOnScreenTop);

                if (barStyle != null && !TextUtils.isEmpty(barStyle.titleColor)) {
                    tv_title.setTextColor(Color.parseColor(barStyle.titleColor));
                }

                if (barStyle != null && !TextUtils.isEmpty(barStyle.navItemColor)) {
                    int iconColor = Color.parseColor(barStyle.navItemColor);
                    updateNavIconColor(iconColor);
                }

                if ((barStyle != null) && barStyle.hideNavBarBottom) {
                    border_bottom_line.setVisibility(View.GONE);
                }

                // Saved for `updateNavBarOnScroll`, which reads them on every later scroll.
                autoScrollBarStyle = info.autoScrollBarStyle;
                scrollBarStyle = info.scrollBarStyle;
                staticBarStyle = info.barStyle;
                navBarInitialBgColor = info.backgroundColor;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setPullDownRefresh(Boolean enable, boolean reset) {
            super.setPullDownRefresh(enable, reset);
            // A null `enable` leaves the JS pull-to-refresh flag unchanged while still passing
            // through to super.
            if (enable != null) {
                supportJsPullToRefresh = enable;
            }
        }

        @Override
        public void showNavBar(boolean toShow) {
            if (toShow) {//显示导航栏
                // The bar is toggled only when its visibility actually changes, so `showTopLayout`
                // is not called again for a bar already in that state.
                if (lay_top_bar.getVisibility() == View.GONE) {
                    lay_top_bar.setVisibility(View.VISIBLE);
                    showTopLayout(true);
                }
            } else {
                if (lay_top_bar.getVisibility() == View.VISIBLE) {
                    lay_top_bar.setVisibility(View.GONE);
                    showTopLayout(false);
                }
            }
        }

        @Override
        public void showCloseButton(boolean toShow) {
            handleCloseVisibility(toShow);
        }

        @Override
        public void onSetRightOptionButton(RightOptionButtonInfo info) {
            mData.clear();
            if (info != null && info.items != null) {
                mData.addAll(info.items);
            }
        }

        @Override
        public void showPopMenu(PopMenuInfo info) {
            super.showPopMenu(info);
            int[] locations = new int[2];
            // Measures the hidden anchor's position in the window after super has handled the
            // menu; only logged here.
            $(R.id.temp_anchor).getLocationInWindow(locations);

            LogUtils.e(TAG, "location[0] == " + locations[0]);
            LogUtils.e(TAG, "location[1] == " + locations[1]);
        }
    };

    private void handleCloseVisibility(boolean toShow) {
        // The close icon shows only when requested and back is not forbidden, so `forbidBack`
        // overrides every show request.
        iv_close.setVisibility(toShow && !forbidBack ? View.VISIBLE : View.GONE);
    }

    private void handleNavBarBottomVisibility(boolean toShow) {
        border_bottom_line.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time is taken before super so base-class setup counts toward page time.
        mPageStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "==================WebviewActivity");
        setContentView(R.layout.app_webview_compliance_page);
        // `initView` must run first: `initData` sets visibility and text on the views it binds.
        initView();
        initData();

        // Makes the window translucent after content is loaded.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Accumulates share metadata from page titles; field initializers run at construction, before
     * any callback can use it.
     */
    private ShareTemp mAnalyseShare = new ShareTemp();

    private void initView() {
        lay_top_bar_background = $(R.id.lay_top_bar_background);
        lay_top_bar = $(R.id.lay_top_bar);
        iv_settings = $(R.id.iv_settings);
        iv_close = $(R.id.iv_close);
        iv_back = $(R.id.iv_back);
        border_bottom_line = $(R.id.border_bottom_line);
        tv_title = $(R.id.tv_title);
        webview = $(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose lowercased text ends in ".pdf" go to an external viewer; a URL with
                // a query after ".pdf" does not match and loads normally.
                if (url.toLowerCase().endsWith(".pdf")){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Starts the viewer only if some activity can handle it, otherwise shows a
                        // toast; both cases return true so the WebView never loads the PDF itself.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort("打开失败");
                        }
                        return true;
                    }catch (Exception e){
                        // On an exception the code falls through to default handling, so the
                        // WebView tries the link itself.
                        e.printStackTrace();
                    }

                }
                return super.shouldOverrideUrlLoading(view, url);

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon steps through web history first and closes only when none is left;
                // it ignores `popBack` and `forbidBack` (it is hidden when `forbidBack` is set).
                if (webview.canGoBack()){
                    webview.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * 根据scrollY设置头部滚动透明度
     *
     * @param scrollY
     */
    private void updateNavBarOnScroll(int scrollY) {
        // Repeats the listener's guard because this method reads both fields directly.
        if (!autoScrollBarStyle || scrollBarStyle == null) {
            return;
        }
        try {
            // Example: if `dip2px(68)` returns 204, a `scrollY` of 102 gives alpha 0.5 and any
            // offset of 204 or more gives 1.
            float start = DisplayUtil.dip2px(68);
            float current = (scrollY > start ? start : scrollY);
            float alpha = current / start;
            // Skips the background and status-bar update when the alpha has not changed, which
            // avoids repeated work at full opacity.
            if (lay_top_bar_background.getAlpha() != alpha) {
                updateNavBarAlpha(alpha);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean lightStatusBar = false;
                    // A style value of 0 asks for a light status bar.
                    if (scrollBarStyle == null || scrollBarStyle.statusBarStyle == 0) {
                        lightStatusBar = true;
                    }
                    if (!TextUtils.isEmpty(navBarInitialBgColor)){
                        int color = Color.parseColor(navBarInitialBgColor);
                        int theAlpha = (int) (alpha * 255);
                        if (theAlpha < 0) {
                            theAlpha = 0;
                        } else if (theAlpha > 255) {
                            theAlpha = 255;
                        }

                        int resultColor = Color.argb(theAlpha, Color.red(color), Color.green(color), Color.blue(color));
                        StatusBarUtil.setStatusBarColor(this, resultColor, lightStatusBar);
                    }
                }
            }

            // Above 0.6 the scroll style's colors apply; at or below, the static style's do, and
            // alpha 0 always hides the bottom line.
            if (alpha > 0.6f) {
                if (scrollBarStyle != null) {
                    tv_title.setTextColor(Color.parseColor(scrollBarStyle.titleColor));
                    updateNavIconColor(Color.parseColor(scrollBarStyle.navItemColor));
                    if (scrollBarStyle.hideNavBarBottom) {
                        border_bottom_line.setVisibility(View.GONE);
                    } else {
                        border_bottom_line.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (staticBarStyle != null) {
                    tv_title.setTextColor(Color.parseColor(staticBarStyle.titleColor));
                    updateNavIconColor(Color.parseColor(staticBarStyle.navItemColor));
                    if (staticBarStyle.hideNavBarBottom || alpha == 0) {
                        border_bottom_line.setVisibility(View.GONE);
                    } else {
                        border_bottom_line.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新导航栏的透明度
     *
     * @param alpha
     */
    private void updateNavBarAlpha(final float alpha) {
        // Out-of-range values are dropped, so a negative overscroll alpha leaves the bar as it
        // was.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        lay_top_bar_background.setAlpha(alpha);
        // A fully transparent bar never shows its bottom divider.
        if (alpha == 0) {
            border_bottom_line.setVisibility(View.GONE);
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    private void initData() {

        // Each key is read only when present, so missing keys keep field defaults; without extras
        // only the background-color and URL steps run, on null values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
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

            // Close visibility from the extra can later be replaced by `lk_showClose` in the URL.
            handleCloseVisibility("1".equals(showClose));
            // Example: a detail containing "fitness.example" and "coach" gives true; an empty
            // detail gives false.
            showProgress =
                    !TextUtils.isEmpty(detail) && detail.contains("fitness.example") && (detail.contains("mStation") || detail
                            .contains("coach"));

            if (showSetting) {
                iv_settings.setVisibility(View.VISIBLE);
            }

            // Runs last so it hides both icons whatever the earlier steps decided.
            if (forbidBack) {
                iv_back.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            }
        }
        LogUtils.i(TAG,
                "============ detail = " + detail + " title = " + title + " backBehavior = " + backBehavior
                        + " supportNativePullToRefresh = " + supportNativePullToRefresh + " showProgress = " + showProgress
                        + " prefetchLocation = " + prefetchLocation + " backgroundColor = " + backgroundColor);

        if (!TextUtils.isEmpty(backgroundColor)) {
            // `Color.parseColor` accepts forms such as "#RRGGBB" and "#AARRGGBB".
            int color = Color.parseColor(backgroundColor);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            getWindow().setBackgroundDrawable(colorDrawable);
        }
        if (!TextUtils.isEmpty(backBehavior) && backBehavior.equals("pop")) {
            popBack = true;
        }

        // The query flags are applied before loading, so they override the matching extras.
        mUrl = WebviewHelper.getUrl(detail);
        handleJsSdkExtraParams(mUrl);
        tv_title.setText(title);
        // JavaScript, DOM storage and script-opened windows are enabled before `loadUrl`, so the
        // first page already has them.
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(true);
        webview.loadUrl(mUrl);
    }

    /**
     * 经典扩展参数
     * 1、lk_showClose=true/false    是否展示关闭按钮
     * 2、lk_hideNavBarBottom=true/false 是否隐藏底部分割线
     * 3、lk_hideRightOptionButton=true/false 是否隐藏右侧按钮
     * 4、lk_displayOnScreenTop=true/false 是否顶部面板是否悬浮到屏幕最顶最顶层
     * 5、lk_backBehavior=pop/href
     * 6、lk_alpha=0-1.0f 设置头部透明度
     */
    private void handleJsSdkExtraParams(String url) {
        // Reads optional `lk_` flags from the final URL and applies each one present; absent flags
        // leave earlier settings untouched.
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // A URL without a query string has nothing to apply.
        if (queryParameterNames == null || queryParameterNames.size() == 0) {
            return;
        }
        if (queryParameterNames.contains("lk_showClose")) {
            // Android's boolean query parsing treats "false" and "0" as false and any other value
            // as true.
            handleCloseVisibility(uri.getBooleanQueryParameter("lk_showClose", false));
        }
        if (queryParameterNames.contains("lk_hideNavBarBottom")) {//默认显示
            handleNavBarBottomVisibility(!uri.getBooleanQueryParameter("lk_hideNavBarBottom", false));
        }
        if (queryParameterNames.contains("lk_hideRightOptionButton")) {//默认显示
            handleRightOptionsVisibility(!uri.getBooleanQueryParameter("lk_hideRightOptionButton", false));
        }
        if (queryParameterNames.contains("lk_displayOnScreenTop")) {//默认不显示
            // Inverted like the callback: a page floating on the screen top hides the top layout.
            showTopLayout(!uri.getBooleanQueryParameter("lk_displayOnScreenTop", false));
        }
        if (queryParameterNames.contains("lk_backBehavior")) {
            // Any value other than exactly "pop" turns `popBack` off, even if the extra set it.
            popBack = "pop".equals(uri.getQueryParameter("lk_backBehavior"));
        }
        if (queryParameterNames.contains("lk_alpha")) {
            String alpha = uri.getQueryParameter("lk_alpha");
            // An unparsable value keeps 1 (opaque); a parsed value outside 0..1 is ignored by
            // `updateNavBarAlpha`.
            float fAlpha = 1;
            try {
                fAlpha = Float.parseFloat(alpha);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateNavBarAlpha(fAlpha);
        }
    }

    private void showTopLayout(boolean show) {
    }

    private void handleRightOptionsVisibility(boolean toShow) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on the first resume, so it is true only until the page is first shown.
        isFirstOnResumeEvent = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean mShowShareMask;


    private void onShowShare(ShareTemp shareTemp, final boolean transparentMark) {

        // Records share data for the current URL, like `setShareData`, and remembers whether the
        // mask should be transparent.
        String url = webview.getUrl();
        if (!TextUtils.isEmpty(url)) {
            urlShareMap.put(url, shareTemp);
        }
        mShowShareMask = transparentMark;
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // With `popBack`, back skips web history and leaves at once, unless `forbidBack` blocks
        // it.
        if (popBack){
            if (!forbidBack){
                super.onBackPressed();
            }
            return;
        }
        // Otherwise web history is used first; with `forbidBack` and no history, back does
        // nothing.
        if (webview.canGoBack()){
            webview.goBack();
            return;
        }

        if (!forbidBack){
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateNavIconColor(int color) {
        // Back and close icons always share one tint color.
        ColorUtils.setTint(iv_back,color);
        ColorUtils.setTint(iv_close,color);
    }
}
