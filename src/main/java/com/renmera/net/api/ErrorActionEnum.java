/*
 * Maps numeric error-action codes to named actions, each carrying its code and a description.
 */
package com.renmera.net.api;

public enum ErrorActionEnum {
    // 0:无动作
    ACTION_NONE(0, "无动作"),
    // 1:重新登录
    ACTION_RE_LOGIN(1, "重新登录"),
    // 2:危险用户需要关闭App
    ACTION_CLOSE_APP(2, "危险用户需要关闭App"),
    // 3:强制升级，通过接口弹强制升级，升级文案显示resultmessage中的文案内容
    ACTION_NEED_UPDATA_APP(3, "强制升级，通过接口弹强制升级，升级文案显示resultmessage中的文案内容"),
    // 4:需要提示用户，模态对话框，点击确定的时候关闭当前界面
    ACTION_SHOW_DIALOG_TIPS(4, "需要提示用户，模态对话框，点击确定的时候关闭当前界面"),
    // 5:弹出Toast
    ACTION_TOAST(5, "弹出Toast"),
    // 7:风控拦截
    ACTION_RISK_CONTROL(7, "风控拦截"),
    // 9:风控语音校验
    ACTION_RISK_CONTROL_VOICE_VERIFY(9, "风控语音校验");


    private int code;
    private String desc;

    ErrorActionEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }


    /**
     * These overloads take Integer and int, so they do not override Object.equals. A null Integer
     * is never equal.
     */
    public boolean equals(Integer status) {
        if (status == null) {
            return false;
        }
        return equals(status.intValue());
    }

    public boolean equals(int value) {
        return this.code == value;
    }

    /**
     * Codes without a constant, such as 6 or 8, fall back to ACTION_NONE instead of failing, so an
     * unknown code cannot be told apart from code 0.
     */
    public static ErrorActionEnum createWithCode(int code) {
        for (ErrorActionEnum eae : values()) {
            if (eae.code == code) {
                return eae;
            }
        }
        return ACTION_NONE;
    }
}
