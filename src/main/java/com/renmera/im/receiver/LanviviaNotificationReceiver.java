/*
 * Handles taps on offline push notifications by logging and handing the context and push message
 * to IMChatOperateManager.RongCloudOfflineChat. Notification arrival is left entirely to the
 * superclass.
 */
package com.renmera.im.receiver;

import android.content.Context;

import com.renmera.im.utils.IMChatOperateManager;
import com.renmera.sdk.common.utils.LogUtils;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云离线推送MessageReceiver
 */
public class LanviviaNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        LogUtils.i("9999999999999999IM","onNotificationMessageClicked");
        IMChatOperateManager.RongCloudOfflineChat(context, message);
        // Returning true reports the click as handled here, so the push SDK's own click handling
        // is not used.
        return true;
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        // Only delegates, so overriding changes nothing about arrival handling.
        return super.onNotificationMessageArrived(context, pushType, message);
    }
}
