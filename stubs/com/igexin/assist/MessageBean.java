// Stand-in for Getui's relay of a phone maker's push event (com.igexin.assist.MessageBean).
package com.igexin.assist;

import android.content.Context;

/** One event of a phone maker's channel: its type ("token", "payload") and content. */
public class MessageBean {
    private final Context context;
    private final String messageType;
    private final String messageSource;

    public MessageBean(Context context, String messageType, String messageSource) {
        this.context = context;
        this.messageType = messageType;
        this.messageSource = messageSource;
    }

    public Context getContext() {
        return context;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageSource() {
        return messageSource;
    }
}
