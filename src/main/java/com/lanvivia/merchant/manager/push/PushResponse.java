/*
 * Plain Serializable holder for a push payload: eight String fields, each with one getter and one
 * setter and no checks, so a key absent from the payload stays null. Being Serializable lets the
 * whole object travel as an Intent extra.
 */
package com.lanvivia.merchant.manager.push;

import java.io.Serializable;

/**
 * 个推透传消息的内容（payload 的 JSON）。
 * send_type 为推送类型（见 AppPushEnum），ext 为点击后跳转的路由地址（踢线推送时为被踢用户的 id），
 * sound 为提示音文件名。
 */
public class PushResponse implements Serializable {

    private String msgid;
    private String taskid;
    private String message_type;
    private String send_type;
    private String title;
    private String content;
    /**
     * How ext is read depends on the push type, so send_type has to be checked before ext is used.
     */
    private String ext;
    private String sound;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * Accessor names keep the underscores of the field names, as in getMessage_type and
     * getSend_type, rather than camel case.
     */
    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
