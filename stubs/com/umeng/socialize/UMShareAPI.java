// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (the Umeng share SDK is not
// served). There are no platform apps here: which of them count as installed is a switch
// (setInstalled, default none). The share in flight to WeChat waits here for WeChat's answer, which
// comes back through the app's WXEntryActivity (UMWXHandler).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.weixin.handler.UMWXHandler;

import java.util.EnumSet;
import java.util.Set;

public class UMShareAPI {

    private static UMShareAPI instance;
    private static final Set<SHARE_MEDIA> INSTALLED = EnumSet.noneOf(SHARE_MEDIA.class);

    private final UMWXHandler wxHandler = new UMWXHandler();
    private ShareAction wxPending;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Marks the app of a platform installed or not. WeChat serves WEIXIN and WEIXIN_CIRCLE, QQ
     * serves QQ and QZONE.
     */
    public static synchronized void setInstalled(SHARE_MEDIA media, boolean installed) {
        for (SHARE_MEDIA m : sameApp(media)) {
            if (installed) {
                INSTALLED.add(m);
            } else {
                INSTALLED.remove(m);
            }
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        synchronized (UMShareAPI.class) {
            return media != null && INSTALLED.contains(media);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    /** The handler of a platform's answers; only WeChat has one here. */
    public UMWXHandler getHandler(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE ? wxHandler : null;
    }

    synchronized void waitForWeixin(ShareAction action) {
        wxPending = action;
    }

    /** The share that waits for WeChat's answer, taken off (null when none). */
    public synchronized ShareAction takeWeixinPending() {
        ShareAction action = wxPending;
        wxPending = null;
        return action;
    }

    private static SHARE_MEDIA[] sameApp(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
            case QQ:
            case QZONE:
                return new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
            default:
                return new SHARE_MEDIA[]{media};
        }
    }
}
