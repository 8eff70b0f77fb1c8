/*
 * Hosts a web page that drives VoIP single calls. newInstance opens the activity with a URL extra,
 * and onCreate sets up a JavaScript-enabled WebView that exposes this activity to the page as
 * WebViewJavascriptBridge. The page calls singleCallCallback with JSON to build a VoipHelper and
 * start a call, or backWindowCallBack to close. Call progress arrives as MessageEvent on the
 * EventBus main thread, and failure and disconnect results are pushed back into the page through
 * singleJavascriptHandler. onDestroy tears down the WebView, leaves the bus and logs the
 * VoipHelper instance out.
 */
package com.lanvivia.merchant.voip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvivia.merchant.R;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.mivaro.mobile.yunxin.voip.OnPrintStatisticsListener;
import com.mivaro.mobile.yunxin.voip.VoipHelper;
import com.mivaro.mobile.yunxin.voip.event.MessageEvent;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoipWebViewActivity extends AppCompatActivity implements OnPrintStatisticsListener {

    /**
     * Intent extra key: newInstance writes the page URL under it and onCreate reads it back.
     */
    public static final String VOPI_URL = "voip_url";
    private WebView webView;
    /**
     * Non-cancelable progress dialog, dismissed by onMessageEvent when a call initiation result
     * arrives.
     */
    private ProgressDialog dialog;

    /**
     * Each override defers to the default client behaviour.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_activity);
        webView = (WebView) findViewById(R.id.voip_webView);
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("loading...");
        // Registered before the page loads, so events from calls the page starts reach
        // onMessageEvent; onDestroy must unregister to match.
        EventBus.getDefault().register(this);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUserAgentString("LINKUS-APP 1.0.0 android");
        // Only the methods marked @JavascriptInterface become callable from script through this
        // name, such as WebViewJavascriptBridge.singleCallCallback(json).
        webView.addJavascriptInterface(this, "WebViewJavascriptBridge");

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // If the extra is absent this is null and is still passed to loadUrl.
        String url = getIntent().getStringExtra(VOPI_URL);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

        });

        webView.loadUrl(url);

    }


    //返回h5
    @JavascriptInterface
    public void backWindowCallBack() {
        // Called by the page script; finishing the activity leads to onDestroy, which tears the
        // WebView down.
        finish();
    }

    @JavascriptInterface
    public void singleCallCallback(String param) {
        // Null or empty input is ignored, missing keys become empty strings through optString, and
        // malformed JSON only prints a stack trace.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                // The page's "userName" feeds setHeadUserName, while "voipUserName" is the account
                // the call is made from.
                String headUserName = jsonObject.optString("userName");
                String voipUserName = jsonObject.optString("voipUserName");
                String calledNumber = jsonObject.optString("callee");
                String displayName = jsonObject.optString("displayName");
                final VoipHelper voipHelper = new VoipHelper.Builder()
                        .setEnvironment(VoipHelper.ENVIRONMENT_PRD) // 环境变量
                        .setDebug(true) // 是否开启debug模式，用来查看日志
                        .setCanReturn(false) // 是否可返回键
                        .setSingleCall(true) // 是否为单呼
                        .setContext(this) // 当前Activity
                        .setUserName(voipUserName) // voip帐号
                        .setCalledNumber(calledNumber) // 被呼叫方
                        .setOnPrintStatisticsListener(this) // 打印回执的监听
                        .setDisplayName(displayName) // 呼入方显示
                        .setHeadUserName(headUserName)
                        .build(); // 把上面的信息传递给VoipHelper，用于打电话。

                // Bridge methods can be invoked off the main thread, so the call itself is posted
                // to the UI thread.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        voipHelper.call();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and dropped after super.onDestroy, so nothing may touch webView
        // afterwards; unregistering below stops further onMessageEvent deliveries.
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);
        // No instance may exist if the page never started a call, hence the null check before
        // logout.
        VoipHelper voipHelper = VoipHelper.getInstance();
        if (voipHelper != null) {
            voipHelper.logout();
        }
    }


    /**
     * Uses the top active activity from AppManager as the launching context, so one must be in the
     * foreground.
     */
    public static void newInstance(String url) {
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        Intent intent = new Intent(activity, VoipWebViewActivity.class);
        intent.putExtra(VOPI_URL, url);
        activity.startActivity(intent);
    }

    /**
     * Receives call statistics from VoipHelper through the listener set in singleCallCallback and
     * writes them to the log.
     */
    @Override
    public void printStatistics(String tag, String userName, String statisticsMessage) {
        //打印统计回执接口,采集测试数据
        LogUtils.e("printStatistics", tag + userName + statisticsMessage);
    }

    /**
     * 消息通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread, so it can touch the dialog and WebView directly. For an
        // initiation failure with error code E and content "busy", the page receives
        // singleJavascriptHandler({"errorCode":E,"errorMsg":"busy"}); a connected event is
        // ignored.
        if ("single_call_initiate_success".equals(event.getType())) {
            dialog.dismiss();
        } else if ("single_call_initiate_fail".equals(event.getType())) {
            dialog.dismiss();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", event.getErrorCode());
                jsonObject.put("errorMsg", event.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON object is valid JavaScript, so its text is pasted directly as the function
            // argument.
            webView.loadUrl("javascript:singleJavascriptHandler(" + jsonObject.toString() + ")");
        } else if ("single_call_disconnected".equals(event.getType())) {
            // The disconnect content may be JSON or plain text, so toJsArgument turns it into a
            // valid script argument first.
            webView.loadUrl("javascript:singleJavascriptHandler(" + toJsArgument(event.getContent()) + ")");
        } else if ("single_call_connected".equals(event.getType())) {
            // 已接通，无需处理
        } else if ("double_call_initiate_success".equals(event.getType())) {
            showMsg("双呼发起成功!", true);
            dialog.dismiss();
        } else if ("double_call_initiate_fail ".equals(event.getType())) {
            showMsg("双呼发起失败!", true);
            dialog.dismiss();
        } else if ("double_call_result".equals(event.getType())) {
            showMsg("event.getContent() " + event.getContent(), true);
            dialog.dismiss();
        }
    }

    /**
     * Turns content into a JavaScript literal. Null gives null; text that parses as a JSON object
     * or array is re-serialized, so "{\"a\":1}" stays {"a":1}; anything else is quoted, so hello
     * becomes "hello" and even 42 arrives as the string "42". Unparseable text prints a stack
     * trace and is quoted too.
     */
    private static String toJsArgument(String content) {
        if (content == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(content).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(content);
    }

    private void showMsg(String msg, boolean isShort) {
        Toast.makeText(this, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result on to the VoipHelper instance, which does the permission
        // handling for calls.
        VoipHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
