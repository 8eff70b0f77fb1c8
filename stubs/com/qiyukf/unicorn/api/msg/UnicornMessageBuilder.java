// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.msg.UnicornMessageBuilder.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;

import java.io.File;

public class UnicornMessageBuilder {

    /** The current visitor's session. */
    public static String getSessionId() {
        return Unicorn.getSessionId();
    }

    public static UnicornMessage buildTextMessage(String text) {
        return new UnicornMessage(getSessionId(), UnicornMessage.Type.text, text);
    }

    /**
     * Here the file is ignored and the message holds only a text label, as in buildVideoMessage
     * below; the SDK's own messages carry the picture or video as an attachment.
     */
    public static UnicornMessage buildImageMessage(String sessionId, File file, String displayName) {
        return new UnicornMessage(sessionId, UnicornMessage.Type.image, "[图片] " + displayName);
    }

    public static UnicornMessage buildVideoMessage(File file, long duration, int width, int height, String displayName) {
        return new UnicornMessage(getSessionId(), UnicornMessage.Type.video, "[视频] " + displayName);
    }

    public static UnicornMessage buildFileMessage(String sessionId, String path) {
        return new UnicornMessage(sessionId, UnicornMessage.Type.file, "[文件] " + new File(path).getName());
    }

    /** A custom message of the app (shown as a notice line). */
    public static UnicornMessage buildAppCustomMessage(MsgAttachment attachment) {
        String text = attachment == null ? "已为您接入人工客服" : attachment.toJson(false);
        return new UnicornMessage(getSessionId(), UnicornMessage.Type.custom, text);
    }

    static UnicornMessage staffText(String text) {
        UnicornMessage m = new UnicornMessage(getSessionId(), UnicornMessage.Type.text, text);
        m.setDirect(UnicornMessage.Direct.In);
        return m;
    }
}
