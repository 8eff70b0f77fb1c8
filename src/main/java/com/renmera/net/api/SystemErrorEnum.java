/*
 * Lists the response status codes that call for app-wide handling, each with a fixed description,
 * and maps a raw code back to its constant.
 */
package com.renmera.net.api;

public enum SystemErrorEnum {

    NONE(0,""),
    ERROR_TOKEN_FAIL(-1, "token失效需要重新登录"),
    ERROR_DANGEROUS_USER(-2, "危险用户需要关闭App"),
    ERROR_NEED_UPDATA_APP(-3, "通过接口弹强制升级，升级文案显示resultmessage中的文案内容"),
    ERROR_SHOW_DIALOG_TIPS(-4, "需要提示用户,模态对话框,点击确定的时候关闭当前界面"),
    ERROR_RISK_CONTROL(-7, "风控拦截"),
    ERROR_RISK_CONTROL_VOICE_VERIFY(-9, "风控语音校验"),
    ERROR_LOGIN_REGISTER_RISK_CONTROL_VOICE_VERIFY(-10, "登录注册语音校验"),
    ERROR_LOGIN_RISK_CONTROL_TIP_1(-12, "确认是否继续本次登录"),
    ERROR_LOGIN_RISK_CONTROL_TIP_2(-13, "登录异常，限制登录，x天后恢复使用"),
    ERROR_GRAPHIC_VERIFY_CODE(-20, "需要图形验证码校验"),
    ;

    private int code;
    private String desc;

    SystemErrorEnum(int code, String desc) {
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
     * These overload rather than override Object.equals and compare only the numeric code; a null
     * Integer never matches.
     */
    public boolean equals(Integer status) {
        if (status == null) {
            return false;
        }
        return equals(status.intValue());
    }

    public boolean equals(int code) {
        return this.code == code;
    }

    /**
     * Linear search over values(); a code with no constant, such as -5, returns NONE, just as 0
     * does.
     */
    public static SystemErrorEnum createWithCode(int code) {
        for (SystemErrorEnum type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return SystemErrorEnum.NONE;
    }


}
