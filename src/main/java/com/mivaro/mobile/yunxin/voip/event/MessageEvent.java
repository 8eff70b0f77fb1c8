package com.mivaro.mobile.yunxin.voip.event;

/**
 * 通话事件，经 EventBus 发给宿主<br>
 * type：single_call_initiate_success / single_call_initiate_fail / single_call_connected /
 * single_call_disconnected / double_call_initiate_success / double_call_initiate_fail / double_call_result
 */
public class MessageEvent {

    private String type;
    private String content;
    private String errorCode;

    public MessageEvent(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
