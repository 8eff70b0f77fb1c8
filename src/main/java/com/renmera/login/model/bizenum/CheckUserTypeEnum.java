/*
 * Enumerates the user-check modes as string codes "-1" to "2"; only the code has a getter, and the
 * description is stored but never read.
 */
package com.renmera.login.model.bizenum;

/**
 *
 * 文件描述:  登录模块公用枚举 --- 检测用户接口。
 **/
public enum CheckUserTypeEnum {
    STATUS_NONE("-1", ""),      // 默认空
    CHECK_NO("0", "不校验"),    // 不校验
    CHECK_HAS_USER("1", "必须有用户"),          // 必须有用户
    CHECK_HAS_NO_USER("2", "必须没有用户");     // 必须没有用户

    private String mCode;
    private String mDesc;

    CheckUserTypeEnum(String code, String desc) {
        this.mCode = code;
        this.mDesc = desc;
    }

    public String getCode() {
        return mCode;
    }
}
