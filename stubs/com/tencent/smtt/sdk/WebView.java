/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView, which is not served.
 *
 * As in the SDK the X5 WebView is a FrameLayout holding the view that draws the page; with no X5
 * core that is Android's own android.webkit.WebView, as when the SDK falls back to the system
 * WebView. Every call is handed to it; Robolectric's loads nothing, so this view does the engine's
 * loading itself (see load): the WebViewClient's shouldInterceptRequest first, else the network,
 * then the page's events and <title> to the clients. No JavaScript runs: callFromPage plays a page's
 * script calling the app, and setPageSide shows what the app hands the page. The X5 clients are
 * called with this view as their view; getX5WebViewExtension() is null, as it is without the X5
 * core. Only the members the project calls are kept.
 */
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebView extends FrameLayout {

    /** Hosts of the app's H5 pages that this phone reaches at another address (host -> base URL). */
    private static final Map<String, String> sServedHosts = new ConcurrentHashMap<>();
    private static volatile Consumer<String> sPageSide;

    private final SystemWebView mSystemWebView;
    private final WebSettings mSettings;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile WebViewClient mClient;
    private volatile WebChromeClient mChromeClient;
    private final Map<String, Object> mJsInterfaces = new ConcurrentHashMap<>();
    /** What the page's bridge script queued for the app (its _fetchQueue() hands it over). */
    private final List<JSONObject> mPageQueue = new ArrayList<>();
    private boolean mBridge;
    private int mCallbackIds;
    private volatile int mLoads;
    private volatile boolean mDestroyed;
    private volatile String mTitle;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSystemWebView = new SystemWebView(context);
        addView(mSystemWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mSystemWebView.getSettings());
    }

    /**
     * The view that draws the page (Android's WebView here).
     */
    public View getView() {
        return mSystemWebView;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void loadUrl(String url) {
        mSystemWebView.loadUrl(url);
        load(url, null);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mSystemWebView.loadUrl(url, additionalHttpHeaders);
        load(url, additionalHttpHeaders);
    }

    /** Requests to host (e.g. "h5.merchant.example") go to baseUrl (e.g. the backend stand-in's). */
    public static void serveHost(String host, String baseUrl) {
        sServedHosts.put(host, baseUrl);
    }

    /** Who shows what the app hands the page (pages loaded, scripts run); null: nobody. */
    public static void setPageSide(Consumer<String> side) {
        sPageSide = side;
    }

    private static void toPage(String what) {
        Consumer<String> side = sPageSide;
        if (side != null) {
            side.accept(what.length() > 300 ? what.substring(0, 300) + "…" : what);
        }
    }

    /**
     * The engine's loading: a javascript: URL runs in the page. Another page is asked of the
     * WebViewClient (shouldInterceptRequest, as for each of its scripts and style sheets) and
     * otherwise fetched, on the engine's own thread; then onPageStarted, the page's title
     * (onReceivedTitle), progress 100 and onPageFinished reach the clients on the main thread, with
     * onReceivedError before onPageFinished when the page can't be had. A later load drops an
     * earlier one's events.
     */
    private void load(final String url, final Map<String, String> headers) {
        if (url == null || url.startsWith("javascript:")) {
            if (url != null) {
                toPage("runs " + url);
            }
            return;
        }
        final int load = ++mLoads;
        synchronized (mPageQueue) {
            mPageQueue.clear();
            mBridge = false;
        }
        new Thread(() -> {
            String page = null;
            String error = null;
            boolean[] fromApp = new boolean[1];
            final List<String> served = new ArrayList<>(); // scripts and style sheets the app answered
            try {
                page = fetch(url, headers, fromApp);
                Matcher m = Pattern.compile("<(?:script|link)\\b[^>]*?(?:src|href)=[\"']([^\"']+)").matcher(page);
                while (m.find()) {
                    try {
                        boolean[] byApp = new boolean[1];
                        fetch(new java.net.URI(url).resolve(m.group(1)).toString(), headers, byApp);
                        if (byApp[0]) served.add(m.group(1));
                    } catch (IOException | java.net.URISyntaxException | IllegalArgumentException ignored) {
                        // a missing script or style sheet does not stop the page
                    }
                }
            } catch (IOException | RuntimeException e) {
                error = e.toString();
            }
            final String html = page;
            final String failed = error;
            mMain.post(() -> {
                WebViewClient client = mClient;
                WebChromeClient chrome = mChromeClient;
                if (load != mLoads || mDestroyed) {
                    return;
                }
                Matcher title = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(html == null ? "" : html);
                mTitle = title.find() ? title.group(1).trim() : null;
                if (client != null) {
                    client.onPageStarted(this, url, null);
                    if (failed != null) {
                        client.onReceivedError(this, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, failed, url);
                    }
                }
                if (chrome != null && mTitle != null) {
                    chrome.onReceivedTitle(this, mTitle);
                }
                if (chrome != null) {
                    chrome.onProgressChanged(this, 100);
                }
                toPage(failed != null ? "could not load " + url + ": " + failed
                        : "loaded " + url + (fromApp[0] ? " from the app" : "") + (mTitle == null ? "" : " 《" + mTitle + "》")
                        + (served.isEmpty() ? "" : "; from the app: " + String.join(", ", served)));
                if (client != null) {
                    client.onPageFinished(this, url);
                }
            });
        }, "X5 loader").start();
    }

    /** One resource: the client's answer, else the network (file: and http(s): URLs); "" for others. */
    private String fetch(String url, Map<String, String> headers, boolean[] fromApp) throws IOException {
        final Uri uri = Uri.parse(url);
        WebViewClient client = mClient;
        WebResourceResponse answer = client == null ? null : client.shouldInterceptRequest(this, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public String getMethod() {
                return "GET";
            }
        });
        InputStream in;
        String charset = "UTF-8";
        if (answer != null && answer.getData() != null) {
            fromApp[0] = true;
            in = answer.getData();
            charset = answer.getEncoding() != null ? answer.getEncoding() : charset;
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
            String base = sServedHosts.get(String.valueOf(uri.getHost()));
            URLConnection c = new URL(base == null ? url : base + uri.getEncodedPath()
                    + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery())).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            in = c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() >= 400
                    ? ((HttpURLConnection) c).getErrorStream() : c.getInputStream();
        } else {
            return "";
        }
        try (InputStream data = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; data != null && (n = data.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset);
        }
    }

    /**
     * A page's script calls the app (no JavaScript runs here): through an object the app added with
     * addJavascriptInterface whose @JavascriptInterface method has that name (it gets data as the
     * script's string, on the engine's JavaBridge thread), or else through the bridge script the app
     * injected (WebViewJavascriptBridge.callHandler): the message {handlerName, data, callbackId}
     * goes into the page's queue and the page signals wvjbscheme://__WVJB_QUEUE_MESSAGE__, whose
     * _fetchQueue() then hands the queue over.
     */
    public void callFromPage(final String handlerName, String jsonData) throws JSONException {
        final Object data = jsonData == null || jsonData.trim().isEmpty() ? JSONObject.NULL : new JSONTokener(jsonData).nextValue();
        for (final Object target : mJsInterfaces.values()) {
            for (final Method method : target.getClass().getMethods()) {
                if (method.getName().equals(handlerName) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    final Object[] args = method.getParameterTypes().length == 0 ? new Object[0]
                            : new Object[]{data == JSONObject.NULL ? null : data.toString()};
                    new Thread(() -> {
                        try {
                            method.invoke(target, args);
                        } catch (ReflectiveOperationException e) {
                            toPage(handlerName + " failed: " + (e.getCause() != null ? e.getCause() : e));
                        }
                    }, "JavaBridge").start();
                    return;
                }
            }
        }
        synchronized (mPageQueue) {
            if (!mBridge) {
                throw new IllegalStateException("the page has no bridge (yet) to call " + handlerName);
            }
            mPageQueue.add(new JSONObject().put("handlerName", handlerName).put("data", data)
                    .put("callbackId", "cb_" + (++mCallbackIds) + "_" + System.currentTimeMillis()));
        }
        WebViewClient client = mClient;
        if (client != null) {
            client.shouldOverrideUrlLoading(this, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        mSystemWebView.loadData(data, mimeType, encoding);
    }

    /**
     * Also the page's side of it: the bridge script makes the page's bridge; the page's
     * _fetchQueue() answers what callFromPage queued (the result JSON-encoded, as engines give it);
     * every other script is shown to the page side.
     */
    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        mSystemWebView.evaluateJavascript(script, resultCallback);
        synchronized (mPageQueue) {
            if (script.contains("window.WebViewJavascriptBridge = {")) {
                mBridge = true;
                toPage("runs the bridge script (WebViewJavascriptBridge)");
                return;
            }
            if (script.trim().equals("WebViewJavascriptBridge._fetchQueue();") && !mPageQueue.isEmpty()) {
                final String queue = JSONObject.quote(new JSONArray(mPageQueue).toString());
                mPageQueue.clear();
                if (resultCallback != null) {
                    mMain.post(() -> resultCallback.onReceiveValue(queue));
                }
                return;
            }
        }
        toPage("runs " + script);
    }

    public String getUrl() {
        return mSystemWebView.getUrl();
    }

    /** The loaded page's <title>, else what the system view says. */
    public String getTitle() {
        return mTitle != null ? mTitle : mSystemWebView.getTitle();
    }

    public boolean canGoBack() {
        return mSystemWebView.canGoBack();
    }

    public void goBack() {
        mSystemWebView.goBack();
    }

    public void reload() {
        mSystemWebView.reload();
    }

    public void destroy() {
        mDestroyed = true;
        mSystemWebView.destroy();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        mSystemWebView.addJavascriptInterface(object, name);
        mJsInterfaces.put(name, object);
    }

    public int getWebScrollY() {
        return mSystemWebView.getScrollY();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = mSystemWebView.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    /**
     * Touches reach the page's view, so a long press is listened for there.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        mSystemWebView.setOnLongClickListener(listener == null ? null : v -> listener.onLongClick(WebView.this));
    }

    @Override
    public void setLayerType(int layerType, android.graphics.Paint paint) {
        super.setLayerType(layerType, paint);
        mSystemWebView.setLayerType(layerType, paint);
    }

    public void setWebViewClient(final WebViewClient client) {
        mClient = client;
        mSystemWebView.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    client.onReceivedError(WebView.this, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, final android.webkit.WebResourceRequest request) {
                WebResourceResponse response = client.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }

                    @Override
                    public String getMethod() {
                        return request.getMethod();
                    }
                });
                return response == null ? null
                        : new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        mChromeClient = client;
        mSystemWebView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, jsResult(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, jsResult(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, final android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
                    @Override
                    public void confirm(String value) {
                        result.confirm(value);
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }

                    @Override
                    public void confirm() {
                        result.confirm();
                    }
                });
            }

            @Override
            public boolean onConsoleMessage(final android.webkit.ConsoleMessage message) {
                return client.onConsoleMessage(new ConsoleMessage() {
                    @Override
                    public String message() {
                        return message.message();
                    }

                    @Override
                    public String sourceId() {
                        return message.sourceId();
                    }

                    @Override
                    public int lineNumber() {
                        return message.lineNumber();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             final FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, filePathCallback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }
                });
            }
        });
    }

    private static JsResult jsResult(final android.webkit.JsResult result) {
        return new JsResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        };
    }

    /**
     * What is under a long press: Android's types and extra, under the X5 name.
     */
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = android.webkit.WebView.HitTestResult.UNKNOWN_TYPE;
        public static final int PHONE_TYPE = android.webkit.WebView.HitTestResult.PHONE_TYPE;
        public static final int GEO_TYPE = android.webkit.WebView.HitTestResult.GEO_TYPE;
        public static final int EMAIL_TYPE = android.webkit.WebView.HitTestResult.EMAIL_TYPE;
        public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
        @SuppressWarnings("deprecation")
        public static final int IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.IMAGE_ANCHOR_TYPE;
        public static final int SRC_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
        public static final int SRC_IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;

        private final int mType;
        private final String mExtra;

        HitTestResult(int type, String extra) {
            mType = type;
            mExtra = extra;
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }

    /**
     * Android's WebView, reporting its scrolling to the X5 view as the SDK's system-core view does.
     */
    private class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
