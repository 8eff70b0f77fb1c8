/*
 * Drives one WebView for one Activity. init() installs a WVJBWebViewClient subclass and
 * LKWebChromeClient, then registers named bridge handlers that H5 pages call. Many handlers store
 * their response callback in a field and answer it later from onActivityResult, onResume or the
 * bus-driven onEvent. The same client serves offline-package and lkresource files from local
 * storage and reports cache hits. Page-load timing comes from native hooks, client callbacks and
 * injected DOMContentLoaded/load prompts, and is logged once both the first onPageFinished and the
 * load prompt have arrived. Hosts call init() before openUrl, forward onResume, onPause and
 * onActivityResult, and finish with release().
 */
package com.renmera.webview.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.business.PlatformIDS;
import com.common.business.base.BaseActivity;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.location.CityResult;
import com.common.business.bizenum.WXActionEnum;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.event.CoachTeachPlanEvent;
import com.common.business.event.EBackToHomeAndRouterEvent;
import com.common.business.event.EWXErrEvent;
import com.common.business.event.EWXEvent;
import com.common.business.event.ScreenShotEvent;
import com.common.business.manager.DatabaseManager;
import com.common.business.manager.UserInfoManager;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.photoselector.helper.PhotoAssist;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.utils.FuncUtils;
import com.common.business.utils.LKLocation;
import com.common.business.utils.permission.LKActionUtil;
import com.renmera.commonui.R;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.log.LeoLog;
import com.renmera.log.LogState;
import com.renmera.log.utils.RecordBuilder;
import com.renmera.map.bean.LKAddress;
import com.renmera.map.event.EGPSLocationChange;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.map.manager.LKMapManager;
import com.renmera.map.ui.MapInfo;
import com.renmera.photoselector.activity.CropImageActivity;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.bridge.event.WukonMediaEvent;
import com.renmera.photoselector.util.FileIdManager;
import com.renmera.photoselector.util.PhotoSelectOptions;
import com.renmera.photoselector.util.PhotoSelectorJumpUtil;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.qrscanner.event.EQrCodeEvent;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.MimeType;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.utils.UrlUtils;
import com.renmera.share.ShareActivity;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.sharepic.ShareActionHelper;
import com.renmera.share.sharepic.activity.ShareSingleActivity;
import com.renmera.share.util.ShareManager;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.help.FileHelper;
import com.renmera.webview.apollo.WebViewSwitchManager;
import com.renmera.webview.appoint.AppointU;
import com.renmera.webview.appoint.HelpAppointTemp;
import com.renmera.webview.appoint.calendar.CourseScheduleManager;
import com.renmera.webview.bean.NavigationStyleInfo;
import com.renmera.webview.bean.PopMenuInfo;
import com.renmera.webview.bean.RightOptionButtonInfo;
import com.renmera.webview.config.ConstansWebview;
import com.renmera.webview.config.ImageSourceTypeEnum;
import com.renmera.webview.helper.AnalyticsHybrid;
import com.renmera.webview.helper.OnUploadCompleteListener;
import com.renmera.webview.helper.PhotoLongPressHelper;
import com.renmera.webview.helper.WebviewHelper;
import com.renmera.webview.log.H5OfflineLogController;
import com.renmera.webview.page.PayTransitionAct;
import com.renmera.webview.page.WebviewActivity;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//webview核心处理逻辑
public class WebviewCore {

    /**
     * Besides tagging logs, this value is the page tag for fresh location requests: the
     * getLocation handler passes it to LKLocationManager, and onEvent answers only
     * EGPSLocationChange events carrying the same tag. Changing it changes which location events
     * this class accepts.
     */
    private static final String TAG = "WebviewCore-jdoe-media";
    public static final String TIMING_MONITOR_TAG = "TimingMonitor-jdoe-media";

    /**
     * Stays null until init() assigns it. Every callJs* method checks it first, so calling them
     * earlier does nothing.
     */
    protected WVJBWebViewClient mJsWebClient = null;
    private WebChromeClient mChromeClient = null;
    private WebView mWebview;
    protected Activity mContext;
    /**
     * Assigned in init() from WebviewHelper.webviewSettings and passed to WebviewHelper.loadHtml
     * by openUrl, which is why openUrl needs init() to have run first.
     */
    private WebSettings mWebSettings = null;


    /**
     * Static, so entries that setLocalJsData writes with writeToFile false are visible to every
     * instance in the process and are lost when the process ends. Keys have the form h5AppName +
     * "." + key. getLocalJsData consults this map before SharedPreferences.
     */
    private static Map<String, String> jsDataMap = new HashMap<>();
    //微信绑定
    private WVJBWebViewClient.WVJBResponseCallback mWxBindCallBack;
    //微信自动签约
    private WVJBWebViewClient.WVJBResponseCallback mWxSignCallBack;
    //webview回调
    protected WebviewCoreCallBack mWebviewCoreCallBack = null;
    //课程计划
    private WVJBWebViewClient.WVJBResponseCallback mTeachPlanCallBack = null;
    //二维码扫描
    WVJBWebViewClient.WVJBResponseCallback mQrCodeCallBack = null;
    //打开相机
    private WVJBWebViewClient.WVJBResponseCallback mCameraCallBack = null;
    //图片选择
    private WVJBWebViewClient.WVJBResponseCallback mPhotoSelectCallBack = null;
    //定位
    WVJBWebViewClient.WVJBResponseCallback mLocationCallBack = null;

    //登录回来之后跳转的页面
    private String mNextPageUrl = null;
    //登录回来之后是否刷新页面
    private boolean mPageRefresh = false;
    //上一次操作是否为去登录
    private boolean mLastOperationIsLogin = false;
    //登录触发类型
    private String loginTriggerType = null;
    //页面开始输出时间
    private long pageStartTime = 0;

    /**
     * Module descriptors used by shouldInterceptRequest to match a request host and first path
     * segment to an offline package. Loaded lazily on the first intercepted GET request; if
     * loading returns null, it is retried on the next request.
     */
    List<ModulesBean> list = null;

    /**
     * JSON key under which handPhotoResult returns uploaded URLs. selectImage sets it to
     * "imageUrls" and chooseImage to "photos", so the handler called last decides the key for any
     * pending upload.
     */
    private String backToH5Key;

    /**
     * Counts instances built by the three-argument constructor and is never decremented here.
     * logTiming treats a count of exactly 1 as the first H5 page of the process. The two-argument
     * constructor leaves it unchanged.
     */
    private static int sCount = 0;

    /**
     * 记录耗时
     */
    //native页面开始加载时间
    private long nativePageStartTime;
    //native页面结束加载时间
    private long nativePageEndTime;
    //webview初始化开始时间
    private long webviewInitStartTime = 0;
    //资源第一次加载回调时间
    private long onFirstLoadResourceTime = 0;
    //h5 title接收时间
    private long receiveTitleTime;
    //h5 domc
    private long DOMContentLoadedTime;
    //h5 load
    private long loadTime;
    //h5 performance
    private String performance;
    //一次会话中首个页面onPageStarted是否执行（包括301、302重定向）  注：一次会话是指本地生成页面时的流程，不是整个生命周期
    private boolean firstPageStarted = false;
    //一次会话中首个页面onPageFinished是否执行（包括301、302重定向）
    private boolean firstPageFinished = false;
    //h5 load方法是否执行了 //由于有301、302重定向存在，借助宿主通过h5的load触发再打印时间
    private boolean loadCalled = false;
    //是否已经打过日志
    private boolean hasLoged = false;
    //url重定向情况 ，由于可能存在重定向，这里用数组记录
    private ArrayList<JSONObject> redirects = new ArrayList<>();

    //图片裁剪
    private int cropStyle = 1;//默认是方形图片
    /**
     * Width:height text such as "16:9", read only by crop style 2 after a camera capture and
     * cleared as soon as it is read, so it applies to a single capture.
     */
    private String customAspectRatio = null;//默认是null
    /**
     * Set by selectImage and chooseImage, then read by onActivityResult after a camera capture to
     * choose between launching CropImageActivity and uploading the raw photo.
     */
    private boolean needCrop = false;

    //打开页面的url
    private String loadUrl;


    /**
     * Each call raises sCount, which logTiming uses to decide whether this is the first H5 page
     * opened in the process.
     */
    public WebviewCore(Activity context, WebView webview, WebviewCoreCallBack callBack) {
        mWebview = webview;
        mContext = context;
        mWebviewCoreCallBack = callBack;
        sCount++;
    }

    /**
     * Installs an anonymous callback with empty overrides, so handlers that forward to
     * mWebviewCoreCallBack reach a non-null object and nothing happens. sCount is not touched, so
     * firstLoad for this instance depends only on how many three-argument instances exist.
     */
    public WebviewCore(Activity context, WebView webview) {
        mWebview = webview;
        mContext = context;
        mWebviewCoreCallBack = new WebviewCoreCallBack() {

            @Override
            public void onPageFinish() {

            }

            @Override
            public void onPageBack() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onWebviewTitle(String title) {

            }

            @Override
            public void onStartLoading() {

            }

            @Override
            public void onStopLoading() {

            }

            @Override
            public void onShowTopbarButton(TopbarIconInfo topbarIconInfo) {

            }

            @Override
            public void onShowDownloadIocn() {

            }

            @Override
            public void onHideNavShadow(boolean hide) {

            }


            @Override
            public void onShowShareIcon(ShareTemp shareData, boolean isShowShareMask, boolean isShowShareButton) {

            }
        };
    }


    public boolean getOnBackClickCallBack() {
        return mOnBackClickCallBack;
    }

    public boolean getOnShareClickCallBack() {
        return mOnShareClickCallBack;
    }

