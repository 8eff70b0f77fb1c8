/*
 * Plain holder for what a network prompt dialog shows: title, body text, an optional confirm
 * label, a jump mode and extra data whose meaning depends on that mode.
 */
package com.renmera.net.model;

/**
 * 网络请求提示弹窗的数据
 */
public class NetDialogModel {

    private String title;

    private String content;

    /**
     * 确认按钮文案，为 null 时显示“确定”
     */
    private String confirmText;

    /**
     * 1：确认时不处理；2：确认时跳转到 anotherData 中的地址
     */
    private int ifJump;

    /**
     * 附带数据，ifJump 为 2 时是跳转地址（String）
     */
    private Object anotherData;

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

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public int getIfJump() {
        return ifJump;
    }

    public void setIfJump(int ifJump) {
        this.ifJump = ifJump;
    }

    /**
     * Typed as Object, so callers must cast it; when ifJump is 2 the cast target is String.
     */
    public Object getAnotherData() {
        return anotherData;
    }

    public void setAnotherData(Object anotherData) {
        this.anotherData = anotherData;
    }
}
