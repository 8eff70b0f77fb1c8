// Stand-in for RongCloud push's io.rong.push.notification.PushMessageReceiver: the receiver of
// offline-message notifications (arrived, clicked). Its broadcast carries the channel ("pushType")
// and the message fields; "clicked" tells a tap from an arrival.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.setTargetId(intent.getStringExtra("targetId"));
        message.setSenderId(intent.getStringExtra("senderId"));
        message.setSenderName(intent.getStringExtra("senderName"));
        message.setPushContent(intent.getStringExtra("pushContent"));
        message.setConversationType(Conversation.ConversationType.setValue(intent.getIntExtra("conversationType", 1)));
        String type = intent.getStringExtra("pushType");
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        if (intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(context, pushType, message);
        } else {
            onNotificationMessageArrived(context, pushType, message);
        }
    }

    /** Returning false lets the SDK show its own notification. */
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
