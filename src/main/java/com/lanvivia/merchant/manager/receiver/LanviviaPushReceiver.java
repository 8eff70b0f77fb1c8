/*
 * Handles a push broadcast by routing to the URL in the intent's lkUrl extra from the top active
 * activity, logging the message id and URL, and then passing any non-empty lkMsgId to
 * ApiClientCommon.readPushMessageBack.
 */
package com.lanvivia.merchant.manager.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.business.api.ApiClientCommon;
import com.common.business.router.UrlRouter;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 推送广播接收器
 */

public class LanviviaPushReceiver extends BroadcastReceiver {

    /**
     * Log tag for this receiver; it is public, static and not final.
     */
    public static String LANVIVIA_PUSH = "lanvivia_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            String lkMsgId = intent.getStringExtra("lkMsgId");


            // Routing happens before the log line and the read-back call, so the URL is handled
            // even when no message id is sent.
            Activity topActiveActivity = AppManager.getAppManager().getTopActiveActivity();
            UrlRouter router = new UrlRouter(topActiveActivity);
            router.router(intent.getStringExtra("lkUrl"));

            LogUtils.e(LANVIVIA_PUSH,"lkMsgId ==" + lkMsgId + " lkurl "+ intent.getStringExtra("lkUrl"));
            // TextUtils.isEmpty is true for both null and "", so the read-back call is skipped
            // when the extra is missing or blank.
            if (!TextUtils.isEmpty(lkMsgId)){
                ApiClientCommon.readPushMessageBack(lkMsgId,null);
            }
        }
    }
}
