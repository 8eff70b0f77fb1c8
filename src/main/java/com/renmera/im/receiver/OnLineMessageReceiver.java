/*
 * Relays each received broadcast's extras to an in-app broadcast through BroadcastManager. It
 * picks the action by package: the user action for the user app, the coach action otherwise.
 */
package com.renmera.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renmera.im.utils.AppInfoUtil;
import com.renmera.im.utils.BroadcastManager;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 融云在线消息监听
 */
public class OnLineMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("9999999999999999IM", "OnLineMessageReceiver收到在线消息并发送广播到MainActivity接收");
        // The extras bundle is forwarded as is, including when the intent carried none.
        Bundle bundle = intent.getExtras();
        if (AppInfoUtil.isUserApp(context)) {
            BroadcastManager.getInstance(context).sendBroadcast("user_online_message_broadcast", bundle);
        } else {
            BroadcastManager.getInstance(context).sendBroadcast("coach_online_message_broadcast", bundle);
        }
    }
}
