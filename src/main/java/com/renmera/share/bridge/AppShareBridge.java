/*
 * Handles the SocialShare bridge call by starting a share on the top activity. showShareMenu takes
 * one of three routes: a single-poster screen opened through the router, the share menu activity
 * that reports its result as a broadcast, or a direct share to one named channel that reports
 * through a UMShareListener. The broadcast path ends in the callback via ShareResultReceiver, and
 * the direct path ends there via onlyCallback. The shareResultReceiver field holds at most one
 * registered receiver at a time.
 */
package com.renmera.share.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.router.RouterHelper;
import com.common.business.utils.permission.LKActionUtil;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.utils.UrlUtils;
import com.renmera.share.ShareActivity;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.util.ShareManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareBridge extends RenmeraBridgeModule {

    private static final String TAG = "AppShareBridge";

    /**
     * Only the poster route returns early, and it does so without answering callBack; every other
     * route first builds a ShareTemp from the JSON.
     */
    @BridgeMethod(module = "SocialShare", params = {"title", "desc", "link", "imgUrl","showShareMask", "shareType", "preImageInfo.isSupportClubShare",
            "beforeShareUIType",
            "preImageInfo", "preImageInfo.imageUrl", "preImageInfo.useDefaultQRArea", "preImageInfo.qrTitle","preImageInfo.qrSubTitle", "preImageInfo.qrUrl", "preImageInfo.pageTitle"})
    public void showShareMenu(JSONObject json, final BridgeCallBack callBack) {
        // optJSONObject returns null when the key is missing or is not an object, which sends the
        // call down the normal share path even when beforeShareUIType is "1".
        JSONObject preImageInfo = json.optJSONObject("preImageInfo");

        //分享 起始界面 ： 1为  单张海报分享
        //其他为普通分享，例如H5 长图，H5 链接分享等
        String beforeShareUIType = json.optString("beforeShareUIType");
        // Fetched once and used for routing, for receiver registration and for the direct
        // mini-program and album calls; the link and picture helpers look up the top activity
        // again when they run.
        Activity topActivity = AppManager.getAppManager().getTopActiveActivity();
        if ("1".equals(beforeShareUIType) && preImageInfo!=null) {
            String pageTitle = preImageInfo.optString("pageTitle");
            // isSupportClubShare defaults to true when absent, while the other opt calls give
            // false or "" for missing keys.
            boolean isSupportClubShare = preImageInfo.optBoolean("isSupportClubShare",true);
            String imageUrl = preImageInfo.optString("imageUrl");
            boolean useDefaultQRArea = preImageInfo.optBoolean("useDefaultQRArea");
            String qrTitle = preImageInfo.optString("qrTitle");
            String qrSubTitle = preImageInfo.optString("qrSubTitle");
            String qrUrl = preImageInfo.optString("qrUrl");

            Bundle bundle = new Bundle();
            bundle.putString("pageTitle",pageTitle);
            bundle.putBoolean("isSupportClubShare",isSupportClubShare);
            bundle.putString("imageUrl",imageUrl);
            bundle.putString("qrTitle",qrTitle);
            bundle.putString("qrSubTitle",qrSubTitle);
            bundle.putString("qrUrl",qrUrl);
            bundle.putBoolean("useDefaultQRArea",useDefaultQRArea);

            // All poster parameters travel in the Bundle to the router target.
            RouterHelper.goRouter(topActivity, "/share/shareOnePic", bundle);
            return;
        }

        // Defaults: link share (0), show the menu, and show the share mask.
        int shareType = json.optInt("shareType", 0);
        boolean showMenu = json.optBoolean("showMenu", true);
        boolean showShareMask = json.optBoolean("showShareMask", true);
        ShareTemp shareTemp = new ShareTemp();
        // With shareType 1 the link stays null, so isValidShare on this ShareTemp returns false.
        if (1 != shareType) {
            shareTemp.shareUrl = json.optString("link");
        }
        shareTemp.imageUrl = json.optString("imgUrl");
        // If either decode throws, both title and desc fall back to their raw strings, not only
        // the one that failed.
        try {
            shareTemp.shareTitle = UrlUtils.strDecode(json.optString("title"));
            shareTemp.content = UrlUtils.strDecode(json.optString("desc"));
        } catch (IllegalArgumentException e) {
            shareTemp.shareTitle = json.optString("title");
            shareTemp.content = json.optString("desc");
        }
        String channel = json.optString("channel");
        LogUtils.i(TAG, "===================doShareAction channel = " + channel + " showMenu = " + showMenu);
        if (showMenu) {
            if(shareType == 2) {
                // The mini-program params are attached only when the JSON holds a wxMiniPro
                // object; otherwise the field stays null.
                ShareTemp.WXMINIProgramParamsBean wxminiProgramParamsBean = parseWXMiniPro(shareTemp,json);
                if (wxminiProgramParamsBean != null) {
                    shareTemp.wxminiProgramParamsBean = wxminiProgramParamsBean;
                }
            }

            // Results come back as "share success" or "share fail" broadcasts, which the receiver
            // turns into the bridge callback. Each menu call unregisters any earlier receiver and
            // assigns a new one to this field. A receiver unregisters itself after its first
            // result, and release unregisters whichever one the field holds.
            if (shareResultReceiver != null) {
                unregisterShareResultReceiver(shareResultReceiver);
            }
            shareResultReceiver = new ShareResultReceiver(callBack);
            // The receiver is unregistered from the same context it was registered on, so that
            // context is kept with it.
            shareResultReceiver.registeredContext = topActivity;
            IntentFilter filter = new IntentFilter();
            filter.addAction("share success");
            filter.addAction("share fail");
            // The receiver listens only for the two literal actions "share success" and "share
            // fail".
            topActivity.registerReceiver(shareResultReceiver, filter);
            ShareManager.goToShareActivity(topActivity, shareTemp, false, true, showShareMask);
        } else {
            // When the channel string yields null, performLinkShare and performPictureShare do
            // nothing, and callBack is never answered.
            SHARE_MEDIA shareChannel = ShareActivity.parseShareChannel(json.optString("channel"));
            if (shareType == 2) {
                ShareTemp.WXMINIProgramParamsBean wxminiProgramParamsBean = parseWXMiniPro(shareTemp,json);
                if (wxminiProgramParamsBean != null) {
                    shareTemp.wxminiProgramParamsBean = wxminiProgramParamsBean;
                }
                // No listener is passed on this path, so callBack is not answered for mini-program
                // shares.
                ShareManager.shareWXMiniPro(topActivity, shareTemp);
            } else {
                if (shareType == 0) {
                    performLinkShare(callBack, shareTemp, shareChannel);
                } else {
                    // The literal channel "Albumn" saves the imgUrl picture instead of sharing it,
                    // and no callback follows.
                    if ("Albumn".equals(channel)) {
                        LKActionUtil.savePic(topActivity,json.optString("imgUrl"));
                    } else {
                        // Any shareType other than 0 and 2, such as 1, ends here when the channel
                        // is not the album.
                        performPictureShare(callBack, shareTemp, shareChannel);
                    }
                }
            }
        }
        LogUtils.i(TAG, "===================doShareAction 2");
    }

    /**
     * Does nothing for a null channel; otherwise it runs the picture share on the top activity's
     * UI thread. runOnUiThread runs at once if the caller is already on that thread and posts the
     * work otherwise. The listener turns a result into success, and an error or a cancel into
     * failure.
     */
    private void performPictureShare(final BridgeCallBack callBack, final ShareTemp shareTemp, final SHARE_MEDIA share_media) {
        if (share_media != null) {
            final Activity mContext = AppManager.getAppManager().getTopActiveActivity();
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.performPictureShare(mContext, true, share_media, shareTemp, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            ToastUtil.showShort("分享成功");
                            onlyCallback(callBack, true, "分享成功");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.showShort("分享失败");
                            onlyCallback(callBack, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            // A cancel is reported to the caller as the same failure as an error,
                            // but without a toast.
                            onlyCallback(callBack, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                        }
                    });
                }
            });
        }
    }

    /**
     * Follows the same steps and the same result mapping as performPictureShare, but sends the
     * ShareTemp as a link share.
     */
    private void performLinkShare(final BridgeCallBack callBack, final ShareTemp shareTemp, final SHARE_MEDIA share_media) {
        if (share_media != null) {
            final Activity mContext = AppManager.getAppManager().getTopActiveActivity();
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.performLinkShare(mContext, true, share_media, shareTemp, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            ToastUtil.showShort("分享成功");
                            onlyCallback(callBack, true, "分享成功");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.showShort("分享失败");
                            onlyCallback(callBack, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            onlyCallback(callBack, false, "分享失败");
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns null when there is no wxMiniPro object; keys missing inside it become "", false or 0
     * through the opt calls.
     */
    private ShareTemp.WXMINIProgramParamsBean parseWXMiniPro(ShareTemp shareTemp, JSONObject jsonObject) {
        JSONObject wxMiniPro = jsonObject.optJSONObject("wxMiniPro");
        if (wxMiniPro != null) {
            ShareTemp.WXMINIProgramParamsBean bean = new ShareTemp.WXMINIProgramParamsBean();
            bean.wxMiniProWebPageUrl = wxMiniPro.optString("wxMiniProWebPageUrl");
            bean.wxMiniProUserName = wxMiniPro.optString("wxMiniProUserName");
            bean.wxMiniProPath = wxMiniPro.optString("wxMiniProPath");
            bean.wxMiniProImageUrl = wxMiniPro.optString("wxMiniProImageUrl");
            bean.wxMiniProShareTicket = wxMiniPro.optBoolean("wxMiniProShareTicket");
            bean.wxMiniProType = wxMiniPro.optInt("wxMiniProType");
            return bean;
        }
        return null;
    }

    /**
     * Holds the receiver from the latest menu call, or null after it reported, was replaced or was
     * released.
     */
    ShareResultReceiver shareResultReceiver;

    /**
     * The field is cleared only when it still holds this same receiver, so an older receiver's
     * late result cannot drop a newer one.
     */
    private void unregisterShareResultReceiver(ShareResultReceiver receiver) {
        if (shareResultReceiver == receiver) {
            shareResultReceiver = null;
        }
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, and here that case is only logged.
            receiver.registeredContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtils.i(TAG, "share result receiver is not registered");
        }
    }

    /**
     * Does nothing for a null callback. Success sends {"errCode":0,"errMsg":msg} to onSuccess;
     * failure sends ErrorResult("300", msg) to onFail, and the JSON built for it is not passed on.
     */
    public void onlyCallback(BridgeCallBack callBack, boolean ret, String msg) {
        if (callBack == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // errMsg is added only when msg is non-empty, so an empty message gives just
            // {"errCode":0} or {"errCode":-1}.
            jsonObject.put("errCode", ret ? 0 : -1);
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put("errMsg", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // When building the JSON throws, it is rebuilt as a failure code, but ret still
            // decides which callback method runs.
            try {
                jsonObject.put("errCode", -1);
                if (!TextUtils.isEmpty(msg)) {
                    jsonObject.put("errMsg", msg);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if (ret) {
            callBack.onSuccess(jsonObject);
        } else {
            callBack.onFail(new ErrorResult( "300", msg));
        }
    }

    /**
     * 注销分享结果广播接收器
     *
     * @param context
     */
    public void release(Context context) {
        // Pass the context the receiver was registered on, which is the top activity at menu time.
        // The field is cleared afterwards, so a later call does nothing until the next menu call.
        if (shareResultReceiver != null) {
            context.unregisterReceiver(shareResultReceiver);
            shareResultReceiver = null;
        }
    }

    private void shareImage() {

    }

    /**
     * Turns the share activity's result broadcast into one bridge callback and keeps the context
     * it was registered on for unregistering.
     */
    class ShareResultReceiver extends BroadcastReceiver {
        BridgeCallBack callback;
        Context registeredContext;
        public ShareResultReceiver(BridgeCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering comes first, so each registration delivers at most one result even if
            // both actions arrive.
            unregisterShareResultReceiver(this);
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && callback != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The success payload is {"errorCode":0,"success":true}; it uses the key
                    // errorCode, unlike errCode in onlyCallback.
                    jsonObject.put("errorCode", 0);
                    if ("share success".equals(intent.getAction())) {
                        jsonObject.put("success", true);
                        callback.onSuccess(jsonObject);

                    } else {
                        jsonObject.put("success", false);
                        // Any action other than "share success" fails with code "300", and the
                        // action string itself is the message.
                        callback.onFail(new ErrorResult("300",intent.getAction()));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
