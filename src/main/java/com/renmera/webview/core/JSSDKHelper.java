/*
 * Binds the native handlers that web pages call by name through a WVJBWebViewClient bridge, and
 * answers them through the bridge's response callback. Most handlers act only when the payload is
 * a JSONObject; otherwise they do nothing. A handler either forwards the request to
 * webviewCore.mWebviewCoreCallBack to change the page UI, starts another screen or system service,
 * or replies through the callback. Some handlers keep the callback or a flag on the WebviewCore
 * (mQrCodeCallBack, mLocationCallBack, mOnBackClickCallBack, mOnShareClickCallBack) so that a
 * later result can be delivered. The two private location helpers first request the location
 * permission, then reply from the permission and location callbacks. registerNewHandlers must run
 * before the page calls any of these names.
 */
package com.renmera.webview.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.common.business.bridge.BridgeDataHelper;
import com.common.business.bridge.BridgePermissionHelper;
import com.common.business.businessrouter.IAlipayAuthProvider;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.renmera.fileuploader.manager.VideoUploadManager;
import com.renmera.map.bean.LKAddress;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.map.manager.LKMapManager;
import com.renmera.map.ui.MapInfo;
import com.renmera.photoselector.activity.SelectVideoHelperActivity;
import com.renmera.photoselector.util.PhotoSelectorJumpUtil;
import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.sdk.common.call.LKCall;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.webview.bean.NavigationStyleInfo;
import com.renmera.webview.bean.PopMenuInfo;
import com.renmera.webview.bean.PreviewImageInfo;
import com.renmera.webview.bean.PreviewMediaInfo;
import com.renmera.webview.bean.RightOptionButtonInfo;
import com.renmera.webview.helper.WebviewHelper;
import com.renmera.webview.page.WebviewActivity;
import com.renmera.webview.service.JSbridgeCallbackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static code. All per-page state lives on the WebviewCore passed into
 * registerNewHandlers, so one set of handlers serves one page instance.
 */
public class JSSDKHelper {
    /**
     * Used as the log tag and also as the tag argument to LKLocationManager's getLocation and
     * getJSLocation calls below. Changing it changes the tag those location requests are made
     * under.
     */
    private static String TAG = "JSSDKHelper";
    /**
     * Request code used when getGeoLocation opens the system location-source settings with
     * startActivityForResult. The activity's result handler receives this value when that screen
     * returns.
     */
    public static final int GPS_REQUEST_CODE = 200;
    /**
     * Bridge protocol version reported to pages by the getJSBridgeAPIVersion handler. Pages can
     * compare it to decide which handler names they may call.
     */
    public static final String JSSDKVersion = "2.13.1";


