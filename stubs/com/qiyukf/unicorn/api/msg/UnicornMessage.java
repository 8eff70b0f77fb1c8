// Stand-in for the Qiyu SDK's message (IMMessage): one message of the customer-service session.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;

public class UnicornMessage {
    public enum Direct {
        Out, In
    }

    public enum Type {
        text, image, video, file, custom, notification
    }

    private final String sessionId;
    private final Type type;
    private Direct direct = Direct.Out;
    private final String content;
    private final String path;
    private final MsgAttachment attachment;
    private final long time = System.currentTimeMillis();

    UnicornMessage(String sessionId, Type type, String content, String path, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.type = type;
        this.content = content;
        this.path = path;
        this.attachment = attachment;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Type getMsgType() {
        return type;
    }

    public Direct getDirect() {
        return direct;
    }

    void setDirect(Direct direct) {
        this.direct = direct;
    }

    public String getContent() {
        return content;
    }

    /** The file of a picture, video or file message. */
    public String getPath() {
        return path;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }
}
