/*
 * Holds two event types, ShareSuccess and ShareFailed, each a plain holder whose public mutable
 * fields are set by its constructor with the SHARE_MEDIA platform; ShareFailed also carries a
 * message.
 */
package com.renmera.share.event;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果事件，通过 BusProvider 发出。取消分享也以 ShareFailed 发出（failedMsg 为"分享取消"）
 */
public class ShareEvent {

    /**
     * 分享成功
     */
    public static class ShareSuccess {
        public SHARE_MEDIA platform;

        public ShareSuccess(SHARE_MEDIA platform) {
            this.platform = platform;
        }
    }

    /**
     * 分享失败或取消
     */
    public static class ShareFailed {
        public SHARE_MEDIA platform;
        public String failedMsg;

        public ShareFailed(SHARE_MEDIA platform, String failedMsg) {
            this.platform = platform;
            this.failedMsg = failedMsg;
        }
    }
}
