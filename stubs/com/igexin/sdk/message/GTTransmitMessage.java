// Stand-in for Getui's transmit (pass-through) message (com.igexin.sdk.message.GTTransmitMessage).
package com.igexin.sdk.message;

/** A message whose payload the app reads and shows as it likes. */
public class GTTransmitMessage {
    private final String taskId;
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
