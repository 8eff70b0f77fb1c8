/*
 * Maps an integer action code to a fixed set of authorization outcomes, each carrying a
 * user-facing message, with STATUS_NONE for unknown codes.
 */
package com.common.business.bizenum;

public enum WXActionEnum {

    STATUS_NONE(-1, ""),
    ACTION_USER_CANCEL(1, "您取消了授权"),
    ACTION_AUTH_DENIED(2, "微信拒绝授权"),
    ACTION_OK(3, "微信授权成功"),
    ACTION_WX_LOGIN(4, "微信信息获取成功，发送登录消息"),
    ACTION_WX_BIND(5, "微信信息获取成功，发送绑定消息");

    private Integer mCode = 0;

    private String mDesc;

    WXActionEnum() {

    }

    WXActionEnum(int code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    /**
     * 通过code获取WXActionEnum
     */
    public static WXActionEnum createWithCode(int code) {
        for (WXActionEnum instance : values()) {
            // mCode is an Integer, and comparing it with the int parameter unboxes it, so this is
            // a numeric comparison rather than a reference check.
            if (instance.mCode == code) {
                return instance;
            }
        }
        // Any code outside -1 to 5, for example 7, yields STATUS_NONE.
        return STATUS_NONE;
    }

    public Integer getCode() {
        return this.mCode;
    }

    public String getDesc() {
        return this.mDesc;
    }
}