    /**
     * Registers every handler on bridgeWebViewClient. webviewCore supplies mContext, the UI
     * callback object and the slots for deferred callbacks. activity hosts the permission
     * requests, dialogs, location calls and pickers. Each anonymous handler captures these final
     * parameters, so the handlers act on this page's objects for as long as the client keeps them.
     */
    @SuppressLint("MissingPermission")
    public static void registerNewHandlers(final WebviewCore webviewCore, final Activity activity, WVJBWebViewClient bridgeWebViewClient) {

        // Ignores the payload and replies {"version": "2.13.1"} through WebviewHelper.doCallBack.
        // When the page sent no callback, nothing is returned.
        bridgeWebViewClient.registerHandler("getJSBridgeAPIVersion", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============getJSBridgeAPIVersion");
                String version = JSSDKVersion;       //webview JSSDK 版本

                Map<String, Object> map = new HashMap<>();
                map.put("version", version);
                if (callback != null) {
                    WebviewHelper.doCallBack(callback, map);
                }
            }
        });

        // optBoolean gives false for a missing or non-boolean "show", so an empty object {} hides
        // the navigation bar rather than leaving it as it is.
        bridgeWebViewClient.registerHandler("showNavBar", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============showNavBar");
                if (data instanceof JSONObject) {
                    boolean show = ((JSONObject) data).optBoolean("show");
                    webviewCore.mWebviewCoreCallBack.showNavBar(show);
                }
            }
        });

        // Same contract as showNavBar: a missing "show" means false, which hides the close button.
        bridgeWebViewClient.registerHandler("showCloseButton", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============showCloseButton");
                if (data instanceof JSONObject) {
                    boolean show = ((JSONObject) data).optBoolean("show");
                    webviewCore.mWebviewCoreCallBack.showCloseButton(show);
                }
            }
        });

        // Only sets the flag on the WebviewCore and sends no reply. Nothing in this file sets it
        // back to false, so once a page calls this, the flag stays set for that WebviewCore.
        bridgeWebViewClient.registerHandler("setOnBackClick", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============setOnBackClick");
                webviewCore.mOnBackClickCallBack = true;
            }
        });

        // Converts the JSONObject back to a string and deserializes it into NavigationStyleInfo.
        // Any exception is caught and printed, so a malformed payload leaves the navigation bar
        // unchanged and the page gets no reply.
        bridgeWebViewClient.registerHandler("setNavigationBar", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d("devuser-WebViewNaviManager-" + TAG, "==============setNavigationBar" + data);
                if (data instanceof JSONObject) {
                    try {
                        NavigationStyleInfo navigationStyleInfo = JsonUtils.deserialize(((JSONObject) data).toString(), NavigationStyleInfo.class);
                        webviewCore.mWebviewCoreCallBack.onSetNavigationBar(navigationStyleInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Deserializes the payload into RightOptionButtonInfo and hands it to the page UI
        // callback. This call has no try block around it.
        bridgeWebViewClient.registerHandler("setRightOptionButton", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============setRightOptionButton, data:" + data);
                if (data instanceof JSONObject) {
                    RightOptionButtonInfo rightOptionButtonInfo = JsonUtils.deserialize(((JSONObject) data).toString(), RightOptionButtonInfo.class);
                    webviewCore.mWebviewCoreCallBack.onSetRightOptionButton(rightOptionButtonInfo);
                }
            }
        });
        // Here the default of false is spelled out, and the UI callback is null-checked before
        // use, so a page without a callback object ignores the request.
        bridgeWebViewClient.registerHandler("showRightOptionButton", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============showRightOptionButton");
                if (data instanceof JSONObject) {
                    boolean show = ((JSONObject) data).optBoolean("show", false);
                    if (webviewCore.mWebviewCoreCallBack != null) {
                        webviewCore.mWebviewCoreCallBack.showRightOptionButton(show);
                    }
                }
            }
        });
        // Deserializes the payload into PopMenuInfo and passes it as is to the UI callback, which
        // shows the menu.
        bridgeWebViewClient.registerHandler("showPopMenu", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============showPopMenu");
                if (data instanceof JSONObject) {
                    PopMenuInfo popMenuInfo = JsonUtils.deserialize(((JSONObject) data).toString(), PopMenuInfo.class);
                    webviewCore.mWebviewCoreCallBack.showPopMenu(popMenuInfo);
                }
            }
        });
        // Opens a new page. When needPopWindow is true, the current page is finished first, then
        // the target is opened from the same mContext. A url starting with "http" (which also
        // matches "https") opens in a new webview and receives the whole JSON object. Anything
        // else, including an empty url, is routed natively by UrlRouter together with
        // needClearStack.
        bridgeWebViewClient.registerHandler("pushWindow", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============pushWindow");
                JSONObject jsonObject = null;
                if (data instanceof JSONObject) {
                    jsonObject = (JSONObject) data;
                    String url = jsonObject.optString("url");
                    boolean needClearStack = jsonObject.optBoolean("needClearStack", false);
                    String backBehavior = jsonObject.optString("backBehavior");

                    // The default is false, so the current page stays open unless the caller asks
                    // to close it.
                    boolean needPopWindow = jsonObject.optBoolean("needPopWindow");
                    if (needPopWindow) {
                        //需要关闭当前webview
                        webviewCore.mWebviewCoreCallBack.onPageFinish();
                    }
                    // The looked-up value is only stored in a local and is not passed anywhere.
                    if (!TextUtils.isEmpty(backBehavior)) {
                        String backUrl = jsonObject.optString("backBehavior", backBehavior);
                    }

                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        WebviewHelper.goToWebview(webviewCore.mContext, jsonObject);
                    } else {
                        UrlRouter urlRouter = new UrlRouter(webviewCore.mContext);
                        urlRouter.router(url, needClearStack);
                    }
                }
            }
        });
        // Finishes the current page through the UI callback, whatever the payload, and sends no
        // reply.
        bridgeWebViewClient.registerHandler("popWindow", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============popWindow");
                webviewCore.mWebviewCoreCallBack.onPageFinish();
            }
        });

        // Walks AppManager.activityStack from the top and finishes each WebviewActivity until the
        // first activity of another type. Example: with the stack [Main, Detail, Web, Web], both
        // Web entries are popped and finished and Detail stays on top. An empty stack does
        // nothing.
        bridgeWebViewClient.registerHandler("popAllWindow", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============popAllWindow");
                Stack<Activity> mActivityStack = AppManager.activityStack;
                while (!mActivityStack.isEmpty()) {
                    // This local shadows the registerNewHandlers activity parameter only inside
                    // this method.
                    Activity activity = mActivityStack.peek();
                    if (activity instanceof WebviewActivity) {
                        // The entry is popped from the stack here as well as finished, so the next
                        // peek sees the activity below it.
                        activity = mActivityStack.pop();
                        activity.finish();
                    } else {
                        break;
                    }
                }
            }
        });

        // Closes up to delta activities from the top of AppManager.activityStack, with a default
        // of 1. It stops early when the stack is empty or the top activity's simple class name is
        // "MainActivity", so that screen is not closed by this handler. Example: delta 3 with
        // [MainActivity, A, B] finishes B and A, then breaks. A delta of 0 or less closes nothing.
        bridgeWebViewClient.registerHandler("navigateBack", (data, callback) -> {
            LogUtils.d(TAG, "==============navigateBack, data:" + data);
            if (data instanceof JSONObject) {
                int delta = ((JSONObject) data).optInt("delta", 1);
                Stack<Activity> mActivityStack = AppManager.activityStack;
                for (int i = 0; i < delta; i++) {
                    if (!mActivityStack.isEmpty() && !"MainActivity".equals(mActivityStack.peek().getClass().getSimpleName())) {
                        Activity topActivity = mActivityStack.pop();
                        topActivity.finish();
                    } else {
                        break;
                    }
                }
            }
        });

        // enable stays null when the key is absent, so the callee receives null instead of false.
        // reset defaults to false. The payload must be a JSONObject for the UI callback to run.
        bridgeWebViewClient.registerHandler("setPullDownRefresh", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============setPullDownRefresh, data:" + data);
                Boolean enable = null;
                boolean reset = false;
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    if (jsonObject.has("enable")) {
                        enable = jsonObject.optBoolean("enable");
                    }
                    reset = jsonObject.optBoolean("reset");
                    webviewCore.mWebviewCoreCallBack.setPullDownRefresh(enable, reset);
                }
            }
        });
        // Shows a two-button dialog and replies {"confirm": true} or {"confirm": false} depending
        // on which button is pressed. With a non-JSON payload, no dialog appears and no reply is
        // sent. Tapping outside does not dismiss the dialog, so the reply comes only from a
        // button.
        bridgeWebViewClient.registerHandler("confirm", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============confirm");
                String title = "";
                String content = "";
                String cancelButtonText = "";
                String confirmButtonText = "";
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    title = jsonObject.optString("title");
                    content = jsonObject.optString("content");
                    cancelButtonText = jsonObject.optString("cancelButtonText");
                    confirmButtonText = jsonObject.optString("confirmButtonText");
                    final CustomDialog customDialog;
                    // The dialog constructor is chosen by comparing the host application's package
                    // name with a fixed value. Every other package gets the three-argument form.
                    if ("com.renmera.fitness".equals(webviewCore.mContext.getPackageName())) {
                        customDialog = new CustomDialog(webviewCore.mContext, CustomDialog.NORMAL_TYPE);
                    } else {
                        customDialog = new CustomDialog(webviewCore.mContext, CustomDialog.NORMAL_TYPE, true);
                    }
                    customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                        @Override
                        public void onDialogConfirmClick(View v, CustomDialog dialog) {
                            Map<String, Boolean> map = new HashMap<>();
                            map.put("confirm", true);
                            callback.callback(map);
                        }
                    });

                    customDialog.setCancleListener(new OnDialogCancleClickListener() {
                        @Override
                        public void onDialogCancleClick(View v, CustomDialog dialog) {
                            Map<String, Boolean> map = new HashMap<>();
                            map.put("confirm", false);
                            callback.callback(map);
                        }
                    });
                    // The dialog is shown first, and the title, content and button texts are
                    // applied afterwards on the showing dialog.
                    customDialog.show();
                    customDialog.setTitle(title);
                    customDialog.setContent(content);
                    customDialog.setConfirmText(confirmButtonText);
                    customDialog.setCancelText(cancelButtonText);
                    customDialog.setCanceledOnTouchOutside(false);
                }
            }
        });

        // Single-button variant of confirm. The cancel button is hidden, outside taps do not
        // dismiss it, and pressing the button replies with an empty map. So the page only learns
        // that the alert was closed.
        bridgeWebViewClient.registerHandler("alert", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============alert");
                String title = "";
                String content = "";
                String buttonText = "";
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    title = jsonObject.optString("title");
                    content = jsonObject.optString("content");
                    buttonText = jsonObject.optString("buttonText");
                    final CustomDialog customDialog;
                    if ("com.renmera.fitness".equals(webviewCore.mContext.getPackageName())) {
                        customDialog = new CustomDialog(webviewCore.mContext, CustomDialog.NORMAL_TYPE);
                    } else {
                        customDialog = new CustomDialog(webviewCore.mContext, CustomDialog.NORMAL_TYPE, true);
                    }
                    customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                        @Override
                        public void onDialogConfirmClick(View v, CustomDialog dialog) {
                            Map<String, Boolean> map = new HashMap<>();
                            callback.callback(map);
                        }
                    });
                    customDialog.show();
                    customDialog.setTitle(title);
                    customDialog.setContent(content);
                    customDialog.setConfirmText(buttonText);
                    customDialog.showCancelButton(false);
                    customDialog.setCanceledOnTouchOutside(false);
                }
            }
        });
        // Only a duration of exactly 2000 selects the short toast. Any other value, including a
        // missing one (0), selects the long toast. Example: 1500 and 3000 both show a long toast.
        bridgeWebViewClient.registerHandler("showToast", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============showToast");
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String content = jsonObject.optString("content");
                    int duration = jsonObject.optInt("duration");
                    if (duration == 2000) {
                        ToastUtil.showShort(content);
                    } else {
                        ToastUtil.showLong(content);
                    }
                }
            }
        });
        // Writes the "text" value to the system clipboard through the application context, so it
        // does not depend on the page activity. It replies {"success": hasPrimaryClip()} after the
        // write, or {"success": false} when the clipboard service is unavailable. With a non-JSON
        // payload, no reply is sent.
        bridgeWebViewClient.registerHandler("setClipboard", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============setClipboard");
                if (data instanceof JSONObject) {
                    ClipData clipData = ClipData.newPlainText("", ((JSONObject) data).optString("text"));
                    ClipboardManager clipboardManager = (ClipboardManager) SdkConfig.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    Map<String, Boolean> map = new HashMap<>();
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        map.put("success", clipboardManager.hasPrimaryClip());
                        callback.callback(map);
                    } else {
                        map.put("success", false);
                        callback.callback(map);
                    }
                }
            }
        });
        // Opens the gallery route only when urls is non-empty. The list is copied into an
        // ArrayList because Bundle.putStringArrayList requires that type. index is passed through
        // without a range check, and no reply is sent.
        bridgeWebViewClient.registerHandler("previewImage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============previewImage");
                if (data instanceof JSONObject) {
                    Object parsed = JsonUtils.deserialize(((JSONObject) data).toString(), PreviewImageInfo.class);
                    PreviewImageInfo previewImageInfo = null;
                    if (parsed != null && parsed instanceof PreviewImageInfo) {
                        previewImageInfo = (PreviewImageInfo) parsed;
                    }
                    if (previewImageInfo != null && previewImageInfo.urls != null && previewImageInfo.urls.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("allow_save_pic", true);
                        bundle.putInt("Look_Image_List_Position", previewImageInfo.index);
                        ArrayList<String> stringArrayList = new ArrayList<>(previewImageInfo.urls);
                        Log.e("aaaaa", "request: index is =============" + previewImageInfo.index);

                        bundle.putStringArrayList("Look_Image_List", stringArrayList);

                        RouterHelper.goRouter(webviewCore.mContext, "/gallery/lookPic", bundle);
                    }
                }
            }
        });
        // Asks the UI callback to build a long image of the web page and save it. The payload is
        // ignored and no reply is sent.
        bridgeWebViewClient.registerHandler("savePageContent", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============savePageContent");
                if (webviewCore.mWebviewCoreCallBack != null) {
                    webviewCore.mWebviewCoreCallBack.buildWebViewLongImageAndSave();
                }
            }
        });
        // Keeps the callback on the WebviewCore before launching the scanner, so the scan result
        // can be returned to the page later from outside this handler. The callback is kept even
        // when the payload is not a JSONObject, in which case the scanner is not launched.
        bridgeWebViewClient.registerHandler("scan", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============scan");
                webviewCore.mQrCodeCallBack = callback;
                if (data instanceof JSONObject) {
                    boolean needResult = ((JSONObject) data).optBoolean("needResult", false);
                    // needResult defaults to false when absent.
                    QRCodeScannerActivity.goToQrCodeScanner(webviewCore.mContext, needResult, 3);
                }
            }
        });
        // Passes the "phoneNum" string, empty when missing, to WebviewHelper.callPhone. No reply
        // is sent.
        bridgeWebViewClient.registerHandler("callPhoneNumber", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============callPhoneNumber");
                if (data instanceof JSONObject) {
                    String phoneNum = ((JSONObject) data).optString("phoneNum");
                    WebviewHelper.callPhone(webviewCore.mContext, phoneNum);
                }
            }
        });
        // Reads the location options and hands them to relocation. timeout arrives in seconds and
        // is converted to milliseconds. Example: the default 6 becomes 6000, and 10 becomes 10000.
        // If the location service is off and showDialog is true, a settings dialog is shown and
        // the handler returns without replying, so the page gets no answer for that call. If the
        // service is off and showDialog is false, it still attempts to locate.
        bridgeWebViewClient.registerHandler("getGeoLocation", new WVJBWebViewClient.WVJBHandler() {
            @SuppressWarnings("all")
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============getGeoLocation");
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;

                    int requestType = jsonObject.optInt("requestType", 0);      //0只获取一次经纬度就返回,1等待GPS返回高精度坐标,默认为0
                    int timeout = jsonObject.optInt("timeout", 6) * 1000;                 //超时时间
                    int cacheTime = jsonObject.optInt("cacheTime", 30);           // 缓存时间，当前未使用
                    boolean showDialog = jsonObject.optBoolean("showDialog");   //当GPS未开启时是否显示系统GPS开启提示, 默认为FALSE

                    if (!LKLocationManager.getInstance().isGPSOpen(activity) && showDialog) {
                        CustomDialog customDialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
                        customDialog.show();
                        customDialog.setTitle("系统定位服务已关闭");
                        customDialog.setContent("星跃健身需要您的位置信息，为您提供准确的服务");
                        customDialog.setConfirmText("去设置");
                        customDialog.showCancelButton(false);
                        // The only button opens the system location-source settings for a result
                        // tagged with GPS_REQUEST_CODE. The dialog offers no cancel button.
                        customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                            @Override
                            public void onDialogConfirmClick(View v, CustomDialog dialog) {
                                Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(gpsIntent, GPS_REQUEST_CODE);
                            }
                        });
                        return;
                    }
                    LogUtils.i(TAG, "==============getLocation requestType  = " + requestType);
                    relocation(activity, showDialog, callback, requestType, timeout, webviewCore);
                }
            }
        });
        // Opens the map screen at the given point. longitude and latitude arrive as strings and
        // are parsed to doubles. A missing, empty or non-numeric value throws
        // NumberFormatException, which ends the handler silently without opening the map. Example:
        // {"longitude":"121.47","latitude":"31.23"} opens the map, while "" for either field
        // returns early.
        bridgeWebViewClient.registerHandler("openGeoLocation", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============openGeoLocation");
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    String longitude = jsonObject.optString("longitude");
                    String latitude = jsonObject.optString("latitude");
                    String title = jsonObject.optString("title");
                    String desc = jsonObject.optString("desc");

                    MapInfo info;
                    try {
                        // The MapInfo constructor takes longitude first, then latitude.
                        info = new MapInfo(Double.parseDouble(longitude), Double.parseDouble(latitude), title);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    info.setDesc(desc);
                    LKMapManager.goToMap(webviewCore.mContext, info);
                }
            }
        });
        // Installs a right option button holding one item with divisive set to 1, then sets
        // mOnShareClickCallBack on the WebviewCore. The payload is ignored.
        bridgeWebViewClient.registerHandler("setOnShareClick", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============setOnShareClick");
                RightOptionButtonInfo.OptionButtonBean optionButtonBean = new RightOptionButtonInfo.OptionButtonBean();
                optionButtonBean.divisive = 1;
                RightOptionButtonInfo rightOptionButtonInfo = new RightOptionButtonInfo();
                List<RightOptionButtonInfo.OptionButtonBean> optionButtonBeanList = new ArrayList<>();
                optionButtonBeanList.add(optionButtonBean);
                rightOptionButtonInfo.items = optionButtonBeanList;

                webviewCore.mWebviewCoreCallBack.onSetRightOptionButton(rightOptionButtonInfo);
                webviewCore.mOnShareClickCallBack = true;
            }
        });
        // delay is in milliseconds. A missing or zero delay shows loading at once. Any other value
        // posts the start onto the decor view after that many milliseconds, and only while the
        // activity is not finishing. Example: {"delay":300} shows loading about 300 ms later.
        bridgeWebViewClient.registerHandler("showLoading", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============showLoading");
                int delay = 0;
                if (data instanceof JSONObject) {
                    delay = ((JSONObject) data).optInt("delay");
                }
                if (delay == 0) {
                    if (webviewCore.mWebviewCoreCallBack != null) {
                        webviewCore.mWebviewCoreCallBack.onStartLoading();
                    }
                } else {
                    if (webviewCore.mContext != null && !webviewCore.mContext.isFinishing()) {
                        webviewCore.mContext.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The callback is checked again when the delayed task runs,
                                // because it may have been cleared during the delay.
                                if (webviewCore.mWebviewCoreCallBack != null) {
                                    webviewCore.mWebviewCoreCallBack.onStartLoading();
                                }
                            }
                        }, delay);
                    }
                }
            }
        });
        // Stops the loading indicator at once. The payload is ignored.
        bridgeWebViewClient.registerHandler("hideLoading", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============hideLoading");
                if (webviewCore.mWebviewCoreCallBack != null) {
                    webviewCore.mWebviewCoreCallBack.onStopLoading();
                }
            }
        });

        // Replies with whatever BridgePermissionHelper returns for the app's authorization
        // settings, without checking the callback for null.
        bridgeWebViewClient.registerHandler("getAppAuthorizeSetting", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.e(TAG, "getAppAuthorizeSetting");
                Object map = BridgePermissionHelper.INSTANCE.getAppAuthorizeSetting();
                callback.callback(map);
            }
        });
        // If BridgePermissionHelper starts a permission request, the reply comes from that
        // request's result callback and the handler returns. Otherwise, a "permission" value of
        // "notice" opens the notification settings. Every other case opens the app's system
        // settings, including a non-JSON payload. Neither settings path sends a reply.
        bridgeWebViewClient.registerHandler("openAppAuthorizeSetting", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.e(TAG, "openAppAuthorizeSetting, data:" + data);
                if (data instanceof JSONObject) {
                    if (BridgePermissionHelper.INSTANCE.requestPermissionIfNeed((JSONObject) data, result -> {
                        callback.callback(result);
                    })) {
                        // 有权限需要申请时，由申请结果回调返回
                        return;
                    } else {
                        String permission = ((JSONObject) data).optString("permission", "");
                        if (!TextUtils.isEmpty(permission) && "notice".equals(permission)) {
                            BridgePermissionHelper.INSTANCE.openNoticeSetting();
                            return;
                        }
                    }
                }
                BridgePermissionHelper.INSTANCE.openSystemSetting();

            }
        });
        // Same behaviour as the savePageContent handler registered above: it asks the UI callback
        // to build and save the long page image.
        bridgeWebViewClient.registerHandler("savePageContent", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============savePageContent");
                if (webviewCore.mWebviewCoreCallBack != null) {
                    webviewCore.mWebviewCoreCallBack.buildWebViewLongImageAndSave();
                }
            }
        });

        // Forwards the raw payload, whatever its type, with the activity to
        // WebviewHelper.moduleUpgrade.
        bridgeWebViewClient.registerHandler("appModuleUpdate", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============appModuleUpdate");
                WebviewHelper.moduleUpgrade(activity, data);
            }
        });

        // Without an activity, no permission can be requested, so it returns without replying.
        // Otherwise, fetchAppLocation replies on every path.
        bridgeWebViewClient.registerHandler("fetchAppLocation", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============fetchAppLocation  data:" + data);
                if(activity == null) return;
                fetchAppLocation(activity, callback);
            }
        });

        // Resolves the provider registered at the ARouter path "/login/alipayAuth" and wraps the
        // bridge callback in a JSbridgeCallbackService, so the provider's result reaches the page.
        // moduleName is only logged.
        bridgeWebViewClient.registerHandler("alipayAuth", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============alipayAuth  data:" + data);
                if (data instanceof JSONObject) {
                    String moduleName = ((JSONObject) data).optString("moduleName");
                    LogUtils.d(TAG, "moduleName:" + moduleName);
                    IAlipayAuthProvider iAlipayAuthProvider = (IAlipayAuthProvider) ARouter.getInstance().build("/login/alipayAuth").navigation();
                    JSbridgeCallbackService jSbridgeCallbackService = new JSbridgeCallbackService(callback);
                    iAlipayAuthProvider.alipayAuth(activity, jSbridgeCallbackService);
                }
            }
        });

        // Previews one item from a mixed list of media. Nothing happens when parsing fails, when
        // the list is empty, or when index is outside 0..size-1. If the selected item is a video,
        // a single-video player opens. If it is an image, a gallery opens over only the image
        // items.
        bridgeWebViewClient.registerHandler("previewMedia", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============previewMedia  data:" + data);
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    Object parsed = JsonUtils.deserialize(jsonObject.toString(), PreviewMediaInfo.class);
                    PreviewMediaInfo previewMediaInfo = null;
                    if (parsed != null && parsed instanceof PreviewMediaInfo) {
                        previewMediaInfo = (PreviewMediaInfo) parsed;
                    }
                    // These range checks make the get at index below safe against
                    // IndexOutOfBoundsException.
                    if (previewMediaInfo == null || previewMediaInfo.items == null || previewMediaInfo.items.size() <= 0
                            || previewMediaInfo.index < 0 || previewMediaInfo.index >= previewMediaInfo.items.size()) {
                        return;
                    }
                    PreviewMediaInfo.MediaBean mediaBean = previewMediaInfo.items.get(previewMediaInfo.index);
                    if (mediaBean.type == PreviewMediaInfo.VIDEO) {
                        // 视频
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", mediaBean.videoUrl);
                        RouterHelper.goRouter(webviewCore.mContext, "/video/singleVideoPlayer", bundle);
                    } else if (mediaBean.type == PreviewMediaInfo.IMAGE) {
                        // 图片
                        List<String> imgs = new ArrayList<>();
                        // curIndex turns the position among all items into a position among images
                        // only. Example: items [image A, video, image B] with index 2 give imgs
                        // [A, B] and curIndex 1.
                        int curIndex = 0;
                        for (int i = 0; i < previewMediaInfo.items.size(); i++) {
                            if (previewMediaInfo.items.get(i).type == PreviewMediaInfo.IMAGE) {
                                imgs.add(previewMediaInfo.items.get(i).imageUrl);
                            }
                            if (i == previewMediaInfo.index) {
                                curIndex = imgs.size() - 1;
                            }
                        }
                        // Because the selected item is itself an image, it was added before
                        // curIndex was set, so curIndex is in range here. Items of any other type
                        // open nothing.
                        if (curIndex >= 0 && curIndex < imgs.size()) {
                            PhotoSelectorJumpUtil.goToGalleryActivity(activity, imgs, curIndex);
                        }
                    }
                }
            }
        });

        // Lets the user pick a video of at most maxSecond seconds and upload it. maxSecond is 0
        // when missing. The upload result is forwarded to the page when a callback exists.
        bridgeWebViewClient.registerHandler("selectVideo", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============selectVideo  data:" + data);
                if (data instanceof JSONObject) {
                    int maxSecond = ((JSONObject) data).optInt("maxSecond");
                    SelectVideoHelperActivity.selectVideoPhotoAlbumThenUpload(activity, maxSecond, new VideoUploadManager.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            LogUtils.e(TAG, "selectVideo callback=" + data.toString());
                            if (callback != null) {
                                callback.callback(data);
                            }
                        }
                    });
                }
            }
        });

        // Looks up a service by a fixed name through LKCall and casts it to a Kotlin Function2. It
        // passes the payload and a Function1 that forwards each received value to the page. A
        // failed lookup, a failed cast or a null service is caught and printed, and no reply is
        // sent.
        bridgeWebViewClient.registerHandler("coinTask", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                LogUtils.d(TAG, "==============coinTask  data:" + data);
                try {
                    if (data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        Function2<JSONObject, Function1<? super Object, Unit>, Unit> call = (Function2<JSONObject, Function1<? super Object, Unit>, Unit>) LKCall.INSTANCE.findService("leoaobns/taskCenter");
                        call.invoke(jsonObject, new Function1<Object, Unit>() {

                            @Override
                            public Unit invoke(Object receiveData) {
                                if (callback != null) {
                                    callback.callback(receiveData);
                                    LogUtils.d(TAG, "callback  data:" + receiveData);
                                }
                                // A Java implementation of Function1 returning Unit may return
                                // null. The value is not used.
                                return null;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Saves the "data" value under "key" through BridgeDataHelper. A missing key becomes the
        // empty string, and a missing "data" gives null. No reply is sent.
        bridgeWebViewClient.registerHandler("setStorage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        String key = jsonObject.optString("key");
                        Object value = jsonObject.opt("data");
                        BridgeDataHelper.getInstance().saveInDisk(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Replies {"data": value} for the stored key. Because org.json's put with a null value
        // removes the mapping, an absent value produces an empty object {}.
        bridgeWebViewClient.registerHandler("getStorage", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        String key = jsonObject.optString("key");
                        try {
                            JSONObject result = new JSONObject();
                            Object valueObj = BridgeDataHelper.getInstance().getFromDisk(key);
                            result.put("data", valueObj);
                            if (callback != null) {
                                callback.callback(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Requests the location permission, then fetches one location. Every path replies when a
     * callback exists. On success it sends {"success": true, "lng", "lat"}, using "0" for both
     * when the address is null. On failure or denial it sends {"success": false, "lng": "0",
     * "lat": "0"}. Coordinates are sent as strings. Example: lng 121.47 is sent as "121.47".
     */
    private static void fetchAppLocation(Activity activity, WVJBWebViewClient.WVJBResponseCallback callback) {
        LkPermissionManager.requestPermission(activity, new LkPermissionManager.PermissionResultCallBack() {

            @Override
            public void onGranted(List<String> permissionsGranted) {
                LKLocationManager.getInstance().getLocation(TAG, new LKLocationManager.ILocationCallback() {
                    @Override
                    public void onSuccess(LKAddress lkAddress) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("success", true);
                            // A successful lookup may still give a null address, which is reported
                            // as success with zero coordinates.
                            if (lkAddress == null) {
                                jsonObject.put("lng", "0");
                                jsonObject.put("lat", "0");
                            } else {
                                jsonObject.put("lng", String.valueOf(lkAddress.lng));
                                jsonObject.put("lat", String.valueOf(lkAddress.lat));
                            }
                            LogUtils.d(TAG, "jsonObject:" + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.callback(jsonObject);
                        }
                    }

                    @Override
                    public void onFail() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("success", false);
                            jsonObject.put("lng", "0");
                            jsonObject.put("lat", "0");
                            LogUtils.d(TAG, "jsonObject:" + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.callback(jsonObject);
                        }
                    }
                }, true);
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                LogUtils.d(TAG, "定位权限->onDenied");
                // When location has been denied permanently, a dialog pointing to the settings is
                // shown before the failure reply.
                if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION)) {
                    LkPermissionManager.showSettingDialog(activity, "星跃健身需要您的位置信息，为您提供准确的服务");
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success", false);
                    jsonObject.put("lng", "0");
                    jsonObject.put("lat", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.callback(jsonObject);
                }
            }
        }, LKPermissionConstant.LOCATION);
    }


    /**
     * Serves getGeoLocation after the permission request, which uses showDialog. With requestType
     * 0, it does a one-shot lookup with the timeout in milliseconds and replies {"longitude",
     * "latitude"} as strings. If that fails, it falls back to the platform's last known location.
     * With any other requestType, it stores the callback in webviewCore.mLocationCallBack and
     * starts a lookup without a listener, so the reply is sent from outside this file. Denial
     * replies with failure.
     */
    private static void relocation(final Activity activity, final boolean showDialog, final WVJBWebViewClient.WVJBResponseCallback callback, final int requestType, final int timeout, final WebviewCore webviewCore) {
        LkPermissionManager.requestPermission(activity, new LkPermissionManager.PermissionResultCallBack() {

            @Override
            public void onGranted(List<String> permissionsGranted) {
                if (requestType == 0) {
                    LKLocationManager.getInstance().getJSLocation(TAG, timeout, false, new LKLocationManager.OnlyCoordinateListener() {
                        @Override
                        public void onResult(AMapLocation amapLocation) {
                            // Only an error code of LOCATION_SUCCESS counts as success. A null
                            // result or any other code falls through to the platform fallback.
                            if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("longitude", "" + amapLocation.getLongitude());
                                map.put("latitude", "" + amapLocation.getLatitude());
                                WebviewHelper.doCallBack(callback, map);
                            } else {
                                // The fallback runs only when fine location is granted. Otherwise,
                                // the page gets the failure reply.
                                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    // 地图定位失败，尝试获取手机GPS定位
                                    LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                                    if (locationManager != null) {
                                        try {
                                            List<String> providers = locationManager.getProviders(true);
                                            if (providers != null) {
                                                String locationProvider = "";
                                                // GPS is preferred over the network provider when
                                                // both are enabled. If neither is enabled, the
                                                // provider stays empty.
                                                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                                                    // 如果是GPS
                                                    locationProvider = LocationManager.GPS_PROVIDER;
                                                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                                                    // 如果是Network
                                                    locationProvider = LocationManager.NETWORK_PROVIDER;
                                                }

                                                // Any exception thrown by these lookups is caught
                                                // below and answered as a failure, so the page still
                                                // gets exactly one reply on this path.
                                                Location location = locationManager.getLastKnownLocation(locationProvider);
                                                if (location != null) {
                                                    Map<String, Object> map = new HashMap<>();
                                                    map.put("longitude", "" + location.getLongitude());
                                                    map.put("latitude", "" + location.getLatitude());
                                                    WebviewHelper.doCallBack(callback, map);
                                                } else {
                                                    WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                                                }

                                            } else {
                                                WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                                        }
                                    } else {
                                        WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                                    }
                                } else {
                                    WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                                }
                            }
                        }
                    });
                } else {
                    // The callback is stored on the WebviewCore before the lookup starts, so a
                    // result arriving later through that object can find it.
                    webviewCore.mLocationCallBack = callback;
                    LKLocationManager.getInstance().getJSLocation(TAG, timeout);
                }
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                // The failure reply is sent before any settings dialog, so the page is answered
                // even while the dialog is open.
                WebviewHelper.onlyCallback(callback, false, "获取地址失败");
                if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION)) {
                    LkPermissionManager.showSettingDialog(activity, "星跃健身需要您的位置信息，为您提供准确的服务");
                }
            }
        }, showDialog, LKPermissionConstant.LOCATION);
    }


}
