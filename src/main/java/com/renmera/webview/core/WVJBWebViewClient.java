/*
 * Carries messages both ways between page script and native code over a custom URL scheme. The
 * page signals through wvjbscheme URLs that shouldOverrideUrlLoading catches: BRIDGE_LOADED leads
 * to injectBridgeScript, and QUEUE_HAS_MESSAGE leads to flushMessageQueue, whose result passes
 * through handleQueue to handleMessage. Outgoing calls and answers both go through queueMessage,
 * which holds them in mStartupMessages until the first injection sets that list to null, and sends
 * them directly through dispatchMessage after that. Every script run goes through
 * executeJavascript, which moves it onto the main thread.
 */
package com.renmera.webview.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renmera.map.bean.LKAddress;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * H5 与 native 之间的 JSBridge（WebViewJavascriptBridge 协议）
 * <p>
 * 页面一侧是 assets 里的桥脚本（构造时传入文件名，页面加载完成时注入），它提供
 * window.WebViewJavascriptBridge.callHandler / registerHandler。
 * <p>
 * H5 调 native：脚本把消息 {handlerName, data, callbackId} 放进队列，再跳转
 * wvjbscheme://__WVJB_QUEUE_MESSAGE__；native 拦截到后执行 WebViewJavascriptBridge._fetchQueue()
 * 取回队列（JSON 数组字符串），按 handlerName 交给 registerHandler 注册的处理者；处理者的回答以
 * {responseId: callbackId, responseData} 经 WebViewJavascriptBridge._handleMessageFromNative(...)
 * 发回页面。
 * <p>
 * native 调 H5：callHandler 发出 {handlerName, data, callbackId?}，页面的回答带 responseId 回来，
 * 交给当时传入的 WVJBResponseCallback。桥脚本注入之前发出的消息先排队，注入后一起发出。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";

    public static final String SCHEME = "wvjbscheme";
    public static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";
    public static final String BRIDGE_LOADED = "__BRIDGE_LOADED__";

    private final WebView mWebView;
    private final String mBridgeScriptName;
    /**
     * Maps handler name to handler; a later registerHandler with the same name replaces the
     * earlier one.
     */
    private final Map<String, WVJBHandler> mHandlers = new HashMap<>();
    /**
     * Pending native-to-page calls keyed by callbackId; each entry is removed when its answer
     * arrives, so a callback runs at most once.
     */
    private final Map<String, WVJBResponseCallback> mResponseCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    //桥脚本注入前发往页面的消息
    private List<JSONObject> mStartupMessages = new ArrayList<>();
    /**
     * Incremented under the mResponseCallbacks lock, so ids run java_cb_1, java_cb_2 and so on
     * without repeats.
     */
    private long mUniqueId = 0;
    private boolean mLogging = false;

    /**
     * H5 调用 native 的处理者
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * 回答：native 回答 H5 的调用，或 H5 回答 native 的调用
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * @param webView          承载页面的 webview
     * @param bridgeScriptName assets 中桥脚本的文件名
     */
    public WVJBWebViewClient(WebView webView, String bridgeScriptName) {
        mWebView = webView;
        mBridgeScriptName = bridgeScriptName;
    }

    public void enableLogging() {
        mLogging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (!TextUtils.isEmpty(handlerName) && handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /**
     * Without a responseCallback the message carries no callbackId and nothing is registered.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", toJson(data));
            }
            if (responseCallback != null) {
                String callbackId;
                synchronized (mResponseCallbacks) {
                    callbackId = "java_cb_" + (++mUniqueId);
                    mResponseCallbacks.put(callbackId, responseCallback);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        queueMessage(message);
    }

    /**
     * 在页面中执行一段脚本（主线程执行）
     */
    public void executeJavascript(String script) {
        executeJavascript(script, null);
    }

    public void executeJavascript(final String script, final ValueCallback<String> callback) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        // evaluateJavascript is only called on the main thread; calls from other threads are
        // posted to the main Handler, which keeps them in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(script, callback);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(script, callback);
                }
            });
        }
    }

    /**
     * 注入定位信息的脚本：页面里 window.lkPositionInfo 为最近一次定位（无定位时为 null），
     * 并派发 lkPositionInfoChange 事件
     */
    public String getInjectPositionInfoFuncScript() {
        // position stays null when no location is known, so the script sets window.lkPositionInfo
        // to null and still fires the event.
        JSONObject position = null;
        LKAddress address = LKLocationManager.getInstance().getAddress();
        if (address != null) {
            position = new JSONObject();
            try {
                // Coordinates are sent as strings through string concatenation.
                position.put("longitude", address.lng + "");
                position.put("latitude", address.lat + "");
                position.put("province", address.province);
                position.put("city", address.city);
                position.put("cityCode", address.cityCode);
                position.put("district", address.district);
                position.put("address", address.address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "window.lkPositionInfo = " + jsLiteral(position) + ";"
                + "document.dispatchEvent(new CustomEvent('lkPositionInfoChange', {detail: window.lkPositionInfo}));";
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true consumes the bridge URL so the WebView does not load it; other URLs get
        // the default handling.
        if (url != null && url.startsWith(SCHEME + "://")) {
            if (url.contains(BRIDGE_LOADED)) {
                injectBridgeScript();
            } else if (url.contains(QUEUE_HAS_MESSAGE)) {
                flushMessageQueue();
            } else {
                log("unknown bridge message: " + url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Injecting after every page load reinstalls the bridge each time; only the first
        // injection finds startup messages to flush.
        super.onPageFinished(view, url);
        injectBridgeScript();
    }

    /**
     * 取回页面队列里的消息并逐条处理
     */
    private void flushMessageQueue() {
        // The page's pending messages come back asynchronously in the ValueCallback.
        executeJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleQueue(value);
            }
        });
    }

    /**
     * @param value _fetchQueue() 的结果：evaluateJavascript 把返回的字符串再按 JSON 编码一次
     */
    private void handleQueue(String value) {
        // "null" is what evaluateJavascript yields for a null or undefined result.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return;
        }
        JSONArray messages;
        try {
            Object result = new JSONTokener(value).nextValue();
            // When the page returns the queue as a JSON string, the result is a quoted string and
            // a second parse turns it into the array; an array returned directly needs only one
            // parse.
            if (result instanceof String) {
                result = new JSONTokener((String) result).nextValue();
            }
            if (!(result instanceof JSONArray)) {
                log("bad queue: " + value);
                return;
            }
            messages = (JSONArray) result;
        } catch (JSONException e) {
            log("bad queue: " + value);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            // Entries that are not objects are skipped without stopping the loop.
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    private void handleMessage(JSONObject message) {
        log("RCVD " + message);
        // optString gives an empty string for a missing key, so a message with a responseId is an
        // answer and one without it is a call.
        String responseId = message.optString("responseId");
        if (!TextUtils.isEmpty(responseId)) {
            //H5 对 native 调用的回答
            WVJBResponseCallback responseCallback;
            synchronized (mResponseCallbacks) {
                responseCallback = mResponseCallbacks.remove(responseId);
            }
            if (responseCallback != null) {
                // JSON null reaches the callback as Java null, and objects arrive as JSONObject.
                responseCallback.callback(jsonValue(message.opt("responseData")));
            }
            return;
        }
        String handlerName = message.optString("handlerName");
        WVJBHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            log("no handler for message: " + message);
            return;
        }
        // The wrapping callback sends the handler's answer back with responseId set to the page's
        // callbackId; when there is no callbackId the handler gets null and has no way to answer.
        final String callbackId = message.optString("callbackId");
        WVJBResponseCallback responseCallback = null;
        if (!TextUtils.isEmpty(callbackId)) {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", toJson(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    queueMessage(response);
                }
            };
        }
        // A throwing handler is only logged, so the remaining messages in the same queue are still
        // handled.
        try {
            handler.request(jsonValue(message.opt("data")), responseCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "handler " + handlerName + " failed: " + e);
        }
    }

    /**
     * Synchronized with the swap in injectBridgeScript, so each message is either added before the
     * list is drained or dispatched directly, and none falls between the two.
     */
    private synchronized void queueMessage(JSONObject message) {
        if (mStartupMessages != null) {
            mStartupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * Each message becomes one _handleMessageFromNative call with the object inlined as a literal.
     */
    private void dispatchMessage(JSONObject message) {
        log("SEND " + message);
        executeJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + jsLiteral(message) + ");");
    }

    /**
     * 注入桥脚本，并发出注入前排队的消息
     */
    private void injectBridgeScript() {
        String script = readBridgeScript();
        if (script != null) {
            // The script runs before the startup messages so that _handleMessageFromNative exists
            // when they arrive; a missing asset skips the script but the messages are still
            // flushed.
            executeJavascript(script);
        }
        List<JSONObject> startupMessages;
        synchronized (this) {
            startupMessages = mStartupMessages;
            mStartupMessages = null;
        }
        if (startupMessages != null) {
            for (JSONObject message : startupMessages) {
                dispatchMessage(message);
            }
        }
    }

    private String readBridgeScript() {
        InputStream in = null;
        try {
            in = mWebView.getContext().getAssets().open(mBridgeScriptName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(TAG, "bridge script " + mBridgeScriptName + " not found: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 处理者拿到的 data：JSON 对象为 org.json.JSONObject，JSON null 为 null
     */
    private static Object jsonValue(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * 回答的内容转成 JSON 值：JSONObject、Map、集合、基本类型直接转，其他对象按字段序列化
     */
    private static Object toJson(Object data) throws JSONException {
        if (data == null) {
            return JSONObject.NULL;
        }
        // wrap covers JSONObject, JSONArray, maps, collections, arrays, strings and primitives;
        // when it gives null, or a string for input that is not a String, the object is serialized
        // with fastjson and parsed back into a JSON value.
        Object wrapped = JSONObject.wrap(data);
        if (wrapped == null || (wrapped instanceof String && !(data instanceof String))) {
            wrapped = new JSONTokener(JSON.toJSONString(data)).nextValue();
        }
        return wrapped;
    }

    /**
     * JSON 文本作为脚本里的字面量；U+2028/U+2029 在脚本字符串中不合法，转义
     */
    private static String jsLiteral(JSONObject json) {
        if (json == null) {
            return "null";
        }
        return json.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void log(String msg) {
        if (mLogging) {
            LogUtils.d(TAG, msg);
        }
    }
}
