// Stand-in for the Qiyu SDK's message (IMMessage): one message of the customer-service session.
package com.qiyukf.unicorn.api.msg;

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

    UnicornMessage(String sessionId, Type type, String content) {
        this.sessionId = sessionId;
        this.type = type;
        this.content = content;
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
}
