// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction (the Umeng share SDK is not
// served). share() records what is shared (getShared) and answers the listener as the platform
// would: onStart, then onError when the platform's app is not installed (UMShareAPI.setInstalled);
// with the app installed, a WeChat share waits for WeChat's answer through WXEntryActivity and other
// platforms answer onResult. Answers arrive on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    public static final String NOT_INSTALLED = "2008 没有安装应用";

    private static final List<ShareAction> SHARED = new ArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMShareListener getCallback() {
        return callback;
    }

    /** The UMImage or UMWeb shared. */
    public Object getMedia() {
        return media;
    }

    public void share() {
        synchronized (SHARED) {
            SHARED.add(this);
        }
        final UMShareAPI api = UMShareAPI.get(activity);
        final boolean installed = api.isInstall(activity, platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(platform);
                }
                if (!installed) {
                    if (callback != null) {
                        callback.onError(platform, new Throwable(NOT_INSTALLED));
                    }
                } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    api.waitForWeixin(ShareAction.this);
                } else if (callback != null) {
                    callback.onResult(platform);
                }
            }
        });
    }

    /** Everything shared so far, oldest first. */
    public static List<ShareAction> getShared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public static void clearShared() {
        synchronized (SHARED) {
            SHARED.clear();
        }
    }
}
