/*
 * Holds the offline hit-log configuration and drives a chain of page preloads through one webview.
 * saveConfig stores the configuration in memory and in shared preferences, then splits its pages
 * into launch, delay_launch and async queues capped at 3, 3 and 4; shouldReport reloads the stored
 * copy on first use. preloadRes installs a page-finished listener and starts the launch queue.
 * Each finished page schedules the next step in an idle handler on the calling thread's looper,
 * moving from launch pages, to delayed pages posted through the caller's handler, to detaching the
 * webview. Once every queue is empty, about:blank is loaded after 5 s.
 */
package com.renmera.webview.log;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.core.WebviewCore;
import com.renmera.webview.util.WebAbTestUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class H5OfflineLogController {

    public static final String TAG = "H5HitLog";

    /**
     * volatile, so the double-checked getInstance sees a fully built instance.
     */
    private static volatile H5OfflineLogController sInstance;
    private H5OfflineHitLogConfigBean configBean;
    /**
     * Set true once a configuration is saved or a read from shared preferences has been attempted,
     * even if that read produced no bean.
     */
    private boolean isDataValid = false;//配置数据是否有效，已经从本地读取或从线上拉取

    private static final String KEY_CONFIG_BEAN = "H5OfflineHitLogConfigBean";

    public static final String TYPE_LAUNCH = "launch";
    public static final String TYPE_ASYNC = "async";
    public static final String TYPE_DELAY_LAUNCH = "delay_launch";
    private static final String TYPE_ILLEGAL = "illegal";

    private H5OfflineLogController() {
    }

    /**
     * Double-checked locking. The unlocked check skips synchronization once the instance exists,
     * and the locked recheck stops two threads from both creating one.
     */
    public static H5OfflineLogController getInstance() {
        if (sInstance == null) {
            synchronized (H5OfflineLogController.class) {
                if (sInstance == null) {
                    sInstance = new H5OfflineLogController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 保存离线包命中率配置数据到内存及sp
     */
    public void saveConfig(H5OfflineHitLogConfigBean configBean) {
        LogUtils.d(TAG, "saveConfig: ");

        // The config swap, the flag and the queue rebuild happen under the same lock as
        // shouldReport's lazy load, so the two cannot interleave.
        synchronized (this) {
            this.configBean = configBean;
            isDataValid = true;

            parseOfflineHtml();
        }

        // Persisted outside the lock. A fresh instance with no saved config reads this JSON back
        // in shouldReport.
        SharedPreferencesManager.getInstance().setString(KEY_CONFIG_BEAN, JsonUtils.serialize(configBean));
    }

    /**
     * 是否要打印该host
     */
    public boolean shouldReport(String host) {
        // The locked recheck skips the preferences read if saveConfig ran in the meantime.
        if (!isDataValid) {
            synchronized (this) {
                if (!isDataValid) {
                    String cache = SharedPreferencesManager.getInstance().getString(KEY_CONFIG_BEAN);
                    // If this yields null, the flag is still set, so the read is not repeated and
                    // the host-suffix fallback below applies.
                    configBean = JsonUtils.deserialize(cache, H5OfflineHitLogConfigBean.class);
                    isDataValid = true;
                    LogUtils.d(TAG, "shouldReport---retrieve from sp: " + cache);
                }
            }
        }

        if (configBean != null) {
            // With a config, logging must be switched on and the host must be in the list. For
            // example, logShow false rejects every host.
            return configBean.isLogShow() && configBean.getLogHostList() != null && configBean.getLogHostList().contains(host);
        }
        // Without any config, only non-empty hosts ending in the fixed domain suffix are reported.
        return !TextUtils.isEmpty(host) && host.endsWith("renmera.com");
    }

    /**
     * 从配置数据中筛选出不同类型的离线包，最后将在不同时机被加载
     */
    private void parseOfflineHtml() {
        // The queues are cleared first, so a repeated saveConfig replaces earlier entries rather
        // than appending. A null or empty page list leaves them empty.
        mLaunchList.clear();
        mDelayLaunchList.clear();
        mAsyncList.clear();

        if (configBean == null || configBean.getOfflineHtmlUrls() == null || configBean.getOfflineHtmlUrls().size() == 0) {
            LogUtils.e(TAG, "offline is null");
            return;
        }

        // Order in the config decides which entries survive the caps. With five launch entries,
        // only the first three are kept, and each later one logs an over-max error.
        for (H5OfflineHitLogConfigBean.OfflineHtml offlineHtml : configBean.getOfflineHtmlUrls()) {
            if (TYPE_LAUNCH.equalsIgnoreCase(offlineHtml.type)) {
                if (mLaunchList.size() < MAX_LAUNCH) {
                    mLaunchList.add(offlineHtml);
                } else {
                    LogUtils.e(TAG, "launch list over max");
                }
            } else if (TYPE_DELAY_LAUNCH.equalsIgnoreCase(offlineHtml.type)) {
                if (mDelayLaunchList.size() < MAX_DELAY_LAUNCH) {
                    mDelayLaunchList.add(offlineHtml);
                } else {
                    LogUtils.e(TAG, "delay launch list over max");
                }
            } else if (TYPE_ASYNC.equalsIgnoreCase(offlineHtml.type)) {
                if (mAsyncList.size() < MAX_ASYNC) {
                    mAsyncList.add(offlineHtml);
                } else {
                    LogUtils.e(TAG, "async list over max");
                }
            }
        }
    }

    /**
     * The caps are applied only in parseOfflineHtml. The queues are consumed from the front and
     * are refilled only by the next saveConfig.
     */
    private static final int MAX_LAUNCH = 3;
    private final List<H5OfflineHitLogConfigBean.OfflineHtml> mLaunchList = new ArrayList<>();//启动阶段需要加载的离线包

    /**
     * Pops the head of the launch queue, or returns null when it is empty. Each call consumes one
     * entry.
     */
    private String getLaunchOfflineHtmlUrl() {
        String ret = null;
        try {
            if (mLaunchList.size() > 0) {
                H5OfflineHitLogConfigBean.OfflineHtml offlineHtml = mLaunchList.remove(0);
                ret = offlineHtml.url;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    private static final int MAX_DELAY_LAUNCH = 3;
    private final List<H5OfflineHitLogConfigBean.OfflineHtml> mDelayLaunchList = new ArrayList<>();//需要延时加载的离线包

    /**
     * Pops from the front like the launch getter, but returns the whole entry so its delay_time
     * can be read.
     */
    private H5OfflineHitLogConfigBean.OfflineHtml getDelayLaunchOfflineHtml() {
        H5OfflineHitLogConfigBean.OfflineHtml ret = null;
        try {
            if (mDelayLaunchList.size() > 0) {
                H5OfflineHitLogConfigBean.OfflineHtml offlineHtml = mDelayLaunchList.remove(0);
                ret = offlineHtml;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    private static final int MAX_ASYNC = 4;
    private final List<H5OfflineHitLogConfigBean.OfflineHtml> mAsyncList = new ArrayList<>();//启动阶段之外需要加载的离线包

    private String getAsyncOfflineHtmlUrl() {
        String ret = null;
        try {
            if (mAsyncList.size() > 0) {
                H5OfflineHitLogConfigBean.OfflineHtml offlineHtml = mAsyncList.remove(0);
                ret = offlineHtml.url;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 从配置中查询出一个url的type
     */
    private String getOfflineHtmlType(String url) {
        if (!TextUtils.isEmpty(url) && configBean != null) {
            List<H5OfflineHitLogConfigBean.OfflineHtml> offlineHtmlUrls = configBean.getOfflineHtmlUrls();
            if (offlineHtmlUrls != null) {
                for (H5OfflineHitLogConfigBean.OfflineHtml offlineHtml : offlineHtmlUrls) {
                    if (url.equals(offlineHtml.url)) {
                        return offlineHtml.type;
                    }
                }
            }
        }
        return TYPE_ILLEGAL;
    }

    /**
     * True once the launch and delay queues are drained; the async queue is not considered here.
     */
    private boolean needRemove() {
        return mLaunchList.size() == 0 && mDelayLaunchList.size() == 0;
    }

    /**
     * Stricter than needRemove: the async queue must also be empty.
     */
    private boolean needReset() {
        return mLaunchList.size() == 0 && mDelayLaunchList.size() == 0 && mAsyncList.size() == 0;
    }

    public boolean needPreload() {
        return WebAbTestUtil.INSTANCE.openH5PreFetchOptimize();
    }

    /**
     * Also false when the async queue is drained or was never filled.
     */
    public boolean needPreloadAsync() {
        return WebAbTestUtil.INSTANCE.openH5PreFetchOptimize() && mAsyncList.size() > 0;
    }

    /**
     * Bundle passed through every preload step. HYBRID_MSG and DELAY_LOAD_HYBRID are message codes
     * chosen by the caller, whose handler receives a delayed URL as the object of a
     * DELAY_LOAD_HYBRID message.
     */
    public static class PreloadParams {
        public Activity activity;
        public WebviewCore webviewCore;
        public WebView webview;
        public Handler handler;
        public int HYBRID_MSG;
        public int DELAY_LOAD_HYBRID;
    }

    /**
     * Every step rechecks this. Turning the prefetch switch off, or finishing the activity, stops
     * the chain at its next step.
     */
    private boolean isOfflineInvalid(PreloadParams params) {
        return !WebAbTestUtil.INSTANCE.openH5PreFetchOptimize()
                || params == null
                || params.activity == null
                || params.activity.isFinishing()
                || params.webview == null
                || params.webviewCore == null
                || params.handler == null;
    }

    private static final String OFFLINE_TAG = "offline-webview-preloadRes";

    public void preloadRes(PreloadParams params) {
        if (isOfflineInvalid(params)) {
            return;
        }

        // Replaces the core's page-loading listener, so the chain advances each time a preloaded
        // page finishes.
        params.webviewCore.setPageLoadingListener(new WebviewCore.PageLoadingListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.e(OFFLINE_TAG, "onPageFinished，url:" + url);

                // A blank page, including the one the reset step loads, ends the chain and signals
                // the caller with HYBRID_MSG instead of loading more.
                if (url != null && url.contains("about:blank")) {
                    LogUtils.e(OFFLINE_TAG, "about:blank url, terminate preloading");
                    if (params.handler != null) {
                        params.handler.sendEmptyMessage(params.HYBRID_MSG);
                    }
                    return;
                }

                String type = getOfflineHtmlType(url);

                LogUtils.e(OFFLINE_TAG, "onPageFinished，type:" + type);

                // A finished launch page triggers the next launch pop, a delay_launch page
                // triggers the next delayed pop, and an async page triggers only the cleanup
                // check.
                if (TYPE_LAUNCH.equalsIgnoreCase(type)) {
                    preloadLaunchRes(params);
                } else if (TYPE_DELAY_LAUNCH.equalsIgnoreCase(type)) {
                    preloadDelayLaunchRes(params);
                } else if (TYPE_ASYNC.equalsIgnoreCase(type)) {
                    resetWebviewIfNeed(params);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });

        // Starts the first launch load; later ones follow from onPageFinished.
        preloadLaunchRes(params);
    }

    private void preloadLaunchRes(PreloadParams params) {
        if (isOfflineInvalid(params)) {
            return;
        }

        // Runs when the calling thread's queue goes idle, so that thread needs a looper. Returning
        // false removes the idle handler after one run.
        Looper.myQueue().addIdleHandler(() -> {
            LogUtils.e(OFFLINE_TAG, "launch execute in idle");
            String launchUrl = getLaunchOfflineHtmlUrl();
            if (!TextUtils.isEmpty(launchUrl)) {
                LogUtils.e(OFFLINE_TAG, "launch loading==========:" + launchUrl);
                if (params.webviewCore != null) {
                    params.webviewCore.openUrl(launchUrl);
                }
            } else {
                // An empty launch queue hands over to the delayed stage, so with no launch entries
                // the chain starts there.
                preloadDelayLaunchRes(params);
            }
            return false;
        });
    }

    private void preloadDelayLaunchRes(PreloadParams params) {
        if (isOfflineInvalid(params)) {
            return;
        }

        Looper.myQueue().addIdleHandler(() -> {
            LogUtils.e(OFFLINE_TAG, "delay launch execute in idle");
            H5OfflineHitLogConfigBean.OfflineHtml offlineHtml = getDelayLaunchOfflineHtml();
            if (offlineHtml != null && !TextUtils.isEmpty(offlineHtml.url)) {
                LogUtils.e(OFFLINE_TAG, "delay launch loading===========:" + offlineHtml.url);
                if (params.handler != null) {
                    long delayTime = offlineHtml.delay_time;
                    // Falls back to 15 * 1000 = 15000 ms when the configured delay is zero or
                    // negative.
                    if (delayTime <= 0) {
                        delayTime = 15 * 1000;
                    }

                    // The URL travels as the message object. The page loads only when the caller's
                    // handler processes DELAY_LOAD_HYBRID.
                    Message delayMsg = params.handler.obtainMessage(params.DELAY_LOAD_HYBRID, offlineHtml.url);
                    params.handler.sendMessageDelayed(delayMsg, delayTime);
                }
            } else {
                // Once the delay queue is drained, control passes to the cleanup check.
                resetWebviewIfNeed(params);
            }
            return false;
        });
    }

    /**
     * Opens the given URL when the thread is idle. Because that URL is typed delay_launch, its
     * page-finished event pops the next delayed entry.
     */
    public void doPreloadDelayLaunchRes(PreloadParams params, String url) {
        if (isOfflineInvalid(params)) {
            return;
        }

        Looper.myQueue().addIdleHandler(() -> {
            LogUtils.e(OFFLINE_TAG, "do delay launchRes execute in idle");
            if (!TextUtils.isEmpty(url)) {
                LogUtils.e(OFFLINE_TAG, "do delay launch loading==========:" + url);
                if (params.webviewCore != null) {
                    params.webviewCore.openUrl(url);
                }
            }
            return false;
        });
    }

    /**
     * Pops and loads one async entry per call. When that page finishes, onPageFinished runs only
     * the cleanup check, not another async load.
     */
    public void preloadAsyncRes(PreloadParams params) {
        if (isOfflineInvalid(params)) {
            return;
        }

        Looper.myQueue().addIdleHandler(() -> {
            LogUtils.e(OFFLINE_TAG, "async execute in idle");
            String asyncUrl = getAsyncOfflineHtmlUrl();
            if (!TextUtils.isEmpty(asyncUrl)) {
                LogUtils.e(OFFLINE_TAG, "async loading========:" + asyncUrl);
                if (params.webviewCore != null) {
                    params.webviewCore.openUrl(asyncUrl);
                }
            }
            return false;
        });
    }

    private void resetWebviewIfNeed(PreloadParams params) {
        if (isOfflineInvalid(params)) {
            return;
        }

        Looper.myQueue().addIdleHandler(() -> {
            LogUtils.e(OFFLINE_TAG, "resetWebviewIfNeed");
            if (needRemove()) {
                // The webview is detached only when no delayed load is pending, so a queued
                // DELAY_LOAD_HYBRID message keeps it attached.
                if (params.handler != null && !params.handler.hasMessages(params.DELAY_LOAD_HYBRID)) {
                    if (params.webview != null && params.webview.getParent() != null) {
                        ((ViewGroup) params.webview.getParent()).removeView(params.webview);
                        LogUtils.e(OFFLINE_TAG, "remove=====================");
                    }

                    // The blank load waits 5000 ms and runs only once the async queue is empty
                    // too. Its page-finished event then sends HYBRID_MSG.
                    if (needReset()) {
                        if (params.handler != null) {
                            params.handler.postDelayed(() -> {
                                // reset
                                if (params.webviewCore != null) {
                                    LogUtils.e(OFFLINE_TAG, "reset=================");
                                    params.webviewCore.openUrl("about:blank");
                                }
                            }, 5000);
                        }
                    }
                }
            }
            return false;
        });
    }
}
