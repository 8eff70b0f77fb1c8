/*
 * Only logs onStart. Success posts ShareSuccess. Error and cancel both post ShareFailed and differ
 * only by the message text, so subscribers must compare that text to tell them apart.
 */
package com.renmera.share.util;

import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.share.event.ShareEvent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 调用方没有传监听时使用的默认分享监听：提示结果，并把结果以 ShareEvent 发到总线上
 */
public class AppShareListener implements UMShareListener {

    private static final String TAG = "AppShareListener";

    @Override
    public void onStart(SHARE_MEDIA platform) {
        LogUtils.i(TAG, "onStart " + platform);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.showShort("分享成功");
        BusProvider.getInstance().post(new ShareEvent.ShareSuccess(platform));
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showShort("分享失败");
        // A null throwable logs an empty message instead of throwing.
        LogUtils.i(TAG, "onError " + platform + " " + (t != null ? t.getMessage() : ""));
        BusProvider.getInstance().post(new ShareEvent.ShareFailed(platform, "分享失败"));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showShort("分享取消");
        BusProvider.getInstance().post(new ShareEvent.ShareFailed(platform, "分享取消"));
    }
}
