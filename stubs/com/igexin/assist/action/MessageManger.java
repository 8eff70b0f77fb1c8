// Stand-in for Getui's relay of phone makers' push events (com.igexin.assist.action.MessageManger).
package com.igexin.assist.action;

import com.igexin.assist.MessageBean;
import com.igexin.sdk.PushManager;

/** Hands the events of a phone maker's channel to the SDK: a token becomes the device token. */
public class MessageManger {

    private static final MessageManger INSTANCE = new MessageManger();

    public static MessageManger getInstance() {
        return INSTANCE;
    }

    public void addMessage(MessageBean bean) {
        if (bean != null && "token".equals(bean.getMessageType()) && bean.getContext() != null) {
            PushManager.getInstance().setDeviceToken(bean.getContext(), bean.getMessageSource());
        }
    }
}