    /**
     * Sends onPullDownRefresh to the page without a payload. Before init() it does nothing.
     */
    public void callJsOnPullDownRefresh() {

        LogUtils.i(TAG, "==========onPullDownRefresh");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("onPullDownRefresh");
        }
    }

    //点击菜单回调
    protected boolean mOnBackClickCallBack;
    protected boolean mOnShareClickCallBack;

    /**
     * Optional observer notified after the core's own callback in onPageStarted, onPageFinished
     * and onProgressChanged. When it is null, no one is notified.
     */
    private PageLoadingListener mPageLoadingListener;

    //分享结果广播接收
    private ShareResultReceiver shareResultReceiver;

    /**
     * The client reads this field at each callback, so it can be set before or after init().
     */
    public void setPageLoadingListener(PageLoadingListener mPageLoadingListener) {
        this.mPageLoadingListener = mPageLoadingListener;
    }

    /**
     * Order matters. Settings are applied first. Then the bridge client and chrome client are
     * created. Handlers are registered in three passes: registerJSSDKHandlers, then
     * JSSDKHelper.registerNewHandlers, then registerHandlers. Only after that is the client
     * attached to the WebView, and the long-press listener is installed last. openUrl relies on
     * mWebSettings from this method.
     */
    public void init() {
        // First timing mark of the WebView phase. logTiming reports it next to the native start
        // and end times.
        webviewInitStartTime = System.currentTimeMillis();
        LogUtils.d(TIMING_MONITOR_TAG, "webviewInitStartTime=" + webviewInitStartTime + "\nurl=" + loadUrl);
        // Registers with BusProvider so onEvent receives WeChat, QR, location, teach-plan,
        // screenshot and media events. release() unregisters; without it the instance stays
        // subscribed.
        BusProvider.getInstance().register(this);
        //webview privece settings
        mWebSettings = WebviewHelper.webviewSettings(mContext, mWebview);//个性化的对webview进行的处理，自定义webviewclint对象和webchromeclint对象

        (mJsWebClient = new WVJBWebViewClient(mWebview, "lefitjsbridge.js") {

            // Resolution order: the app's own schemes go to WebviewHelper.resolveLanviviaScheme
            // and are consumed. Anything not starting with "http" is handed to the system as
            // ACTION_VIEW. HTTP URLs seen before the first onPageFinished are recorded as
            // redirects. All HTTP URLs then go to the bridge client's own handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理lefit相关scheme
                final boolean flag = WebviewHelper.resolveLanviviaScheme(mContext, url);

                LogUtils.i(TAG, "=====================shouldOverrideUrlLoading flag = " + flag + " url = " + url);

                if (flag) {
                    return true;
                }

                LogUtils.i(TAG, "=====================shouldOverrideUrlLoading 1 flag = " + flag + " url = " + url);
                try {
                    // "http" as a prefix already covers "https:", so every non-HTTP URL, for
                    // example "tel:123", leaves the WebView through an external intent. If no
                    // activity can handle it, the exception is swallowed by the outer catch and
                    // the URL falls through to super.
                    if (!(url.startsWith("http") || url.startsWith("https:"))) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        return true;
                    }
                    // Redirects are collected only until the first page finishes. Each entry
                    // stores the time as a millisecond string and the URL, and logTiming later
                    // emits them as originalUrl_i entries.
                    if (!firstPageFinished) {
                        LogUtils.d(TIMING_MONITOR_TAG, "redirect=" + url);
                        JSONObject redirect = new JSONObject();
                        try {
                            redirect.put("time", System.currentTimeMillis() + "");
                            redirect.put("url", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        redirects.add(redirect);
                    }
                } catch (Exception e) {

                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bridge client's own start handling runs first. Then the first start of the
                // session is recorded and the host callback and listener are notified.
                super.onPageStarted(view, url, favicon);

                LogUtils.i(TAG, "=====================onPageStarted url = " + url);

                // Only the first start is recorded. It is inserted at index 0 so the starting URL
                // leads the redirect list even when shouldOverrideUrlLoading added entries
                // earlier.
                if (!firstPageStarted) {
                    firstPageStarted = true;
                    LogUtils.d(TIMING_MONITOR_TAG, "onPageStarted=" + url);
                    JSONObject redirect = new JSONObject();
                    try {
                        redirect.put("time", System.currentTimeMillis() + "");
                        redirect.put("url", url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    redirects.add(0, redirect);
                }
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStartLoading();
                }
                if (mPageLoadingListener != null) {
                    mPageLoadingListener.onPageStarted(view, url, favicon);
                }
            }

            // Serves GET requests for non-HTML resources from local files when the remote switch
            // allows interception. It first tries lkresource file ids, then the offline package
            // store. When a request matches a known module and reporting is on for its host, it
            // reports a hit or miss. Anything not served locally goes to the bridge client's
            // default.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // WebViewSwitchManager is a remote switch. When it is off, no request is inspected
                // and no hit or miss is reported.
                if (!WebViewSwitchManager.INSTANCE.getWebviewResIntercept()) {
                    LogUtils.d(TAG, "shouldInterceptRequest不走离线包逻辑");
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                String url = webResourceRequest.getUrl().toString();
                LogUtils.e(TAG, "====================URL= " + url);
                String method = webResourceRequest.getMethod();
                //需要过滤的资源
                boolean isGetRequest = !TextUtils.isEmpty(method) && method.equalsIgnoreCase("get");
                boolean isValidResource = !TextUtils.isEmpty(url) && !url.contains(".html");
                if (!isValidResource || !isGetRequest) {
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                long start = System.currentTimeMillis();
                //获取 需要替换的资源信息: 域名host, moduleName, hybrid ver
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String path = uri.getPath();
                String applicationCode = "";
                // For the path "/mall/js/app.js", split("/") gives ["", "mall", "js", "app.js"],
                // so the application code is the element at index 1, "mall".
                if (!TextUtils.isEmpty(path)) {
                    //去除开头的"/"，以"/"切割
                    String[] pathSegments = path.split("/");
                    //获取 moduleName;
                    if (pathSegments != null && pathSegments.length > 0) {
                        applicationCode = pathSegments[1];
                    }
                }

                // Decides per host whether hit and miss events are sent through logEvent. Serving
                // local files does not depend on it.
                boolean reportLog = H5OfflineLogController.getInstance().shouldReport(host);
                Log.d("H5HitLog", "shouldReport= " + reportLog + " for host: " + host);
                if (list == null) {
                    list = FileHelper.getReqInfoItemsFromModules(ConstansWebview.IS_DEBUG);
                }
                boolean thridPart = true;
                String mName = null;
                String mVer = null;
                if (list != null && list.size() > 0) {
                    // The loop does not break, so if several modules share the host and
                    // application code, the last match supplies the name and version. thridPart
                    // becomes false once any module matches.
                    for (ModulesBean item : list) {
                        if (host != null && host.equalsIgnoreCase(item.getDomainName())
                                && !TextUtils.isEmpty(applicationCode)
                                && applicationCode.equalsIgnoreCase(item.getApplicationCode())) {
                            mName = item.applicationCode;
                            mVer = item.versionCode;
                            thridPart = false;
                        }
                    }
                }
                // lkresource URLs are turned into file ids by capitalising the first "lkresource"
                // to "LKResource" and then resolved by FileIdManager. If the path is unknown or
                // opening the file throws, the request continues to the offline-package lookup
                // below.
                if (url.startsWith("lkresource:")) {
                    String fileId = url.replaceFirst("lkresource", "LKResource");
                    String realPath = FileIdManager.INSTANCE.getPathByFileId(fileId);
                    LogUtils.e(TAG, "====================realPath= " + realPath);
                    if (realPath != null) {
                        try {
                            File file = new File(realPath);
                            FileInputStream fileInputStream = new FileInputStream(file);
                            String mime = MimeType.getMIMEType(file);
                            // The stream is handed to the WebView, which reads it. The charset is
                            // declared as UTF-8 for every MIME type.
                            return new WebResourceResponse(mime, "UTF-8", fileInputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // isHit is set to true only after a file is found. It feeds the report only if
                // FileInputStream then throws FileNotFoundException, because a successful hit
                // returns before the second report.
                boolean isHit = false;
                try {
                    File file = FileHelper.getFileFromUrl(url);
                    String mimeType = MimeType.getMIMEType(file);
                    // A hit needs an existing file and a recognised MIME type. Otherwise the
                    // request falls through to the miss report and super.
                    if (file != null && file.exists() && mimeType != null) {
                        isHit = true;
                        FileInputStream fis = new FileInputStream(file);
                        WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", fis);
                        // Hits are reported only for requests matched to a module with a non-empty
                        // name and version, and only when the host's reporting flag is set.
                        if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mVer)) {
                            if (reportLog) {
                                DataEvent dataEvent = new DataEvent();
                                dataEvent.url = url;
                                dataEvent.moduleName = mName;
                                dataEvent.moduleVersion = mVer;
                                dataEvent.host = host;
                                dataEvent.isHit = true;
                                dataEvent.isThridPart = thridPart;
                                logEvent(dataEvent);
                            }
                        }

                        LogUtils.i(TAG, "-----------------> shouldInterceptRequest WebResourceResponse  1 cost = " + (System.currentTimeMillis() - start) + " file = " + file + " mimeType = " + mimeType + " url = " + url);

                        return response;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Miss report for module-matched requests. isHit is normally false here; it is
                // true only when the file existed but opening it failed.
                if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mVer)) {
                    if (reportLog) {
                        DataEvent dataEvent = new DataEvent();
                        dataEvent.url = url;
                        dataEvent.moduleName = mName;
                        dataEvent.moduleVersion = mVer;
                        dataEvent.host = host;
                        dataEvent.isHit = isHit;
                        dataEvent.isThridPart = thridPart;
                        logEvent(dataEvent);
                    }
                }
                LogUtils.i(TAG, "-----------------> shouldInterceptRequest WebResourceResponse  2 cost = " + (System.currentTimeMillis() - start) + " url = " + url);


                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                // The zero check keeps the first resource time only. Later resources of the same
                // page or of redirects do not overwrite it.
                if (onFirstLoadResourceTime == 0) {
                    onFirstLoadResourceTime = System.currentTimeMillis();
                    LogUtils.d(TIMING_MONITOR_TAG, "onFirstLoadResourceTime=" + onFirstLoadResourceTime + "\nurl=" + loadUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finish of the session counts. logTiming needs both this event and
                // the injected load prompt, so whichever arrives second triggers it, and hasLoged
                // keeps it to one log.
                if (!firstPageFinished) {
                    firstPageFinished = true;
                    LogUtils.d(TIMING_MONITOR_TAG, "onPageFinished=" + loadUrl);
                    if (loadCalled && firstPageFinished) {
                        //load已回调且首个页面加载完成时打印耗时
                        logTiming();
                    }
                }
                // Host callbacks fire on every finish, including redirect hops, unlike the timing
                // logic above.
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStopLoading();
                }
                if (mPageLoadingListener != null) {
                    mPageLoadingListener.onPageFinished(view, url);
                }
                LogUtils.i(TAG, "=====================onPageFinished url = " + url + " title = " + view.getTitle());
            }


        }).enableLogging();
        // Title, alert, prompt, progress and file-chooser events go through LKWebChromeClient,
        // which also feeds the DOMContentLoaded and load timings.
        mChromeClient = new LKWebChromeClient();
        mWebview.setWebChromeClient(mChromeClient);
        //set jsbridge callback
        registerJSSDKHandlers(mJsWebClient);

        // Handlers from JSSDKHelper are registered between this class's two registration passes
        // and receive this instance, the activity and the same client.
        JSSDKHelper.registerNewHandlers(this, mContext, mJsWebClient);
        registerHandlers(mJsWebClient);
        // The client is attached only after all three handler passes have run.
        mWebview.setWebViewClient(mJsWebClient);
        // 长按事件监听
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Link, phone, email and geo long-presses return true, which consumes the event
                // and suppresses the default handling. Plain images go to PhotoLongPressHelper.
                // Image-anchor and unknown targets return false and keep the default behaviour. A
                // null hit-test result also returns false.
                WebView.HitTestResult result = mWebview.getHitTestResult();
                if (null == result) {
                    LogUtils.e(TAG, "================setOnLongClickListener result==null");
                    return false;
                }
                int type = result.getType();
                switch (type) {
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 带链接的图片
                    case WebView.HitTestResult.PHONE_TYPE: // 电话
                    case WebView.HitTestResult.EMAIL_TYPE: // 邮箱
                    case WebView.HitTestResult.GEO_TYPE: // 地图
                        // 此次需要去除链接长按
                        return true;
                    case WebView.HitTestResult.IMAGE_TYPE: // 图片
                        String saveImgUrl = result.getExtra();
                        LogUtils.e(TAG, "================setOnLongClickListener saveImgUrl = " + saveImgUrl);
                        if (!TextUtils.isEmpty(saveImgUrl) && mWebview != null && mContext != null) {
                            // When PhotoLongPressHelper reads a QR code from the pressed image, it
                            // reports a router string, which UrlRouter opens.
                            PhotoLongPressHelper helper = new PhotoLongPressHelper(mContext);
                            helper.handleH5LongPressPhoto(saveImgUrl, new PhotoLongPressHelper.OnQRCodeReaderListener() {
                                @Override
                                public void finishQRCodeReader(String router) {
                                    // 目前处理H5的图片长按扫描出来的二维码以url形式返回，所以直接在此url中跳转到具体的url连接
                                    LogUtils.e(TAG, "-------- router = " + router);
                                    new UrlRouter(mContext).router(router);
                                }
                            });
                        }
                        break;
                    case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                        // 未知
                        return false;
                    default:
                        return false;
                }
                // Reached only from the image case. The press is consumed even when the image URL
                // was empty and no helper ran.
                return true;
            }
        });
    }

    /**
     * pageStartTime is overwritten on every call and feeds getPageLoadTime. nativePageStartTime
     * keeps the first non-zero value for logTiming and the blank-screen log. Passing 0 leaves it
     * unset.
     */
    public void setPageStartTime(long nativePageStartTime) {
        pageStartTime = nativePageStartTime;
        if (this.nativePageStartTime == 0) {
            this.nativePageStartTime = nativePageStartTime;
            LogUtils.d(TIMING_MONITOR_TAG, "nativePageStartTime=" + this.nativePageStartTime + "\nurl=" + loadUrl);
        }
    }

    /**
     * Only the first end time is kept. nativeConsume is end minus start, for example 1200 - 1000 =
     * 200 ms. If setPageStartTime was never called, it is the raw end time.
     */
    public void setPageEndTime(long nativePageEndTime) {
        if (this.nativePageEndTime == 0) {
            this.nativePageEndTime = nativePageEndTime;
            LogUtils.d(TIMING_MONITOR_TAG, "nativePageEndTime=" + this.nativePageEndTime + "\nurl=" + loadUrl
                    + "\nnativeConsume=" + (nativePageEndTime - nativePageStartTime)
            );
        }
    }


    /**
     * 释放webview并注销事件与广播
     */
    public void release() {
        // Releases the WebView, stops bus delivery, and unregisters the share-result receiver when
        // doShareAction registered one. The receiver field is not cleared here.
        WebviewHelper.releaseWebView(mWebview);
        BusProvider.getInstance().unregister(this);
        if (shareResultReceiver != null) {
            mContext.unregisterReceiver(shareResultReceiver);
        }
    }

    /**
     * 打开url
     */
    public void openUrl(String url) {
        // Empty URLs are ignored. The first non-empty URL is kept as loadUrl for the timing logs.
        // After WebviewHelper.getUrl transforms the URL, anything not starting with "http" or
        // "file" is treated as HTML content and loaded with mWebSettings, so init() must run
        // first.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(loadUrl)) {
            loadUrl = url;
            LogUtils.d(TIMING_MONITOR_TAG, "openUrl---" + loadUrl);
        }
        String URL = WebviewHelper.getUrl(url);
        if (!URL.startsWith("http") && !URL.startsWith("file")) {
            WebviewHelper.loadHtml(mWebview, mWebSettings, URL);
        } else {
            WebviewHelper.openUrl(mWebview, URL);
        }
    }


    /**
     * Runs at most once per instance because hasLoged is set first. firstLoad is true only while
     * exactly one three-argument instance has been created in the process.
     */
    private void logTiming() {
        if (hasLoged) {
            return;
        }
        hasLoged = true;
        boolean firstLoad = sCount == 1;
        //根据时间流把上面耗时联系到一块，打印出来
        LogUtils.d(TIMING_MONITOR_TAG, "logTiming---url=" + loadUrl);
        RecordBuilder recordBuilder = LeoLog.business()
                .element("h5pageTiming")
                .arg(loadUrl)
                //native页面各结点时间
                .appendArgs("nativePageStartTime", nativePageStartTime + "")
                .appendArgs("nativePageEndTime", nativePageEndTime + "")
                //webview
                .appendArgs("webviewInitStartTime", webviewInitStartTime + "")
                .appendArgs("onFirstLoadResourceTime", onFirstLoadResourceTime + "")
                //h5 title接收时间
                .appendArgs("receiveTitleTime", receiveTitleTime + "")
                //h5 层对应事件
                .appendArgs("DOMContentLoadedTime", DOMContentLoadedTime + "")
                .appendArgs("loadTime", loadTime + "")
                //是否首次进入
                .appendArgs("firstLoad", String.valueOf(firstLoad));


        //js层面可获得具体的performance API
        try {
            // performance is assigned together with loadCalled in onJsPrompt, so it holds the
            // timing JSON sent by the page. Unparsable text only drops navigationTiming from the
            // record.
            JSONObject objectPerformance = new JSONObject(performance);
            recordBuilder.appendArgs("navigationTiming", objectPerformance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every recorded URL is added as originalUrl_i, and the last one is repeated as
        // completeUrl. With three entries, that gives originalUrl_0 to originalUrl_2 and
        // completeUrl equal to entry 2.
        if (redirects.size() > 0) {
            for (int i = 0; i < redirects.size(); i++) {
                recordBuilder.appendArgs("originalUrl_" + i, redirects.get(i));
            }
            recordBuilder.appendArgs("completeUrl", redirects.get(redirects.size() - 1));
        }

        //首次打开h5页面时，统计从启动App到打开页面的耗时
        if (firstLoad) {
            //只记录一次，记录后把启动时间置为0
            long appLaunchTime = MMKVManager.getInstance().getLong("app_launch_time_for_h5");
            // Reported only when a launch timestamp is stored. For example, a launch at 1000 and
            // now at 4500 gives appAccessWebTime 3500. Writing 0 back keeps later first loads from
            // reporting it again.
            if (appLaunchTime > 0) {
                recordBuilder.appendArgs("appAccessWebTime", "" + (System.currentTimeMillis() - appLaunchTime));
                MMKVManager.getInstance().setLong("app_launch_time_for_h5", 0);
            }


        }
        recordBuilder.log();


    }

    //注册JSSDK事件
    private void registerJSSDKHandlers(final WVJBWebViewClient webViewClient) {

        //weChatBind操作
        webViewClient.registerHandler("weChatBind", new WVJBWebViewClient.WVJBHandler() {
            // Starts WeChat authorization with the release app id. The stored callback is answered
            // by onEvent on a bind EWXEvent with {"status":true}, or on EWXErrEvent with status
            // false and errormsg. When WeChat is missing, only a toast is shown and the callback
            // stays stored.
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============weChatBind  data:" + data);
                mWxBindCallBack = callback;
                boolean status = FuncUtils.isWXAppInstalled(mContext);
                if (status) {
                    LogUtils.d(TAG, "==============weChatBind binding");
                    // 通过wx的api发送消息
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, PlatformIDS.WX_APPID_RELEASE, false);
                    // 将该app注册到微信
                    api.registerApp(PlatformIDS.WX_APPID_RELEASE);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // The state field carries the stored "versionCode" preference string, which
                    // WeChat returns unchanged in its auth response.
                    req.state = SharedPreferencesManager.getInstance().getString("versionCode");
                    api.sendReq(req); //发起微信登录授权请求
                } else {
                    ToastUtil.showShort("未安装微信");
                }
            }
        });

        //H5登陆
        webViewClient.registerHandler("login", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {

                // Stored on every call, even when already logged in or when data is null. The next
                // onResume answers it with the current {"isLogin"} state and clears it.
                mLoginCallBack = callback;
                LogUtils.i(TAG, "==============login");
                boolean isLogin = UserInfoManager.isLogin();

                // The login page is opened only for a logged-out user with a payload. nextPageUrl,
                // needPageRefresh and loginTriggerType are what onResume uses after the login page
                // closes.
                if (data != null && !isLogin) {
                    JSONObject json = (JSONObject) data;
                    mNextPageUrl = json.optString("nextPageUrl");
                    mPageRefresh = json.optBoolean("needPageRefresh", false);
                    loginTriggerType = json.optString("loginTriggerType");
                    String sourceId = json.optString("sourceId");
                    if (!TextUtils.isEmpty(sourceId)) {
                        UserInfoManager.setSourceId(sourceId);
                    }

                    LogUtils.i(TAG, "===========mNextPageUrl = " + mNextPageUrl + " isLogin = " + isLogin + " mLastOperationIsLogin = " + mLastOperationIsLogin + " mPageRefresh = " + mPageRefresh);

                    //是否解析确认框相关内容
                    JSONObject exitConfirm = json.optJSONObject("exitConfirm");
                    // With exitConfirm, the confirmation texts go to the login page and navigation
                    // happens on the calling thread. Without it, navigation is posted to the UI
                    // thread. Both paths set mLastOperationIsLogin so onResume processes the
                    // outcome.
                    if (exitConfirm != null) {
                        String title = exitConfirm.optString("title");
                        String desc = exitConfirm.optString("desc");
                        String cancelText = exitConfirm.optString("cancelText");
                        String continueText = exitConfirm.optString("continueText");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("desc", desc);
                        bundle.putString("cancelText", cancelText);
                        bundle.putString("continueText", continueText);
                        bundle.putString("utm", "");
                        RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                        mLastOperationIsLogin = true;
                    } else {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLastOperationIsLogin = true;
                                Bundle bundle = new Bundle();
                                bundle.putString("utm", "");
                                RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                            }
                        });
                    }
                }
            }
        });

        //是否登录
        webViewClient.registerHandler("getLogin", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.e(TAG, "registerJSSDKHandlers,getLogin");
                // Answers at once with {"isLogin": true|false} from UserInfoManager.isLogin().
                JSONObject jsonObject = new JSONObject();
                boolean isLogin = UserInfoManager.isLogin();
                try {
                    jsonObject.put("isLogin", isLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.callback(jsonObject);
            }
        });

        //登出
        webViewClient.registerHandler("logout", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,logout");
                // Logs out on the UI thread, and only when a user is logged in. The page gets no
                // reply.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfoManager.isLogin()) {
                            WebviewHelper.platformLogOut(mContext);
                        }
                    }
                });
            }
        });

        //获取当前城市
        webViewClient.registerHandler("getSelectedCity", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.e(TAG, "registerJSSDKHandlers,getSelectedCity");
                // Replies with the selected city, not the GPS city. For a located city, see
                // getLocation.
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("cityId", LKLocation.getCityId());
                    jsonObject.put("cityName", LKLocation.getCityName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.callback(jsonObject);
            }
        });


        //原生激活路由
        webViewClient.registerHandler("backToMainPage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.e(TAG, "registerJSSDKHandlers,backToMainPage");
                // nextUrl stays "" unless the payload is a JSON object. The
                // EBackToHomeAndRouterEvent is posted on BusProvider and the page gets no reply.
                String nextUrl = "";
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    nextUrl = jsonObject.optString("nextUrl");
                }
                LogUtils.i(TAG, "==========backToMainPage nextUrl = " + nextUrl);
                EBackToHomeAndRouterEvent e = new EBackToHomeAndRouterEvent(0, nextUrl);
                BusProvider.getInstance().post(e);
            }
        });

        //支付宝自动续费
        webViewClient.registerHandler("aliPaySign", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,aliPaySign");
                // Delegates to alipayAutoSign. Nothing is answered to the page.
                if (data != null) {
                    JSONObject dataJson = (JSONObject) data;
                    alipayAutoSign(dataJson);
                }
            }
        });

        //微信自动签约
        webViewClient.registerHandler("weChatSign", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,aliPaySign");
                if (data != null) {
                    JSONObject dataJson = (JSONObject) data;
                    String renewUrl = dataJson.optString("renewUrl");
                    LogUtils.i(TAG, "==============renewUrl == " + renewUrl);
                    // 调用微信自动签约
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, PlatformIDS.WX_PAY_APPID_RELEASE);
                    // 将该app注册到微信
                    api.registerApp(PlatformIDS.WX_PAY_APPID_RELEASE);
                    OpenWebview.Req mReq = new OpenWebview.Req();
                    mReq.url = renewUrl;
                    api.sendReq(mReq);
                    mWxSignCallBack = callback;
                }
            }
        });


        //去选课原生页面
        webViewClient.registerHandler("fillLesson", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,fillLesson");
                // The callback is stored before the payload check and answered when onEvent
                // receives a CoachTeachPlanEvent. trainingType defaults to "1"; missing ids become
                // "".
                mTeachPlanCallBack = callback;
                if (data != null) {
                    JSONObject dataJson = (JSONObject) data;
                    String userId = dataJson.optString("userId");
                    String userAvailId = dataJson.optString("userAvailId");
                    String appointmentId = dataJson.optString("appointmentId");
                    String appointPlanAssociatedId = dataJson.optString("appointPlanAssociatedId");
                    String trainingType = dataJson.optString("trainingType", "1");
                    String trainingPlanUnitId = dataJson.optString("trainingPlanUnitId");

                    Bundle bundle = new Bundle();
                    bundle.putString("trainingType", trainingType);
                    bundle.putString("userId", userId);
                    LogUtils.i(TAG, "==============userId == " + userId);
                    bundle.putString("userAvailId", userAvailId);
                    LogUtils.i(TAG, "==============userAvailId == " + userAvailId);
                    bundle.putString("appointmentId", appointmentId);
                    LogUtils.i(TAG, "==============appointmentId == " + appointmentId);

                    bundle.putString("appointPlanAssociatedId", appointPlanAssociatedId);
                    bundle.putString("trainingPlanUnitId", trainingPlanUnitId);
                    LogUtils.i(TAG, "==============trainingPlanUnitId == " + trainingPlanUnitId);
                    RouterHelper.goRouter(mContext, "/archives/fillLesson", bundle);
                }
            }
        });

        webViewClient.registerHandler("helpOrder", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                // Acts only while the activity is alive and the running package equals the fixed
                // name. The payload is logged through LeoLog, then the help-appointment popup is
                // shown for sceneSource and storeId. helpDating does the same.
                if (mContext != null && !mContext.isFinishing() && "com.renmera.fitness".equals(mContext.getPackageName())) {
                    if (data instanceof JSONObject) {
                        JSONObject json = ((JSONObject) data);
                        LeoLog.logForH5(json);
                        LogUtils.d(TAG, "registerJSSDKHandlers，helpOrder,json == " + json.toString());
                        //帮约下单
                        String sceneSource = json.optString("sceneSource");
                        String storeId = json.optString("storeId");
                        AppointU.showHelpAppointPop(mContext, new HelpAppointTemp(sceneSource, storeId));
                    }
                }
            }
        });

        //通用埋点
        webViewClient.registerHandler("buried", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // Passes the page's JSON to LeoLog.logForH5 unchanged; there is no reply.
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    LeoLog.logForH5(json);
                    LogUtils.d("buried", "data:" + data);
                }

            }
        });

        webViewClient.registerHandler("h5PageEnter", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // The shared page name changes only when "page" is present and not null, so an
                // event without it is logged under the previous page. "args" must be JSON object
                // text: when it is absent, optString yields "", new JSONObject("") throws, and
                // nothing is logged.
                if (data instanceof JSONObject) {
                    LogUtils.d("h5PageEnter", "data:" + data);
                    JSONObject json = ((JSONObject) data);
                    if (!json.isNull("page")) {
                        LogState.CurrentVisiblePage.pageName = json.optString("page");
                    }
                    String arg = json.optString("arg");
                    String args = json.optString("args");
                    try {
                        JSONObject argObject = new JSONObject(args);
                        LeoLog.logPageEnter(LogState.CurrentVisiblePage.pageName, "1", arg, argObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        webViewClient.registerHandler("h5PageLeave", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // Updates the shared refer page name, but the exit is logged under the current
                // pageName. As with h5PageEnter, missing or non-object "args" means no log.
                if (data instanceof JSONObject) {
                    LogUtils.d("h5PageLeave", "data:" + data);
                    JSONObject json = ((JSONObject) data);
                    if (!json.isNull("refer")) {
                        LogState.CurrentVisiblePage.referPageName = json.optString("refer");
                    }
                    String arg = json.optString("arg");
                    String args = json.optString("args");
                    try {
                        JSONObject argObject = new JSONObject(args);
                        LeoLog.logPageExit(LogState.CurrentVisiblePage.pageName, "1", arg, argObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        //分享url

        webViewClient.registerHandler("setShareData", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // Builds share data from the page's link, image, title and description, plus the
                // activity title, class name and, for WebviewActivity, its current URL. It only
                // hands this to the host through setShareData and opens nothing.
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    ShareTemp shareTemp = new ShareTemp();
                    shareTemp.pageTitle = mContext.getTitle().toString();
                    shareTemp.pageName = mContext.getClass().getName();
                    //如果是web页面，则还需要url
                    if (mContext instanceof WebviewActivity) {
                        shareTemp.webUrl = ((WebviewActivity) mContext).getUrl();
                    }
                    shareTemp.shareUrl = json.optString("link");
                    shareTemp.imageUrl = json.optString("imgUrl");
                    // Title and description are URL-decoded. If decoding throws
                    // IllegalArgumentException, for example on a lone "%", the raw strings are
                    // used instead.
                    try {
                        shareTemp.shareTitle = UrlUtils.strDecode(json.optString("title"));
                        shareTemp.content = UrlUtils.strDecode(json.optString("desc"));
                    } catch (IllegalArgumentException e) {
                        shareTemp.shareTitle = json.optString("title");
                        shareTemp.content = json.optString("desc");
                    }
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.setShareData(shareTemp);
                    }

                }


            }
        });

        webViewClient.registerHandler("doShareAction", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                //点击之后直接执行分享操作
                LogUtils.i(TAG, "registerJSSDKHandlers，doShareAction data = " + data + " callback = " + callback + " !(data instanceof JSONObject) = " + !(data instanceof JSONObject));
                // Three routes. beforeShareUIType "1" with preImageInfo opens the single-picture
                // share page. shareAPIVersionCode 1 opens ShareSingleActivity. Everything else
                // uses the older panel or direct-channel path. With type "1" but no preImageInfo,
                // the request falls through to the later checks.
                if (!(data instanceof JSONObject)) {
                    return;
                }
                final JSONObject json = (JSONObject) data;

                String beforeShareUIType = json.optString("beforeShareUIType");
                if ("1".equals(beforeShareUIType)) {
                    //调起界面
                    JSONObject preImageInfo = json.optJSONObject("preImageInfo");
                    if (preImageInfo != null) {
                        String pageTitle = preImageInfo.optString("pageTitle");
                        // isSupportClubShare defaults to true when absent, while useDefaultQRArea
                        // defaults to false.
                        boolean isSupportClubShare = preImageInfo.optBoolean("isSupportClubShare", true);
                        String imageUrl = preImageInfo.optString("imageUrl");
                        boolean useDefaultQRArea = preImageInfo.optBoolean("useDefaultQRArea");
                        String qrTitle = preImageInfo.optString("qrTitle");
                        String qrSubTitle = preImageInfo.optString("qrSubTitle");
                        String qrUrl = preImageInfo.optString("qrUrl");
                        Bundle bundle = new Bundle();
                        bundle.putString("pageTitle", pageTitle);
                        bundle.putBoolean("isSupportClubShare", isSupportClubShare);
                        bundle.putString("imageUrl", imageUrl);
                        bundle.putString("qrTitle", qrTitle);
                        bundle.putString("qrSubTitle", qrSubTitle);
                        bundle.putString("qrUrl", qrUrl);
                        bundle.putBoolean("useDefaultQRArea", useDefaultQRArea);
                        RouterHelper.goRouter(mContext, "/share/shareOnePic", bundle);
                        return;
                    }
                }

                int shareAPIVersionCode = json.optInt("shareAPIVersionCode", 0);
                // Versioned path. On a decode failure, the catch restores raw title and desc only,
                // so the two code descriptions keep whatever was assigned before the failure. The
                // mini-program parameters are attached whenever "wxMiniPro" is present, whatever
                // the share type.
                if (shareAPIVersionCode == 1) {
                    ShareTemp shareData = new ShareTemp();
                    shareData.imageUrl = json.optString("imgUrl");
                    shareData.isLongPic = json.optBoolean("isLongPic", false);
                    try {
                        shareData.shareTitle = UrlUtils.strDecode(json.optString("title"));
                        shareData.content = UrlUtils.strDecode(json.optString("desc"));
                        shareData.shareCodeDesc1 = UrlUtils.strDecode(json.optString("shareCodeDesc1"));
                        shareData.shareCodeDesc2 = UrlUtils.strDecode(json.optString("shareCodeDesc2"));
                    } catch (IllegalArgumentException e) {
                        shareData.shareTitle = json.optString("title");
                        shareData.content = json.optString("desc");                    }
                    shareData.shareUrl = json.optString("link", "");
                    shareData.pageTitle = mContext.getTitle().toString();
                    shareData.pageName = mContext.getClass().getName();
                    shareData.inBottom = false;
                    shareData.shareCodeLink = json.optString("shareCodeLink", "");
                    shareData.shareAPIVersionCode = shareAPIVersionCode;
                    shareData.shareStyle = json.optInt("shareStyle", 0);
                    shareData.source = json.optString("source", "");
                    shareData.shareOriginImageUrl = json.optString("shareOriginImageUrl", "");
                    shareData.h5Code = json.optBoolean("h5Code");
                    ShareTemp.WXMINIProgramParamsBean params = parseWXMiniPro(shareData, json);
                    if (params != null) {
                        shareData.wxminiProgramParamsBean = params;
                    }
                    Intent intent = new Intent(mContext, ShareSingleActivity.class);
                    Bundle mBundle = new Bundle();
                    // The share data travels as fastjson JSON text under "shareData" with the
                    // fixed service route. This path returns without answering the page's
                    // callback.
                    mBundle.putString("shareData", JSON.toJSONString(shareData));
                    mBundle.putString("shareRouterUrl", "/web/commonShareService");
                    mBundle.putInt("isThemeColorBottom", 1);
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                    return;
                }

                ShareTemp shareData = new ShareTemp();
                shareData.pageTitle = mContext.getTitle().toString();
                shareData.pageName = mContext.getClass().getName();
                if (mContext instanceof WebviewActivity) {
                    shareData.webUrl = ((WebviewActivity) mContext).getUrl();
                }

                // shareType defaults to 0. Type 1 leaves shareUrl unset, and type 2 adds
                // mini-program parameters below.
                int shareType = json.optInt("shareType", 0);
                if (shareType != 1) {
                    shareData.shareUrl = json.optString("link");
                }
                shareData.imageUrl = json.optString("imgUrl");
                try {
                    shareData.shareTitle = UrlUtils.strDecode(json.optString("title"));
                    shareData.content = UrlUtils.strDecode(json.optString("desc"));
                } catch (IllegalArgumentException e) {
                    shareData.shareTitle = json.optString("title");
                    shareData.content = json.optString("desc");
                }

                final String channel = json.optString("channel");
                boolean showMenu = json.optBoolean("showMenu", true);
                LogUtils.i(TAG, "===================doShareAction channel = " + channel + " showMenu = " + showMenu);

                // showMenu defaults to true and means the share panel is shown. false shares
                // straight to the named channel.
                if (showMenu) {
                    ShareTemp.WXMINIProgramParamsBean params = null;
                    if (shareType == 2) {
                        params = parseWXMiniPro(shareData, json);
                    }
                    if (params != null) {
                        shareData.wxminiProgramParamsBean = params;
                    }
                    //分享结果：使用分享面板分享
                    if (shareResultReceiver != null) {
                        mContext.unregisterReceiver(shareResultReceiver);
                    }
                    shareResultReceiver = new ShareResultReceiver(callback);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("share success");
                    filter.addAction("share fail");
                    mContext.registerReceiver(shareResultReceiver, filter);
                    shareData.shareAPIVersionCode = json.optInt("shareAPIVersionCode");
                    shareData.shareStyle = json.optInt("shareStyle");
                    // A positive shareAPIVersionCode opens the versioned share page. Otherwise the
                    // classic share activity opens, with showShareMask defaulting to true.
                    if (shareData.shareAPIVersionCode > 0) {
                        ShareActionHelper.Companion.startShareSingleActivity(mContext, "/web/commonShareService", shareData);
                    } else {
                        boolean isShowShareMask = json.optBoolean("showShareMask", true);
                        ShareManager.goToShareActivity(mContext, shareData, false, true, isShowShareMask);
                    }
                } else {
                    //所需分享路由在此
                    SHARE_MEDIA share_media = ShareActivity.parseShareChannel(json.optString("channel"));
                    ShareTemp.WXMINIProgramParamsBean params = null;
                    boolean isWeChatMiniPro = false;
                    if (shareType == 2) {
                        isWeChatMiniPro = true;
                        params = parseWXMiniPro(shareData, json);
                    }
                    if (params != null) {
                        shareData.wxminiProgramParamsBean = params;
                    }
                    if (isWeChatMiniPro) {
                        ShareManager.shareWXMiniPro(mContext, shareData);
                    } else if (shareType == 0) {
                        //链接分享
                        performLinkShare(callback, shareData, share_media);
                    } else {
                        if ("Albumn".equals(channel)) {
                            LKActionUtil.savePic(mContext, json.optString("imgUrl"));
                        } else {
                            //分享结果：直接点击分享
                            performPictureShare(callback, shareData, share_media);
                        }
                    }
                }
                LogUtils.i(TAG, "===================doShareAction 2");

            }

        });

        // 返回上一个页面
        webViewClient.registerHandler("backWindow", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,backWindow");
                // Forwards to the host's onPageBack. The default callback does nothing.
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onPageBack();
                }
            }
        });

        //选择图片
        webViewClient.registerHandler("selectImage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers,selectImage");
                // Logged-out users are sent to login on the UI thread. mLastOperationIsLogin is
                // not set, so onResume neither reloads nor navigates afterwards, and the page gets
                // no reply.
                if (!UserInfoManager.isLogin()) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RouterHelper.goToLogin(mContext, WebviewActivity.class.getName());
                        }
                    });
                    return;
                }

                if (data instanceof JSONObject) {
                    backToH5Key = "imageUrls";
                    JSONObject json = ((JSONObject) data);
                    final int count = json.optInt("count", 1);
                    // compress is a boolean here, mapped to 1 or 0 with true as default. count
                    // defaults to 1 and sourceType to the album code.
                    final int compress = json.optBoolean("compress", true) ? 1 : 0;
                    final int sourceType = json.optInt("sourceType", ImageSourceTypeEnum.ALUMB.getCode());
                    LogUtils.i(TAG, "=========count = " + count + " compress = " + (compress != 0) + " sourceType = " + sourceType);
                    final boolean isFrontCamera = json.optBoolean("isFrontCamera");
                    // cropStyle defaults to 0 in this handler, not the field's initial 1. needCrop
                    // is true if cropStyle is non-zero or needCrop is 1. For example,
                    // {"cropStyle":0,"needCrop":1} crops, but style 0 matches no case in
                    // onActivityResult, so no aspect ratio is passed.
                    cropStyle = json.optInt("cropStyle", 0);
                    needCrop = cropStyle != 0 || json.optInt("needCrop", 0) == 1;

                    //图片选择配置
                    PhotoSelectOptions.getInstance().setNeedStick(json.optInt("needStick", 0) == 1);
                    PhotoSelectOptions.getInstance().setRecommendCrop(json.optInt("recommendCrop", 0) == 1);
                    PhotoSelectOptions.getInstance().setNeedCrop(needCrop);
                    PhotoSelectOptions.getInstance().setRecommendCropRatio(json.optInt("recommendCropRatio", 0));
                    PhotoSelectOptions.getInstance().setCropRatios(json.optJSONArray("cropRatios"));

                    // optString returns "" rather than null when the key is absent, and
                    // onActivityResult treats "" as no custom ratio.
                    customAspectRatio = json.optString("customAspectRatio");

                    LogUtils.e(TAG, " isFrontCamera = " + isFrontCamera);
                    LogUtils.e(TAG, " needCrop = " + needCrop);
                    if (sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA.getCode()) {//选择相机或是相册
                        LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA");
                        // The popup's first item starts the camera and the second opens the album.
                        // The callback is stored only when an item is clicked, and any click
                        // dismisses the popup.
                        popupWindow = new CustomPopupWindow(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.tv_popup1) {//拍照
                                    // Cleared first because chooseImageFormCamera assigns a new
                                    // file only for BaseActivity hosts. Otherwise tempFile stays
                                    // null, and onActivityResult neither crops nor uploads the
                                    // capture.
                                    tempFile = null;
                                    mCameraCallBack = callback;
                                    chooseImageFormCamera(isFrontCamera);
                                } else if (id == R.id.tv_popup2) {//从相册选择
                                    mPhotoSelectCallBack = callback;
                                    // PhotoSelectOptions.isNeedEdit() decides between single-image
                                    // cropping from the album and multi-select with count and
                                    // compress.
                                    if (PhotoSelectOptions.getInstance().isNeedEdit()) {
                                        WebviewHelper.cropImageFromAlbum(mContext, ConstansWebview.PICK_PHOTO_CROP);
                                    } else {
                                        WebviewHelper.chooseImageFormAlbum(mContext, count, compress, ConstantsCommonBusiness.PICK_PHOTO);
                                    }
                                }
                                // 隐藏对话框
                                popupWindow.dismiss();
                            }
                        }, 3);
                        // The popup is shown only while the activity is not finishing, and any
                        // exception from showing it is swallowed.
                        if (mContext != null && !mContext.isFinishing()) {
                            try {
                                popupWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (sourceType == ImageSourceTypeEnum.ALUMB.getCode()) {//选择相册
                        mPhotoSelectCallBack = callback;
                        LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALUMB");
                        if (PhotoSelectOptions.getInstance().isNeedEdit()) {
                            WebviewHelper.cropImageFromAlbum(mContext, ConstansWebview.PICK_PHOTO_CROP);
                        } else {
                            WebviewHelper.chooseImageFormAlbum(mContext, count, compress, ConstantsCommonBusiness.PICK_PHOTO);
                        }
                    } else {//仅仅打开相机
                        LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.CAMERA");
                        tempFile = null;
                        mCameraCallBack = callback;
                        chooseImageFormCamera(isFrontCamera);
                    }
                }
            }
        });

        //调整屏幕亮度
        webViewClient.registerHandler("setScreenBrightness", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "registerJSSDKHandlers，setScreenBrightness");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    // brightness defaults to 0.85 and needSmartAdjust to true. With smart
                    // adjustment, the app brightness changes only when
                    // WebviewHelper.isLowerBrightness returns true for the requested value;
                    // without it, the value is always applied.
                    float brightness = (float) json.optDouble("brightness", 0.85);
                    boolean needSmartAdjust = json.optBoolean("needSmartAdjust", true);
                    LogUtils.i(TAG, "needSmartAdjust = " + needSmartAdjust);

                    if (needSmartAdjust) {

                        boolean lowerBrightness = WebviewHelper.isLowerBrightness(mContext, brightness);
                        if (lowerBrightness) {
                            WebviewHelper.changeAppBrightness(mContext, brightness);
                        }
                    } else {
                        WebviewHelper.changeAppBrightness(mContext, brightness);
                    }

                }
            }
        });
    }


    //支付宝自动续费
    private void alipayAutoSign(JSONObject json) {
        // Requires a non-empty renewUrl, then opens it with ACTION_VIEW when the payment app is
        // installed. returnUrl is stored in PayTransitionAct.sPayOkToH5url only after
        // startActivity returned without throwing. All failures end in a toast or a printed stack
        // trace; the page gets no reply.
        String returnUrl = json.optString("returnUrl");
        LogUtils.e(TAG, "returnUrl == " + returnUrl);

        String renewUrl = json.optString("renewUrl");
        LogUtils.e(TAG, "renewUrl == " + renewUrl);
        if (TextUtils.isEmpty(renewUrl)) {
            ToastUtil.showShort("抱歉，请求参数有误");
            return;
        }
        boolean isAlipayInstall = FuncUtils.isAliPayAppInstall(mContext);
        if (isAlipayInstall) {
            try {
                Uri uri = Uri.parse(renewUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                //保存支付完成后回到的h5地址
                PayTransitionAct.sPayOkToH5url = returnUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShort("您未安装支付宝");
        }
    }

    /**
     * Reads the nested "wxMiniPro" object. Missing string fields become "", the boolean false and
     * the type 0. Without the object it returns null, and callers then leave the share data
     * unchanged.
     */
    private ShareTemp.WXMINIProgramParamsBean parseWXMiniPro(ShareTemp shareData, JSONObject json) {
        JSONObject wxMiniPro = json.optJSONObject("wxMiniPro");
        if (wxMiniPro != null) {
            ShareTemp.WXMINIProgramParamsBean bean = new ShareTemp.WXMINIProgramParamsBean();
            bean.wxMiniProWebPageUrl = wxMiniPro.optString("wxMiniProWebPageUrl");
            bean.wxMiniProUserName = wxMiniPro.optString("wxMiniProUserName");
            bean.wxMiniProPath = wxMiniPro.optString("wxMiniProPath");
            bean.wxMiniProImageUrl = wxMiniPro.optString("wxMiniProImageUrl");
            bean.wxMiniProShareTicket = wxMiniPro.optBoolean("wxMiniProShareTicket");
            bean.wxMiniProType = wxMiniPro.optInt("wxMiniProType");
            return bean;
        } else {
            return null;
        }
    }

    /**
     * Runs the picture share on the UI thread. Success shows a toast and answers true. Errors show
     * a toast and answer false. Cancel answers false with the failure message but shows no toast.
     * A null channel does nothing and leaves the callback unanswered.
     */
    private void performPictureShare(final WVJBWebViewClient.WVJBResponseCallback callback, final ShareTemp shareData, final SHARE_MEDIA share_media) {
        if (share_media != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.performPictureShare(mContext, true, share_media, shareData, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            ToastUtil.showShort("分享成功");
                            WebviewHelper.onlyCallback(callback, true, "分享成功");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            ToastUtil.showShort("分享失败");
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                        }
                    });
                }
            });

        }
    }

    /**
     * Same flow as performPictureShare, but calls ShareManager.performLinkShare, so the link
     * rather than the image is shared.
     */
    private void performLinkShare(final WVJBWebViewClient.WVJBResponseCallback callback, final ShareTemp shareData, final SHARE_MEDIA share_media) {
        if (share_media != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.performLinkShare(mContext, true, share_media, shareData, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            ToastUtil.showShort("分享成功");
                            WebviewHelper.onlyCallback(callback, true, "分享成功");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            ToastUtil.showShort("分享失败");
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            WebviewHelper.onlyCallback(callback, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                        }
                    });
                }
            });

        }
    }


    //注册事件
    private void registerHandlers(final WVJBWebViewClient webViewClient) {

        //与webview的统计相关
        //获取native页面加载耗时
        webViewClient.registerHandler("getPageLoadTime", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============getPageLoadTime");
                // Shows the time since the last setPageStartTime. For example, a start of 1000 and
                // now 1850 gives "getPageLoadTime = 850 ms". If it was never set, the shown value
                // is the current epoch time.
                WebviewHelper.showSystemDialog(mContext, "getPageLoadTime = " + (System.currentTimeMillis() - pageStartTime) + " ms", null);
            }
        });

        //内部webview打开一个新的页面
        webViewClient.registerHandler("openWindow", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============openWindow");
                // "url" is required. getString throws JSONException when it is absent; that is
                // caught and nothing opens. Routing goes through UrlRouter, not this WebView.
                JSONObject dataJson = (JSONObject) data;

                if (dataJson != null) {
                    String url = null;
                    try {
                        url = dataJson.getString("url");
                        UrlRouter urlRouter = new UrlRouter(mContext);
                        urlRouter.router(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // 返回上一个页面
        webViewClient.registerHandler("backPage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============backPage");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onPageBack();
                }
            }
        });

        // 关闭窗口
        webViewClient.registerHandler("closeWindow", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============closeWindow");
                if (mWebviewCoreCallBack != null) {
                    // Asks the host to finish the page through onPageFinish. No reply is sent.
                    mWebviewCoreCallBack.onPageFinish();
                }
            }
        });

        //模块升级
        webViewClient.registerHandler("appUpdate", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                // The raw payload goes to WebviewHelper.moduleUpgrade unchanged.
                WebviewHelper.moduleUpgrade(mContext, data);
            }
        });

        //登陆相关
        //H5登陆
        webViewClient.registerHandler("nativeLogin", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============nativeLogin");
                // Unlike "login", this does not store a reply callback, and loginTriggerType
                // defaults to "0". An exitConfirm payload returns right after optionally opening
                // login. Without it, a logged-out user forces mPageRefresh to true, so onResume
                // reloads instead of opening nextPageUrl.
                boolean isLogin = UserInfoManager.isLogin();
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    mNextPageUrl = json.optString("nextPageUrl");
                    mPageRefresh = json.optBoolean("needPageRefresh", false);
                    loginTriggerType = json.optString("loginTriggerType", "0");
                    String sourceId = json.optString("sourceId");
                    if (!TextUtils.isEmpty(sourceId)) {
                        UserInfoManager.setSourceId(sourceId);
                    }

                    LogUtils.i(TAG, "===========mNextPageUrl = " + mNextPageUrl + " isLogin = " + isLogin + " mLastOperationIsLogin = " + mLastOperationIsLogin + " mPageRefresh = " + mPageRefresh);

                    //是否解析确认框相关内容
                    JSONObject exitConfirm = json.optJSONObject("exitConfirm");
                    if (exitConfirm != null) {
                        String title = exitConfirm.optString("title");
                        String desc = exitConfirm.optString("desc");
                        String cancelText = exitConfirm.optString("cancelText");
                        String continueText = exitConfirm.optString("continueText");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("desc", desc);
                        bundle.putString("cancelText", cancelText);
                        bundle.putString("continueText", continueText);
                        bundle.putString("utm", "");
                        if (!isLogin) {
                            RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                            mLastOperationIsLogin = true;
                        }
                        return;//后面操作去除
                    }
                }

                if (!isLogin) {
                    mPageRefresh = true;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("utm", "");
                            RouterHelper.goToLogin(mContext, bundle, WebviewActivity.class.getName());
                            mLastOperationIsLogin = true;
                        }
                    });
                }
            }
        });

        //登出
        webViewClient.registerHandler("nativeLogout", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============nativeLogout");
                // Same as "logout": logout runs on the UI thread only when a user is logged in,
                // and no reply is sent.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfoManager.isLogin()) {
                            WebviewHelper.platformLogOut(mContext);
                        }
                    }
                });
            }
        });
        //是否登录
        webViewClient.registerHandler("isLogin", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                // Login here means that UserInfoManager has a user detail object, which is a
                // different test from the UserInfoManager.isLogin() used by getLogin.
                UserInfoBean.UserInfoDetail userInfoDetail = UserInfoManager.getInstance().getUserDetail();
                JSONObject jsonObject = new JSONObject();
                boolean isLogin = (userInfoDetail != null);
                try {
                    jsonObject.put("isLogin", isLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.callback(jsonObject);
            }
        });
        //存储本地数据
        webViewClient.registerHandler("setLocalJsData", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============setLocalJsData");
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    // Keys are namespaced by app name. h5AppName "mall" with data {"token":"x"}
                    // stores "mall.token" = "x". Values are read with optString, so 5 is stored as
                    // "5". writeToFile defaults to true, which means SharedPreferences; false
                    // keeps the value in the static map. A reply is sent only when both name and
                    // data are present.
                    final String h5AppName = json.optString("h5AppName");
                    JSONObject mapData = (JSONObject) json.opt("data");
                    boolean writeToFile = json.optBoolean("writeToFile", true);
                    if (!TextUtils.isEmpty(h5AppName) && mapData != null) {
                        //存储数据
                        Iterator<String> iterator = mapData.keys();
                        String key = null;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            String storageKey = h5AppName + "." + key;
                            String value = mapData.optString(key);
                            if (writeToFile) {
                                SharedPreferencesManager.getInstance().setString(storageKey, value);
                            } else if (jsDataMap != null) {
                                jsDataMap.put(storageKey, value);
                            }
                        }
                        WebviewHelper.onlyCallback(callback, true, "保存成功");
                    }
                }
            }
        });

        //获取已存储的本地数据
        webViewClient.registerHandler("getLocalJsData", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============getLocalJsData");
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        final String h5AppName = json.optString("h5AppName");
                        JSONArray array = json.optJSONArray("keys");
                        if (!TextUtils.isEmpty(h5AppName) && array != null) {
                            // Each key is looked up in the in-memory map first, then in
                            // SharedPreferences, and empty results are left out. With keys
                            // ["token","uid"] and only "mall.token" stored, the reply is
                            // {"token":"x"}. Without a name or key array there is no reply.
                            JSONObject jsonObject = new JSONObject();
                            for (int i = 0; i < array.length(); i++) {
                                String key = (String) array.get(i);
                                String storageKey = h5AppName + "." + key;
                                String value = "";
                                if (TextUtils.isEmpty(value) && jsDataMap != null) {
                                    value = jsDataMap.get(storageKey);
                                }
                                if (TextUtils.isEmpty(value)) {
                                    value = SharedPreferencesManager.getInstance().getString(storageKey);
                                }
                                if (!TextUtils.isEmpty(value)) {
                                    jsonObject.put(key, value);
                                }
                            }
                            callback.callback(jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //删除已经存储的本地数据
        webViewClient.registerHandler("deleteLocalJsData", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============deleteLocalJsData");
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        final String h5AppName = json.optString("h5AppName");
                        JSONArray array = json.optJSONArray("keys");
                        if (!TextUtils.isEmpty(h5AppName) && array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // Each array element is appended as text after the app name. Its
                                // entry is removed from both the in-memory map and
                                // SharedPreferences, then one success reply is sent.
                                String key = h5AppName + "." + array.get(i);
                                if (jsDataMap != null) {
                                    jsDataMap.remove(key);
                                }
                                SharedPreferencesManager.getInstance().remove(key);
                            }
                            WebviewHelper.onlyCallback(callback, true, "删除成功");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //分享结果：使用分享面板分享
        webViewClient.registerHandler("shareToSNS", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {

                LogUtils.i(TAG, "===================shareToSNS data = " + data + " callback = " + callback + " !(data instanceof JSONObject) = " + !(data instanceof JSONObject));
                // Needs both a callback and a JSON payload. Without shareInfo, the share icon is
                // hidden when showShareButton is false, and the handler then returns in every case
                // without replying.
                if (callback == null || !(data instanceof JSONObject)) {
                    return;
                }
                final JSONObject json = (JSONObject) data;
                JSONObject shareInfo = json.optJSONObject("shareInfo");
                boolean showShareButton = json.optBoolean("showShareButton", true);
                boolean showShareMask = json.optBoolean("showShareMask", true);

                //若分享内容为空，根据是否显示分享按钮调用
                if (shareInfo == null) {
                    if (!showShareButton) {
                        if (mWebviewCoreCallBack != null) {
                            mWebviewCoreCallBack.onShowShareIcon(null, showShareMask, false);
                        }
                    }
                    return;
                }

                ShareTemp shareData = new ShareTemp();
                shareData.pageTitle = mContext.getTitle().toString();
                shareData.pageName = mContext.getClass().getName();
                if (mContext instanceof WebviewActivity) {
                    shareData.webUrl = ((WebviewActivity) mContext).getUrl();
                }
                shareData.shareUrl = shareInfo.optString("shareUrl");
                shareData.setImagePth(shareInfo.optString("sharePth"));
                shareData.imageUrl = shareInfo.optString("shareIconUrl");
                try {
                    shareData.shareTitle = UrlUtils.strDecode(shareInfo.optString("shareTitle"));
                    shareData.content = UrlUtils.strDecode(shareInfo.optString("shareDescription"));
                } catch (IllegalArgumentException e) {
                    shareData.shareTitle = shareInfo.optString("shareTitle");
                    shareData.content = shareInfo.optString("shareDescription");
                }

                //是否显示分享按钮
                if (showShareButton) {
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.onShowShareIcon(shareData, showShareMask, true);
                    }
                } else {
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.onShowShareIcon(shareData, showShareMask, false);
                    }
                }

                final String channel = json.optString("channel");
                final boolean directFullShare = json.optBoolean("directFullShare", false);

                LogUtils.i(TAG, "===================shareToSNS channel = " + channel + " directFullShare = " + directFullShare);

                // directFullShare opens the full share activity. Otherwise an empty channel only
                // passes the data to the host. "Albumn" saves the share icon image, and any other
                // parsed channel shares directly and answers success or failure. An unknown
                // channel gives no reply.
                if (directFullShare) {
                    ShareManager.goToShareActivity(mContext, shareData, false, true, showShareMask);
                } else {
                    if (TextUtils.isEmpty(channel)) {
                        if (mWebviewCoreCallBack != null) {
                            mWebviewCoreCallBack.setShareData(shareData);
                        }

                    } else {
                        //所需分享路由在此
                        if ("Albumn".equals(channel)) {
                            LKActionUtil.savePic(mContext, shareInfo.optString("shareIconUrl"));
                        } else {
                            final SHARE_MEDIA share_media = ShareActivity.parseShareChannel(json.optString("channel"));
                            if (share_media != null) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareManager.performShare(mContext, share_media, shareData, new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA platform) {
                                                ToastUtil.showShort("分享成功");
                                                WebviewHelper.onlyCallback(callback, true, "分享成功");
                                                LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                                ToastUtil.showShort("分享失败");
                                                WebviewHelper.onlyCallback(callback, false, "分享失败");
                                                LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA platform) {
                                                WebviewHelper.onlyCallback(callback, false, "分享失败");
                                                LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                                            }
                                        });
                                    }
                                });

                            }
                        }
                    }
                }
                LogUtils.i(TAG, "===================shareToSNS 2");
            }
        });

        //QR Code扫描
        webViewClient.registerHandler("QRCodeScanner", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============QRCodeScanner");
                // Stored even when the payload is not JSON, and never cleared. Every later
                // CodeStringEvent is sent to it as {"qrCode": code}. needResult defaults to 1 and
                // is passed with the H5 scan type.
                mQrCodeCallBack = callback;
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    //判断当前是否需要返回二维码扫描结果
                    int needResult = json.optInt("needResult", 1);

                    //传递参数值给二维码扫描的判断逻辑
                    WebviewHelper.QRCode(mContext, needResult, QrCodeTypeEnum.TYPE_H5.getCode());
                }
            }
        });

        //native页面设置菜单
        webViewClient.registerHandler("setOptionMenu", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============setOptionMenu");
                // Builds a one-item right-button list. The icon takes priority over the title, and
                // a payload with neither gives an item with neither set.
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    final String title = json.optString("title");
                    json.optString("titleColor");
                    String icon = json.optString("icon");
                    RightOptionButtonInfo info = new RightOptionButtonInfo();
                    List<RightOptionButtonInfo.OptionButtonBean> list = new ArrayList<>();
                    RightOptionButtonInfo.OptionButtonBean bean = new RightOptionButtonInfo.OptionButtonBean();
                    bean.divisive = 3;
                    if (!TextUtils.isEmpty(icon)) {
                        bean.icon = icon;
                    } else if (!TextUtils.isEmpty(title)) {
                        bean.title = title;
                    }
                    list.add(bean);
                    info.items = list;
                    mWebviewCoreCallBack.onSetRightOptionButton(info);
                }
            }
        });

        //选择图片
        webViewClient.registerHandler("chooseImage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {

                LogUtils.i(TAG, "==============chooseImage");
                if (!UserInfoManager.isLogin()) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RouterHelper.goToLogin(mContext, WebviewActivity.class.getName());
                        }
                    });
                    return;
                }

                if (data instanceof JSONObject) {
                    // Differs from selectImage. compress is read as an int, needCrop as a boolean,
                    // the camera is always opened with isFrontCamera false, and cropping from the
                    // album follows needCrop rather than PhotoSelectOptions. cropStyle is not
                    // reset here, so a camera crop uses the last value, initially 1, meaning 1:1.
                    backToH5Key = "photos";
                    JSONObject json = ((JSONObject) data);
                    final int count = json.optInt("count", 1);
                    final int compress = json.optInt("compress", 1);
                    final int sourceType = json.optInt("sourceType", ImageSourceTypeEnum.ALUMB.getCode());
                    LogUtils.i(TAG, "=========count = " + count + " compress = " + compress + " sourceType = " + sourceType);
                    final boolean isFrontCamera = json.optBoolean("isFrontCamera");
                    needCrop = json.optBoolean("needCrop", false);
                    LogUtils.e(TAG, " isFrontCamera = " + isFrontCamera);
                    LogUtils.e(TAG, " needCrop = " + needCrop);
                    if (sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA.getCode()) {//选择相机或是相册
                        LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA");
                        popupWindow = new CustomPopupWindow(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.tv_popup1) {//拍照
                                    tempFile = null;
                                    mCameraCallBack = callback;
                                    chooseImageFormCamera(false);
                                } else if (id == R.id.tv_popup2) {//从相册选择
                                    mPhotoSelectCallBack = callback;
                                    if (needCrop) {
                                        WebviewHelper.cropImageFromAlbum(mContext, ConstansWebview.PICK_PHOTO_CROP);
                                    } else {
                                        WebviewHelper.chooseImageFormAlbum(mContext, count, compress, ConstantsCommonBusiness.PICK_PHOTO);
                                    }
                                }
                                // 隐藏对话框
                                popupWindow.dismiss();
                            }
                        }, 3);
                        if (mContext != null && !mContext.isFinishing()) {
                            try {
                                popupWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (sourceType == ImageSourceTypeEnum.ALUMB.getCode()) {//选择相册
                        mPhotoSelectCallBack = callback;
                        LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALUMB");
                        if (needCrop) {
                            WebviewHelper.cropImageFromAlbum(mContext, ConstansWebview.PICK_PHOTO_CROP);
                        } else {
                            WebviewHelper.chooseImageFormAlbum(mContext, count, compress, ConstantsCommonBusiness.PICK_PHOTO);
                        }
                    } else {//仅仅打开相机
                        LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.CAMERA");
                        tempFile = null;
                        mCameraCallBack = callback;
                        chooseImageFormCamera(false);
                    }
                }
            }
        });

        //打电话
        webViewClient.registerHandler("callPhone", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============callPhone");
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    // The number is passed as given; a missing key becomes "".
                    String num = json.optString("phoneNum");
                    WebviewHelper.callPhone(mContext, num);
                }
            }
        });

        //获取定位经纬度和地址信息，needRefresh为false时直接返回缓存的位置，为true时重新定位
        webViewClient.registerHandler("getLocation", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                // needRefresh defaults to false and answers from the cached address right away.
                // true stores the callback and requests a fresh fix tagged with TAG; onEvent
                // answers it when the matching EGPSLocationChange arrives and keeps it stored.
                boolean needRefresh = data instanceof JSONObject && ((JSONObject) data).optBoolean("needRefresh", false);
                LogUtils.i(TAG, "==============getLocation needRefresh  = " + needRefresh);
                if (needRefresh) {
                    mLocationCallBack = callback;
                    LKLocationManager.getInstance().getLocation(TAG);
                } else {
                    getLocation(callback);
                }
            }
        });

        //隐藏掉app导航栏底部的阴影
        webViewClient.registerHandler("hideNavShadow", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============hideNavShadow");
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    // hide defaults to false, which lets a page show the shadow again.
                    boolean hide = json.optBoolean("hide");
                    if (mWebviewCoreCallBack != null) {
                        mWebviewCoreCallBack.onHideNavShadow(hide);
                    }
                }
            }
        });


        //退出当前的所有session
        webViewClient.registerHandler("exitSession", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                // Posts the same event type as backToMainPage, but reads the target from
                // "routerUrl". No reply is sent.
                String nextUrl = "";
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    nextUrl = jsonObject.optString("routerUrl");
                }
                LogUtils.i(TAG, "==========exitSession routerUrl = " + nextUrl);
                EBackToHomeAndRouterEvent e = new EBackToHomeAndRouterEvent(0, nextUrl);
                BusProvider.getInstance().post(e);
            }
        });

        //配置webview的title
        webViewClient.registerHandler("setTitle", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==========setTitle");
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    // Empty titles are ignored, so a page cannot clear the title this way.
                    // setNavigationBarTitle does exactly the same.
                    String title = jsonObject.optString("title");
                    if (mWebviewCoreCallBack != null && !TextUtils.isEmpty(title)) {
                        mWebviewCoreCallBack.onWebviewTitle(title);
                    }
                }
            }
        });

        //配置原生导航栏的title
        webViewClient.registerHandler("setNavigationBarTitle", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==========setNavigationBarTitle");
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String title = jsonObject.optString("title");
                    if (mWebviewCoreCallBack != null && !TextUtils.isEmpty(title)) {
                        mWebviewCoreCallBack.onWebviewTitle(title);
                    }
                }
            }
        });

        webViewClient.registerHandler("openMap", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    String longitude = json.optString("longitude");
                    String latitude = json.optString("latitude");
                    String markerTitle = json.optString("title");
                    String markerDescription = json.optString("desc");
                    // Coordinates arrive as strings and are parsed with Double.parseDouble.
                    // MapInfo takes longitude first, then latitude.
                    MapInfo mapInfo = new MapInfo(Double.parseDouble(longitude), Double.parseDouble(latitude), markerTitle);
                    mapInfo.setDesc(markerDescription);
                    LKMapManager.goToMap(mContext, mapInfo);
                }
            }
        });

        //长按保存图片
        webViewClient.registerHandler("longPressPhoto", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    // Same long-press flow as the WebView listener, but for a URL named by the
                    // page, so pages can offer saving or QR reading for images they render
                    // themselves.
                    final String photoUrl = json.optString("photoUrl");
                    if (!TextUtils.isEmpty(photoUrl) && mWebview != null && mContext != null) {
                        PhotoLongPressHelper helper = new PhotoLongPressHelper(mContext);
                        helper.handleH5LongPressPhoto(photoUrl, new PhotoLongPressHelper.OnQRCodeReaderListener() {
                            @Override
                            public void finishQRCodeReader(String router) {
                                // 目前处理H5的图片长按扫描出来的二维码以url形式返回，所以直接在此url中跳转到具体的url连接
                                new UrlRouter(mContext).router(router);
                            }
                        });
                    }
                }
            }
        });

        //打开相册
        webViewClient.registerHandler("goToGallery", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    // photoUrlList is JSON array text parsed by fastjson into strings. Negative
                    // positions are clamped to 0, so -2 opens the first image.
                    final String photoUrlListStr = json.optString("photoUrlList");
                    int position = json.optInt("position");
                    if (!TextUtils.isEmpty(photoUrlListStr)) {
                        List<String> photoUrlList = JSON.parseArray(photoUrlListStr, String.class);

                        PhotoSelectorJumpUtil.goToGalleryActivity(mContext, 4, photoUrlList, position > 0 ? position : 0);
                    }
                }
            }
        });

        //重新打开其他的lefit页面
        webViewClient.registerHandler("openNativeRouter", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============openNativeRouter");
                if (data != null) {
                    // The router result is returned to the page as a boolean after navigation.
                    // needFinish defaults to false; when true, the current activity finishes right
                    // after routing, before the reply is sent.
                    JSONObject json = (JSONObject) data;
                    String routerUrl = json.optString("routerUrl");
                    boolean isNeedFinish = json.optBoolean("needFinish");
                    LogUtils.i(TAG, "==============openNativeRouter routerUrl = " + routerUrl + " needFinish = " + json.optInt("needFinish"));
                    LogUtils.i(TAG, "==============openNativeRouter routerUrl = " + routerUrl + " needFinish = " + isNeedFinish);
                    if (!TextUtils.isEmpty(routerUrl)) {
                        UrlRouter urlRouter = new UrlRouter(mContext);
                        boolean isIntercepted = urlRouter.router(routerUrl);
                        if (isNeedFinish && mContext != null) {
                            mContext.finish();
                        }
                        if (callback != null) {
                            callback.callback(isIntercepted);
                        }
                    }
                }
            }
        });


        // 返回上一个页面
        webViewClient.registerHandler("backPage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============backPage");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onPageBack();
                }
            }
        });

        webViewClient.registerHandler("saveFullPageToAlbum", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                // Only asks the host to show its download icon; no image is saved here.
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onShowDownloadIocn();
                }
            }
        });

        webViewClient.registerHandler("startLoading", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============startLoading");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStartLoading();
                }
            }
        });

        webViewClient.registerHandler("stopLoading", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============stopLoading");
                if (mWebviewCoreCallBack != null) {
                    mWebviewCoreCallBack.onStopLoading();
                }
            }
        });

        //调整屏幕亮度
        webViewClient.registerHandler("adjustScreenBrightness", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============adjustScreenBrightness");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    // Identical to setScreenBrightness: brightness defaults to 0.85, smart
                    // adjustment only lowers it when the helper agrees, and false applies it
                    // directly.
                    float brightness = (float) json.optDouble("brightness", 0.85);
                    boolean needSmartAdjust = json.optBoolean("needSmartAdjust", true);
                    LogUtils.i(TAG, "==============needSmartAdjust = " + needSmartAdjust);

                    if (needSmartAdjust) {

                        boolean lowerBrightness = WebviewHelper.isLowerBrightness(mContext, brightness);
                        if (lowerBrightness) {
                            WebviewHelper.changeAppBrightness(mContext, brightness);
                        }
                    } else {
                        WebviewHelper.changeAppBrightness(mContext, brightness);
                    }

                }
            }
        });

        //支付宝自动续费
        webViewClient.registerHandler("aliPayAutoSign", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============aliPayAutoSign");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    // Same as aliPaySign. alipayAutoSign validates renewUrl and reports failures
                    // by toast.
                    alipayAutoSign(json);
                }
            }
        });


        //微信自动签约
        webViewClient.registerHandler("weChatAutoSign", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.i(TAG, "==============weChatAutoSign");
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    String renewUrl = json.optString("renewUrl");
                    LogUtils.i(TAG, "==============renewUrl == " + renewUrl);
                    // 调用微信自动签约
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, PlatformIDS.WX_PAY_APPID_RELEASE);
                    // 将该app注册到微信
                    api.registerApp(PlatformIDS.WX_PAY_APPID_RELEASE);

                    OpenWebview.Req mReq = new OpenWebview.Req();
                    mReq.url = renewUrl;
                    api.sendReq(mReq);
                    mWxSignCallBack = callback;
                }
            }
        });
        //写日志
        webViewClient.registerHandler("writeLog", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============writeLog");
                if (data instanceof JSONObject) {
                    JSONObject json = ((JSONObject) data);
                    // Forwards the JSON to LeoLog.logForH5 with no reply.
                    LeoLog.logForH5(json);

                }
            }
        });

        //处理H5上约课帮约
        webViewClient.registerHandler("helpDating", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // Same as helpOrder: the fixed package name and a living activity are required
                // before the popup is shown.
                if (mContext != null && !mContext.isFinishing() && "com.renmera.fitness".equals(mContext.getPackageName())) {
                    if (data instanceof JSONObject) {
                        JSONObject json = ((JSONObject) data);
                        LeoLog.logForH5(json);
                        LogUtils.d(TAG, "==============helpDating,json == " + json.toString());
                        //帮约下单
                        String sceneSource = json.optString("sceneSource");
                        String storeId = json.optString("storeId");
                        AppointU.showHelpAppointPop(mContext, new HelpAppointTemp(sceneSource, storeId));
                    }
                }
            }
        });

        //h5打开系统日历 每次都采取权限校验。
        webViewClient.registerHandler("addCalendar", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    final String className = json.optString("className");
                    final String storeName = json.optString("storeName");
                    final String startTime = json.optString("startTime");
                    final String endTime = json.optString("endTime");
                    final String address = json.optString("address");
                    // optLong yields 0 when scheduleId is absent, and only -1 aborts. Calendar
                    // permission is requested on every call. A grant stores true and schedules the
                    // course; a denial stores false. No reply is sent.
                    final long scheduleId = json.optLong("scheduleId");
                    if (scheduleId == -1) {
                        return;
                    }
                    LkPermissionManager.requestPermission(mContext, new LkPermissionManager.PermissionResultCallBack() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            CourseScheduleManager.getInstance().saveToStorage(true);
                            CourseScheduleManager.getInstance().scheduleCourse(mContext, startTime, endTime, className, storeName, address, scheduleId);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            CourseScheduleManager.getInstance().saveToStorage(false);
                        }
                    }, LKPermissionConstant.CALENDAR);
                }

            }
        });


        //获取平台信息
        webViewClient.registerHandler("getCoachPlatformInfo", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // The stored platform setting is parsed by fastjson and whatever it yields is
                // returned as the reply.
                callback.callback(com.alibaba.fastjson.JSONObject.parse(MMKVManager.getInstance().getString("setting_platform_switch_selected_key")));
            }
        });

    }


    /**
     * 以下提供页面调用，供带有分享组件的页面提供点击事件
     */
    //点击分享按钮执行的方法
    public void callJsOnShareClick() {
        // Tells the page the native share button was tapped. The page is expected to respond
        // through its own handlers.
        LogUtils.i(TAG, "==========onShareClick");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("onShareClick");
        }
    }

    //点击返回按钮执行的方法
    public void callJsOnBackClick() {
        // Sends onBackClick to the page. What happens next is up to the page.
        LogUtils.i(TAG, "==========onBackClick");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("onBackClick");
        }
    }

    //当菜单栏显示的时候调这个方法
    public void callJsOptionMenuClicked() {
        LogUtils.i(TAG, "==========optionMenuClicked");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("optionMenuClicked");
        }
    }

    //页面resume的时候调
    public void callJsResume() {
        LogUtils.i(TAG, "==========callJsResume");
        if (mJsWebClient != null) {
            // Sends both "resume" and "onResume", in that order, so pages listening under either
            // name are notified.
            mJsWebClient.callHandler("resume");
            mJsWebClient.callHandler("onResume");
        }
    }


    /**
     * The tapped button's position is sent as {"index": n}.
     */
    public void callJsOnRightOptionButtonClick(int index) {
        LogUtils.i(TAG, "==========onRightOptionButtonClick");
        if (mJsWebClient != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("index", index);
                mJsWebClient.callHandler("onRightOptionButtonClick", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same payload shape as the right-button event, under "onPopMenuClick".
     */
    public void callJsOnPopMenuClick(int index) {
        LogUtils.i(TAG, "==========onPopMenuClick");
        if (mJsWebClient != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("index", index);
                mJsWebClient.callHandler("onPopMenuClick", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //页面pause时通知h5
    public void onPause() {
        // Sends "onPause" to the page. Before init() it does nothing.
        LogUtils.i(TAG, "==========callJsPause");
        if (mJsWebClient != null) {
            mJsWebClient.callHandler("onPause");
        }
    }

    //页面resume时处理登录返回及签约回调
    public void onResume() {


        // Acts only after a login trip started here. If the user is logged in, the page reloads
        // when mPageRefresh is set, otherwise mNextPageUrl opens if it is non-empty. If the user
        // is still logged out and the trigger is "0" or empty, WebView history goes back, or the
        // activity finishes unless it is main.MainActivity. Any other trigger, such as "2", leaves
        // the page as it is.
        if (null != mWebview && mLastOperationIsLogin) {
            boolean isLogin = UserInfoManager.isLogin();
            LogUtils.d(TAG, String.format("onResume----isLogin=%b, mPageRefresh=%b, mNextPageUrl=%s, loginTriggerType=%s", isLogin, mPageRefresh, mNextPageUrl, loginTriggerType));
            if (isLogin) {
                if (mPageRefresh) {
                    //登录后刷新
                    mWebview.reload();
                } else {
                    //跳转指定页面
                    if (!TextUtils.isEmpty(mNextPageUrl)) {
                        WebviewHelper.openUrl(mWebview, mNextPageUrl);
                    }
                }
            } else if ("0".equals(loginTriggerType) || StringUtils.isEmpty(loginTriggerType)) {
                //返回上一个保留H5页面
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    LogUtils.e("main", "     " + getActivityByContext(mContext) != null ? getActivityByContext(mContext).getLocalClassName() : "为空了");

                    // getActivityByContext returns mContext itself here, because an Activity is a
                    // ContextWrapper and is matched before any unwrapping.
                    if (getActivityByContext(mContext) != null && getActivityByContext(mContext).getLocalClassName().equalsIgnoreCase("main.MainActivity")) {
                        return;
                    }

                    mContext.finish();
                }
            }
        }
        // Both flags are reset on every resume, so a later resume does not repeat the post-login
        // action.
        mLastOperationIsLogin = false;
        mPageRefresh = false;

        // Answered on the first resume after "login" stored it, whether or not a login trip
        // happened, and then cleared.
        if (mLoginCallBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("isLogin", UserInfoManager.isLogin());
            WebviewHelper.doCallBack(mLoginCallBack, map);
            mLoginCallBack = null;
        }

        //微信自动签约回调的处理
        if (mWxSignCallBack != null) {
            LogUtils.d(TAG, "back from wechat sign pay");
            mWxSignCallBack.callback(null);
            mWxSignCallBack = null;
        }
    }


    //得到当前activity
    public static Activity getActivityByContext(Context context) {
        // Walks the ContextWrapper chain through getBaseContext and returns the first Activity. It
        // returns null for a context with no Activity in its chain, such as the application
        // context.
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    //上传图片后把结果回传给h5
    private void backPicToH5(List<String> cropResultPath, final WVJBWebViewClient.WVJBResponseCallback toH5callback) {
        // Uploads the local paths through WebviewHelper.uploadPics, then sends the returned URLs
        // to the given callback through handPhotoResult. The succeed flag is not checked, and an
        // empty URL list sends nothing.
        WebviewHelper.uploadPics(cropResultPath, new OnUploadCompleteListener() {
            @Override
            public void onUploadComplete(List<String> urls, boolean succeed) {
                handPhotoResult(urls, toH5callback);
            }
        });
    }


    //相应拍照或者系统相册或自带相册操作
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK the request code selects the path: a camera capture (crop or upload), a
        // camera crop result, album picks read from AlbumMediaAdapter.mSelectedImage, or a
        // selected image's "savePath". Otherwise camera and album requests answer the page with
        // failure. File-chooser results are handled afterwards for any result code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConstantsCommonBusiness.TAKE_PHOTO) {
                LogUtils.e(TAG, "onActivityResult, requestCode == ConstantsCommonBusiness.TAKE_PHOTO");
                // Cropping needs both needCrop and a capture file. Without a capture file, for
                // example when the host is not a BaseActivity, nothing is uploaded.
                if (needCrop && null != tempFile) {
                    Intent cropIntent = new Intent(mContext, CropImageActivity.class);
                    cropIntent.putExtra("path", tempFile.getPath());
                    // Style 1 gives 1:1 and 3 gives 4:3. Style 2 parses the custom ratio: "16:9"
                    // gives X 16 and Y 9, "16x9" splits into one part and adds nothing, and "a:b"
                    // throws, which is caught. Any other style, including 0, passes no ratio.
                    switch (cropStyle) {
                        case 1://方形
                            cropIntent.putExtra("aspectRatioX", 1);
                            cropIntent.putExtra("aspectRatioY", 1);
                            break;
                        case 3://常规横图
                            cropIntent.putExtra("aspectRatioX", 4);
                            cropIntent.putExtra("aspectRatioY", 3);
                            break;
                        case 2://需要接口告知宽高比
                            String customCropRatio = customAspectRatio;
                            // Cleared before use, so the custom ratio applies to this capture
                            // only.
                            customAspectRatio = null;
                            LogUtils.d(TAG, "take photo customCropRatio=" + customCropRatio);
                            if (!TextUtils.isEmpty(customCropRatio)) {
                                String[] split = customCropRatio.split(":");
                                LogUtils.d(TAG, "take photo split=" + split.length);
                                if (split.length == 2) {
                                    try {
                                        cropIntent.putExtra("aspectRatioX", Integer.valueOf(split[0]));
                                        cropIntent.putExtra("aspectRatioY", Integer.valueOf(split[1]));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            break;
                    }
                    //需要裁剪
                    mContext.startActivityForResult(cropIntent, ConstansWebview.CAMERA_PHOTO_CROP);
                } else {
                    //不需要裁剪，则直接处理下
                    if (null != tempFile) {
                        backPicToH5(getListPath(tempFile.getPath()), mCameraCallBack);
                    }
                }
            }
            if (requestCode == ConstansWebview.CAMERA_PHOTO_CROP) {
                //裁剪处理
                LogUtils.e(TAG, "onActivityResult, ConstansWebview.CAMERA_PHOTO_CROP");
                if (null != data) {
                    // The crop activity reports its output file under "savePath", which is
                    // uploaded for the camera callback.
                    backPicToH5(getListPath(data.getStringExtra("savePath")), mCameraCallBack);
                }
            }
            if (requestCode == ConstantsCommonBusiness.PICK_PHOTO || requestCode == ConstansWebview.PICK_PHOTO_CROP) {
                LogUtils.e(TAG, "onActivityResult, ConstantsCommonBusiness.PICK_PHOTO");
                // A list of nulls the size of the selection is created, then Collections.copy
                // fills it. Both lists have the same size, so the copy fits, and the upload works
                // on a snapshot of the static selection.
                ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(new String[AlbumMediaAdapter.mSelectedImage.size()]));
                Collections.copy(arrayList, AlbumMediaAdapter.mSelectedImage);
                backPicToH5(arrayList, mPhotoSelectCallBack);
            }
            //选择图片请求码
            if (requestCode == ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE) {
                LogUtils.e(TAG, "onActivityResult, ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE");
                if (null != data) {
                    // The picked image's path comes back under "savePath" and is answered through
                    // the album callback.
                    backPicToH5(getListPath(data.getStringExtra("savePath")), mPhotoSelectCallBack);
                }

            }


        } else {
            LogUtils.e(TAG, "onActivityResult, ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE");
            // The failure replies use WebviewHelper.onlyCallback with false and a message; the
            // pending callbacks are not cleared.
            if (requestCode == ConstantsCommonBusiness.TAKE_PHOTO) {
                WebviewHelper.onlyCallback(mCameraCallBack, false, "拍照失败");
            }
            if (requestCode == ConstantsCommonBusiness.PICK_PHOTO || requestCode == ConstansWebview.PICK_PHOTO_CROP) {
                WebviewHelper.onlyCallback(mPhotoSelectCallBack, false, "图片选择失败");
            }
        }


        // Serves both file-chooser callbacks. A cancel or a null intent answers null. Otherwise
        // the intent's Uri is sent, and it is null unless the result was OK. A return in the first
        // block ends the method, so the second block runs only when the first did not return.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            LogUtils.e(TAG, "===================onActivityResult mUploadMessage = " + mUploadMessage + " resultCode = " + resultCode);
            if (null != mUploadMessage) {
                //取消选择或者返回上一次选择
                if (resultCode == Activity.RESULT_CANCELED && mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                if (data == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                LogUtils.e(TAG, "===================onActivityResult result uri =   " + result);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (null != mUploadMessage5) {//5.0以上
                //取消选择或者返回上一次选择
                if (resultCode == Activity.RESULT_CANCELED && mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                    return;
                }
                if (data == null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                    return;
                }
                // The array always has one element. A non-OK, non-cancel result with an intent
                // sends [null].
                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                mUploadMessage5.onReceiveValue(new Uri[]{result});
                mUploadMessage5 = null;
            }
        }


    }

    /**
     * Wraps one path for the list-based upload API. A null path gives a one-element list
     * containing null.
     */
    private List<String> getListPath(String path) {
        List<String> pathList = new ArrayList<>();
        pathList.add(path);
        return pathList;
    }

    //事件接收微信绑定，二维码扫描
    @Subscribe
    public void onEvent(Object event) {
        //微信绑定
        if (event instanceof EWXEvent) {
            // Only the bind action is handled, and the callback is answered once with
            // {"status":true} and then cleared.
            if (((EWXEvent) event).actionEnum == WXActionEnum.ACTION_WX_BIND) {
                if (mWxBindCallBack != null) {
                    LogUtils.d(TAG, "==============weChatBind success");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWxBindCallBack.callback(jsonObject);
                    mWxBindCallBack = null;
                }
            }
        }


        // Bind failures answer {"status":false,"errormsg":...} and clear the callback, so only the
        // first result reaches the page.
        if (event instanceof EWXErrEvent) {
            if (((EWXErrEvent) event).actionEnum == WXActionEnum.ACTION_WX_BIND) {
                if (mWxBindCallBack != null) {
                    LogUtils.d(TAG, "==============weChatBind failed");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", false);
                        jsonObject.put("errormsg", ((EWXErrEvent) event).errMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWxBindCallBack.callback(jsonObject);
                    mWxBindCallBack = null;
                }
            }
        }

        //二维码扫描结果回调
        if (event instanceof EQrCodeEvent.CodeStringEvent) {
            // Scan results are answered through the stored QR callback without clearing it.
            String code = ((EQrCodeEvent.CodeStringEvent) event).getCodeString();
            HashMap<String, Object> map = new HashMap<>();
            map.put("qrCode", code);
            WebviewHelper.doCallBack(mQrCodeCallBack, map);
        }

        if (event instanceof EGPSLocationChange) {
            // Only events tagged with this class's TAG are handled, so fresh location requests
            // from other pages do not answer this page. The fresh position is also injected
            // through the client's position script.
            if (((EGPSLocationChange) event).getPageTag() != null && ((EGPSLocationChange) event).getPageTag().equals(TAG)) {
                LogUtils.i(TAG, "========onEvent location");
                if (mLocationCallBack != null) {
                    getLocation(mLocationCallBack);
                }
                if (mJsWebClient != null) {  //WebViewClient提供注入定位的接口
                    mJsWebClient.executeJavascript(mJsWebClient.getInjectPositionInfoFuncScript());
                }
            }

        }
        //课程计划
        if (event instanceof CoachTeachPlanEvent) {

            // Non-empty fields are copied into the reply. lessonPlanId is written after
            // appointPlanAssociatedId under the same key, so when both are set, the reply carries
            // lessonPlanId under "appointPlanAssociatedId".
            CoachTeachPlanEvent coachPlanBean = (CoachTeachPlanEvent) event;
            HashMap<String, Object> map = new HashMap<>();
            //课包ID
            if (notEmpty(coachPlanBean.lessonContentUnitId)) {
                map.put("lessonContentUnitId", coachPlanBean.lessonContentUnitId);
                LogUtils.e(TAG, "CoachTeachPlanEvent,lessonContentUnitId == " + coachPlanBean.lessonContentUnitId);
            }
            if (notEmpty(coachPlanBean.homeworkUnitId)) {
                LogUtils.e(TAG, "CoachTeachPlanEvent,homeworkUnitId == " + coachPlanBean.homeworkUnitId);
                map.put("homeworkUnitId", coachPlanBean.homeworkUnitId);
            }

            if (notEmpty(coachPlanBean.remark)) {
                map.put("remark", coachPlanBean.remark);//需要把教案的回调添加进去
                LogUtils.e(TAG, "CoachTeachPlanEvent,remark == " + coachPlanBean.remark);
            }


            if (notEmpty(coachPlanBean.appointPlanAssociatedId)) {
                map.put("appointPlanAssociatedId", coachPlanBean.appointPlanAssociatedId);
            }

            if (notEmpty(coachPlanBean.lessonPlanId)) {
                map.put("appointPlanAssociatedId", coachPlanBean.lessonPlanId);
            }

            if (notEmpty(coachPlanBean.lessonPlanName)) {
                map.put("appointPlanAssociatedName", coachPlanBean.lessonPlanName);
            }

            // The teach-plan callback is not cleared, so later events of this type answer it
            // again.
            WebviewHelper.doCallBack(mTeachPlanCallBack, map);
        }


        //监听截屏相关
        if (event instanceof ScreenShotEvent) {
            LogUtils.d("webviewcore", "onScreenShot 事件 ");
            // Notifies the page that a screenshot was taken by calling its onScreenShot handler.
            mJsWebClient.callHandler("onScreenShot");  //触发JS回调
        }
        if (event instanceof WukonMediaEvent) {
            WukonMediaEvent eventTemp = (WukonMediaEvent) event;
            //类型2为文件选择
            if (2 == eventTemp.getType() && eventTemp.isSuccess()) {
                try {
                    if (eventTemp.getJsonOut() != null) {
                        JSONObject jsonObject = new JSONObject(eventTemp.getJsonOut());
                        // The callback is taken and the field cleared before the asynchronous
                        // upload, so a new picker request during the upload gets its own result.
                        final WVJBWebViewClient.WVJBResponseCallback answer = mPhotoSelectCallBack;
                        mPhotoSelectCallBack = null;
                        String tempFilePath = FileIdManager.INSTANCE.getPathByFileId(jsonObject.optString("tempFilePath", ""));
                        backPicToH5(getListPath(tempFilePath), answer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * True for any non-empty string; null and "" both count as empty.
     */
    private boolean notEmpty(String content) {
        return !TextUtils.isEmpty(content);
    }

    //上传图片成功处理
    private void handPhotoResult(List<String> photos, final WVJBWebViewClient.WVJBResponseCallback callback) {
        // Replies with the URLs as a JSON array under backToH5Key. For example, ["u1","u2"] with
        // the key "photos" gives {"photos":["u1","u2"]}. An empty or null list sends no reply.
        if (photos != null && photos.size() > 0) {
            HashMap<String, Object> result = new HashMap<>();
            JSONArray photoArray = new JSONArray();
            for (String photo : photos) {
                photoArray.put(photo);
                LogUtils.i(TAG, "==============handPickPhotoResult va = " + photo);
            }
            result.put(backToH5Key, photoArray);
            WebviewHelper.doCallBack(callback, result);

        }
    }

    /**
     * Holds the most recent image-source popup so its click listener can dismiss it.
     */
    private CustomPopupWindow popupWindow;

    //从相机拿照片
    private void chooseImageFormCamera(boolean isFrontCamera) {
        // Only BaseActivity hosts start the camera. They get a new capture file in tempFile, with
        // the front camera requested through the bundle when asked. The result returns through
        // onActivityResult with TAKE_PHOTO.
        if (mContext instanceof BaseActivity) {
            tempFile = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
            Bundle bundle = new Bundle();
            if (isFrontCamera) {
                bundle.putInt("camerasensortype", 2);//使用前置摄像头
            }
            LKActionUtil.goToCamera(mContext, tempFile, bundle, ConstantsCommonBusiness.TAKE_PHOTO);
        }
    }

    /**
     * Written by chooseImageFormCamera and cleared by the image handlers before each camera start.
     * onActivityResult reads it to crop or upload the capture.
     */
    File tempFile;


    /**
     * Carries one offline-resource hit or miss from shouldInterceptRequest to logEvent. year,
     * month, day and appVersion are never set in this class; logEvent looks up the version itself.
     */
    public static class DataEvent {

        public String url;
        public String year;
        public String month;
        public String day;
        public String moduleName;
        public String moduleVersion;
        public boolean isHit;
        public String host;
        public boolean isThridPart;
        public String appVersion;


    }

    //数据埋点
    private void logEvent(DataEvent event) {
        // Flattens the event into string values. The booleans become "true" or "false", the
        // platform is fixed to "Android", and the app version comes from the application context.
        String version = AppStatusUtils.getVersionName(SdkConfig.getApplicationContext());
        HashMap param = new HashMap<>();
        param.put("url", event.url);
        param.put("platform", "Android");
        param.put("appVersion", version);
        param.put("host", event.host);
        param.put("moduleName", event.moduleName);
        param.put("hybridVersion", event.moduleVersion);
        param.put("isThirdPart", event.isThridPart + "");
        param.put("isHit", event.isHit + "");

        AnalyticsHybrid.logEvent(param);

    }

    //用户登录的时候回调
    private WVJBWebViewClient.WVJBResponseCallback mLoginCallBack;


    //获取定位经纬度和地址信息
    void getLocation(WVJBWebViewClient.WVJBResponseCallback callback) {
        // Uses needAddress 1, so the reply includes the full address fields.
        getLocation(callback, 1);
    }

    /**
     * Reads the cached address. If the located city differs from the selected city and the local
     * database knows it, the selected city is switched to it, so selectCityId and selectCityName
     * in the reply reflect the switch. A missing address answers failure. With needAddress other
     * than 1, only longitude and latitude are returned.
     */
    void getLocation(WVJBWebViewClient.WVJBResponseCallback callback, int needAddress) {
        LKAddress address = LKLocationManager.getInstance().getAddress();
        HashMap<String, Object> map = new HashMap<>();
        if (address != null) {
            final String locationCityName = address.city;
            String selectCityName = LKLocation.getCityName();
            LogUtils.i(TAG, "=============locationCityName = " + locationCityName + " selectCityName = " + selectCityName);
            //当前选择城市与定位城市不符
            if (!selectCityName.equals(locationCityName)) {
                LogUtils.i(TAG, "===============case 5 ");
                CityResult.DataBean.OpenCityBean bean = DatabaseManager.getInstance().getCityByName(locationCityName);
                if (bean != null) {
                    LKLocation.setLocation(bean.getCity_id(), bean.getCity_name(), LKLocation.LOCATION_CITY);
                }
            }
            map.put("longitude", address.lng + "");
            map.put("latitude", address.lat + "");
            if (needAddress == 1) {
                map.put("country", address.country + "");
                map.put("province", address.province + "");
                map.put("city", address.city + "");
                map.put("district", address.district + "");
                map.put("street", address.street + "");
                map.put("number", address.number + "");
                map.put("cityCode", address.cityCode + "");
                map.put("districtAdcode", address.districtAdcode + "");
                map.put("formattedAddress", address.address + "");
                map.put("address", address.address + "");
                map.put("selectCityId", LKLocation.getCityId());
                map.put("selectCityName", LKLocation.getCityName());
            }

            WebviewHelper.doCallBack(callback, map);
        } else {
            WebviewHelper.onlyCallback(callback, false, "获取地址失败");
        }

    }

    //从当前url中解析UTM参数
    private String getUtm() {
        // Returns the "UTM" query parameter of the decoded URL. Without it, the URL is split on
        // "&" (or "?" when there is no "&") and the last name=value pair whose name contains "UTM"
        // wins. For example, "a?x=1&myUTM=abc" gives "abc". It returns "" when nothing matches or
        // the URL is empty.
        String url = mWebview.getUrl();
        String utm = "";
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String decodedUrl = URLDecoder.decode(url);
        LogUtils.e("webview", "webview url   " + decodedUrl);
        if (!TextUtils.isEmpty(decodedUrl)) {
            String[] params = new String[0];
            String queryParameter = Uri.parse(decodedUrl).getQueryParameter("UTM");
            if (!StringUtils.isEmpty(queryParameter)) {
                utm = queryParameter;
            } else {
                if (decodedUrl.contains("&")) {
                    params = decodedUrl.split("&");
                } else if (decodedUrl.contains("?")) {
                    params = decodedUrl.split("\\?");
                }
                for (String param : params) {
                    String[] pair = param.split("=");
                    if (pair != null && pair.length == 2 && !StringUtils.isEmpty(pair[0]) && pair[0].contains("UTM")) {
                        utm = pair[1];
                    }
                }
            }
        }
        return utm;
    }

    /**
     * Answers the doShareAction callback it was built with. "share success" gives success true,
     * any other non-empty action gives false, and errorCode is always 0. It stays registered until
     * replaced or released, so it can answer more than once.
     */
    class ShareResultReceiver extends BroadcastReceiver {

        WVJBWebViewClient.WVJBResponseCallback callback;

        public ShareResultReceiver(WVJBWebViewClient.WVJBResponseCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if ("share success".equals(intent.getAction())) {
                            jsonObject.put("success", true);
                        } else {
                            jsonObject.put("success", false);
                        }
                        jsonObject.put("errorCode", 0);
                        callback.callback(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * native回调事件
     */
    public static class WebviewCoreCallBack {


        /**
         * Every method is an empty default, so hosts override only the events they need.
         */
        public void onPageBack() {
        }

        public void onSetNavigationBar(NavigationStyleInfo info) {
        }

        public void onPageFinish() {
        }

        public void onProgress(int progress) {
        }

        public void onWebviewTitle(String title) {
        }

        public void onStartLoading() {
        }

        public void onStopLoading() {
        }

        public void onShowTopbarButton(TopbarIconInfo topbarIconInfo) {
        }

        public void onShowDownloadIocn() {
        }

        public void onHideNavShadow(boolean hide) {
        }

        public void onShowShareIcon(ShareTemp shareData, boolean isShowShareMask, boolean isShowShareButton) {
        }

        public void showNavBar(boolean visibility) {

        }

        public void setPullDownRefresh(Boolean enable, boolean reset) {
        }

        public void buildWebViewLongImageAndSave() {
        }

        public void showCloseButton(boolean visible) {

        }

        public void onSetRightOptionButton(RightOptionButtonInfo info) {

        }

        public void showRightOptionButton(boolean isShow) {
        }

        public void showPopMenu(PopMenuInfo info) {

        }

        /**
         * Receives share data from the setShareData handler and from shareToSNS when no channel is
         * named.
         */
        public void setShareData(ShareTemp shareData) {

        }
    }

    /**
     * Plain holder for a top-bar button. Only the icon can change after construction.
     */
    public static class TopbarIconInfo {

        String title;
        String titleColor;
        String icon;

        public TopbarIconInfo(String title, String titleColor, String icon) {
            this.title = title;
            this.titleColor = titleColor;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;

        }
    }

    //JS回调事件类
    private class LKWebChromeClient extends WebChromeClient {

        /**
         * On every title: the host is told, the first title time is kept, and the blank-screen
         * time is logged (for example, start 1000 and title 1600 give 600). Two listeners are
         * injected that report through prompt(), as "domc:::<ms>" and "load:::<ms>:::<timing
         * JSON>". A repeat title injects them again, but the zero checks in onJsPrompt keep only
         * the first values.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.i(TAG, "================onReceivedTitle title = " + title);
            if (mWebviewCoreCallBack != null) {
                mWebviewCoreCallBack.onWebviewTitle(title);
            }

            if (0 == receiveTitleTime) {
                //一般认为此时页面会出现
                receiveTitleTime = System.currentTimeMillis();
                LogUtils.d(TIMING_MONITOR_TAG, "receiveTitleTime=" + receiveTitleTime + "\nurl=" + loadUrl);
                //白屏时间
                LogUtils.d(TAG, "url:" + loadUrl + ",白屏时间：" + (receiveTitleTime - nativePageStartTime));

            }
            //注入DOMC JS解析
            view.loadUrl("javascript:window.addEventListener('DOMContentLoaded', " +
                    "function() {prompt('domc:::' + new Date().getTime());" +
                    " })");
            //注入load事件JS(DOMC执行完成后才执行)
            view.loadUrl("javascript:window.addEventListener('load', " +
                    "function() {var timing = '{}';" +
                    "if (performance && performance.timing) timing = JSON.stringify(performance.timing);" +
                    "prompt('load:::' + new Date().getTime() + ':::' + timing);" +
                    " })");
        }

        /**
         * Alerts go to a native dialog that receives the JsResult. Returning true tells the
         * WebView the alert is handled.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            WebviewHelper.showSystemDialog(mContext, message, result);
            return true;

        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            LogUtils.i("AAA>>>" + TAG, "onJsConfirm:" + message);
            return super.onJsConfirm(webView, url, message, result);
        }

        /**
         * Timing prompts are split on ":::". "domc" with two parts sets the DOMContentLoaded time
         * once. "load" with three parts sets the load time and performance JSON and may trigger
         * logTiming, so "load:::5000:::{}" gives loadTime 5000 and performance "{}". Both are
         * confirmed and consumed. A timing JSON containing ":::" gives more parts and is not
         * matched.
         */
        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtils.i("AAA>>>" + TAG, "onJsPrompt:" + message);
            if (message != null) {
                String[] strings = message.split(":::");
                if (2 <= strings.length) {
                    if ("domc".equals(strings[0]) && strings.length == 2) {
                        //DOMC事件监控
                        if (0 == DOMContentLoadedTime) {
                            DOMContentLoadedTime = Long.valueOf(strings[1].trim());
                            LogUtils.d(TIMING_MONITOR_TAG, "DOMContentLoadedTime=" + DOMContentLoadedTime + "\nurl=" + loadUrl);
                        }
                        result.confirm();
                        return true;
                    } else if ("load".equals(strings[0]) && strings.length == 3) {
                        //load事件监控
                        if (0 == loadTime) {
                            loadTime = Long.valueOf(strings[1].trim());
                            performance = strings[2];
                            LogUtils.d(TIMING_MONITOR_TAG, "loadTime=" + loadTime + "\nurl=" + loadUrl + "\nperformance=" + performance);
                            loadCalled = true;
                            if (loadCalled && firstPageFinished) {
                                logTiming();
                            }
                        }
                        result.confirm();
                        return true;
                    }
                }
            }

            // Any other prompt is confirmed before the default handling runs.
            result.confirm();
            return super.onJsPrompt(webView, url, message, message, result);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress goes to the host callback first, then to the optional listener.
            super.onProgressChanged(view, newProgress);
            if (mWebviewCoreCallBack != null) {
                mWebviewCoreCallBack.onProgress(newProgress);
            }
            if (mPageLoadingListener != null) {
                mPageLoadingListener.onProgressChanged(view, newProgress);
            }
        }


        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            LogUtils.e(TAG, "===================openFileChooser 1 ");
            mUploadMessage = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (!TextUtils.isEmpty(acceptType)) {
                intent.setType(acceptType);
            } else {
                intent.setType("*/*");
            }
            mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        /**
         * The capture hint is ignored, so capture requests open the same chooser as plain file
         * requests.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            LogUtils.e(TAG, "===================openFileChooser 3 ");
            openFileChooser(uploadFile, acceptType);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtils.e(TAG, "===================onShowFileChooser 4 ");
            mUploadMessage5 = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            String[] accept_types = fileChooserParams.getAcceptTypes();
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, accept_types);

            mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);

            return true;
        }

    }

    /**
     * Pending single-file result from openFileChooser; onActivityResult answers it once and clears
     * it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Request code used for the system file chooser and matched in onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;


    /**
     * Optional page-load observer registered with setPageLoadingListener and notified after
     * WebviewCoreCallBack for the same events.
     */
    public interface PageLoadingListener {

        public void onPageFinished(WebView view, String url);

        public void onPageStarted(WebView view, String url, Bitmap favicon);

        public void onProgressChanged(WebView view, int newProgress);

    }

}
