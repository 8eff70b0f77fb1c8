// Stand-in for the Qiyu SDK's MsgAttachment: the body of a custom message.
package com.qiyukf.unicorn.api.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
