/*
 * Shares content described by a JavaScript map, either through the app's full share screen or
 * straight to one named channel, and reports the outcome through a React Native Promise.
 * getInstance returns one lazily created instance guarded by double-checked locking. shareToSNS
 * validates the input and fills a ShareTemp from shareInfo and an optional wxMiniPro map. It
 * rejects when the map is missing, when a nested map cannot be read, or when the channel is empty
 * without directFullShare. The full-share path waits for a broadcast from the share screen, while
 * the direct path starts the share on the UI thread and maps its listener callbacks to true or
 * false.
 */
package com.renmera.rn.rnmodule.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.renmera.rn.rnmodule.LKRNBErrorCodeEnum;
import com.renmera.rn.utils.RNDataProcessor;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.UrlUtils;
import com.renmera.share.ShareActivity;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.util.ShareManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 原生分享类
 *
 */
public class ShareToSNSHelper {

    private static final String TAG = "ShareToSNSHelper";

    /**
     * volatile so a thread that sees a non-null value in getInstance's unlocked first check also
     * sees a fully constructed object.
     */
    private static volatile ShareToSNSHelper sInstance;

    public static final String KEY_SHARE_SNS_CHANNEL = "channel";//channel
    public static final String KEY_SHARE_SNS_DIRECT_FULL_SHARE = "directFullShare";//bool
    public static final String KEY_SHARE_SNS_SHARE_INFO = "shareInfo";//map

    private ShareToSNSHelper() {
    }

    /**
     * 使用单例模式，只初始化一次对象
     *
     * @return
     */
    public static ShareToSNSHelper getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (ShareToSNSHelper.class) {
                if (sInstance == null) {
                    sInstance = new ShareToSNSHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * 分享
     *
     * @param currentActivity 分享页面的 Activity
     * @param data            数据
     * @param promise         方法执行结果
     */
    public void shareToSNS(final Activity currentActivity, ReadableMap data, final Promise promise) {
        if (data == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }
        // From here on the promise is known to be non-null.
        if (promise == null) {
            LogUtils.e(TAG, "shareToSNS---promise is null");
            return;
        }
        // channel stays null when the key is absent, which is only accepted when directFullShare
        // is true.
        String channel = null;
        if (data.hasKey(KEY_SHARE_SNS_CHANNEL)) {
            channel = data.getString(KEY_SHARE_SNS_CHANNEL);
        }
        // directFullShare defaults to false when the key is absent.
        boolean directFullShare = RNDataProcessor.getBoolean(data, KEY_SHARE_SNS_DIRECT_FULL_SHARE, false);
        ReadableMap shareInfo;
        try {
            // A value that makes getMap throw ends the call with an ERROR_INPUT_DATA rejection.
            shareInfo = data.getMap(KEY_SHARE_SNS_SHARE_INFO);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }
        LogUtils.i(TAG, "===================ReactMethod shareToSNS channel = " + channel + " directFullShare = " + directFullShare + " shareInfo = " + shareInfo);
        // For example, directFullShare false with channel "" rejects here. With directFullShare
        // true any channel passes, since the channel is only used on the direct path.
        if (!directFullShare && TextUtils.isEmpty(channel)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), "directFullShare is false, but channel is not provided");
            return;
        }
        if (currentActivity == null) {
            LogUtils.e(TAG, "currentActivity is null");
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getDesc());
            return;
        }
        final ShareTemp shareData = new ShareTemp();
        // Missing shareInfo fields default to empty strings.
        shareData.shareUrl = RNDataProcessor.getString(shareInfo, "shareUrl", "");
        shareData.imageUrl = RNDataProcessor.getString(shareInfo, "shareIconUrl", "");
        if (TextUtils.isEmpty(shareData.shareUrl) && !TextUtils.isEmpty(shareData.imageUrl)) {
            //URL为空，图片不为空时，设置一个无意义字符串供SDK操作
            shareData.setImagePth("～～～～～");
        }
        // Title and description pass through UrlUtils.strDecode, while both URLs are stored as
        // given.
        shareData.shareTitle = UrlUtils.strDecode(RNDataProcessor.getString(shareInfo, "shareTitle", ""));
        shareData.content = UrlUtils.strDecode(RNDataProcessor.getString(shareInfo, "shareDescription", ""));

        // wxMiniPro is read from the top-level data, not from shareInfo. A key present with a null
        // map leaves wxminiProgramParamsBean unset.
        if (data.hasKey("wxMiniPro")) {
            try {
                ReadableMap wxMiniPro = data.getMap("wxMiniPro");
                ShareTemp.WXMINIProgramParamsBean wxMiniMp = new ShareTemp.WXMINIProgramParamsBean();
                if (wxMiniPro != null) {
                    wxMiniMp.wxMiniProWebPageUrl = RNDataProcessor.getString(wxMiniPro, "wxMiniProWebPageUrl", "");
                    wxMiniMp.wxMiniProUserName = RNDataProcessor.getString(wxMiniPro, "wxMiniProUserName", "");
                    wxMiniMp.wxMiniProPath = RNDataProcessor.getString(wxMiniPro, "wxMiniProPath", "");
                    wxMiniMp.wxMiniProImageUrl = RNDataProcessor.getString(wxMiniPro, "wxMiniProImageUrl", "");
                    // Becomes true only for the string "1"; the default "0" and any other value
                    // give false.
                    wxMiniMp.wxMiniProShareTicket = "1".equals(RNDataProcessor.getString(wxMiniPro, "wxMiniProShareTicket", "0"));
                    // Defaults to 2. A non-numeric string throws NumberFormatException, which the
                    // catch below turns into an input-data rejection.
                    wxMiniMp.wxMiniProType = Integer.parseInt(RNDataProcessor.getString(wxMiniPro, "wxMiniProType", "2"));
                    shareData.wxminiProgramParamsBean = wxMiniMp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
                return;
            }
        }

        LogUtils.i(TAG, "===================shareToSNS channel = " + channel + " directFullShare = " + directFullShare);
        if (directFullShare) {
            // The share screen broadcasts its result; success resolves true and a failure false,
            // as on the direct path below.
            IntentFilter filter = new IntentFilter("share success");
            filter.addAction("share fail");
            currentActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver unregisters itself on the first matching broadcast, so a later
                    // result broadcast cannot settle the promise a second time.
                    currentActivity.unregisterReceiver(this);
                    promise.resolve("share success".equals(intent.getAction()));
                }
            }, filter);
            ShareManager.goToShareActivity(currentActivity, shareData, false);
        } else {
            // A null platform means the channel string was not recognised, and the bad value is
            // echoed in the rejection message.
            final SHARE_MEDIA platform = ShareActivity.parseShareChannel(channel);
            if (platform == null) {
                promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), "wrong channel value: " + channel);
                return;
            }

            // The share is started through runOnUiThread, so when shareToSNS is called from
            // another thread it returns before sharing begins.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.performShare(currentActivity, platform, shareData, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Toast.makeText(currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
                            // Success resolves true, while error and cancel resolve false, so a
                            // failed share never reaches JS as a rejection.
                            if (promise != null) {
                                promise.resolve(true);
                            }
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
                            if (promise != null) {
                                promise.resolve(false);
                            }
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            if (promise != null) {
                                promise.resolve(false);
                            }
                            LogUtils.i(TAG, "===================registerJSHandlers shareToSNS onCancel");
                        }
                    });
                }
            });
        }

        // Reached once sharing has been started; the result arrives later through the receiver or
        // the listener.
        LogUtils.i(TAG, "===================shareToSNS 2");
    }

}
