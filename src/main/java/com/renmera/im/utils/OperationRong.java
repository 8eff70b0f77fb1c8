/*
 * Thin wrappers over RongIM that pin a conversation or switch its notification status. Both are
 * fire-and-forget. Success is silent, and failure shows the same "设置失败" toast. Callers get no
 * result back.
 */
package com.renmera.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.sdk.common.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class OperationRong {

    public static void setConversationTop(final Context context, Conversation.ConversationType conversationType, String targetId, boolean isTop) {
        // An empty targetId or a missing RongIM instance makes the call a silent no-op, with no
        // toast.
        if (!TextUtils.isEmpty(targetId) && RongIM.getInstance() != null) {

            // isTop pins the conversation when true and unpins it when false. The outcome reaches
            // the user only through the failure toast.
            RongIM.getInstance().setConversationToTop(conversationType, targetId, isTop, false, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtil.showShort("设置失败");
                }
            });
        }
    }


    /**
     * isMute true sets DO_NOT_DISTURB and false sets NOTIFY. Unlike
     * setConversationTop, there is no empty-id check. Failure shows the same toast.
     */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType conversationType, String targetId, boolean isMute) {
        Conversation.ConversationNotificationStatus conversationNotificationStatus;
        if (isMute) {
            conversationNotificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            conversationNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        // The status is sent as given, even when targetId is empty. The success callback does
        // nothing, so the UI needs its own refresh to show the change.
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, conversationNotificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.showShort("设置失败");
            }
        });
    }
}
