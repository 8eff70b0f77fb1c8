// Stand-in for the Qiyu customer-service SDK's entry com.qiyukf.unicorn.api.Unicorn (Qiyu's SDK
// isn't served): init with options, the visitor's user info, and the service page.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class Unicorn {
    private static Context context;
    private static String appKey;
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

    public static boolean init(Context ctx, String key, YSFOptions opts) {
        if (ctx == null || key == null || key.isEmpty()) {
            return false;
        }
        context = ctx.getApplicationContext();
        appKey = key;
        options = opts == null ? new YSFOptions() : opts;
        return true;
    }

    public static boolean isServiceAvailable() {
        return appKey != null;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static Context getContext() {
        return context;
    }

    /** The visitor (null: anonymous); false, and nothing kept, before init. */
    public static boolean setUserInfo(YSFUserInfo info) {
        if (!isServiceAvailable()) {
            return false;
        }
        userInfo = info;
        return true;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    /** The session of the current visitor. */
    public static String getSessionId() {
        return "ysf_" + (userInfo == null || userInfo.userId == null ? "anonymous" : userInfo.userId);
    }

    public static void setLocalLanguage(String lang, String country) {
    }

    /** The service page for embedding, or null when the SDK isn't initialised. */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup container) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceMessageFragment.newInstance(title, source);
    }

    public static void openServiceActivity(Context ctx, String title, ConsultSource source) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceMessageActivity.source = source;
        Intent intent = new Intent(ctx, ServiceMessageActivity.class).putExtra("title", title);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
