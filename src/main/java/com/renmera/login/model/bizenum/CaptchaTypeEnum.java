/*
 * Lists the captcha business types, each carrying an integer code, and maps a numeric code back to
 * its constant.
 */
package com.renmera.login.model.bizenum;

/**
 *
 * 文件描述:  登录模块公用枚举--验证码业务
 **/
public enum CaptchaTypeEnum {
    STATUS_NONE(-1),        //  默认空
    CAPTCHA_LOGIN(1),       //  验证码登录
    REGISTER(2),            //  注册
    FIND_PASSWORD(3),       //  找回密码
    MODIFY_PHONE_NUM_OLD(4),//  修改手机号，老手机
    MODIFY_PHONE_NUM_NEW(5),//  修改手机号，新手机
    FILL_INFO(6),           //  填写信息
    GET_COUPON(7);          //  领取优惠券



    private Integer mCode;

    CaptchaTypeEnum() {
        this.mCode = 0;
    }

    CaptchaTypeEnum(Integer mCode) {
        this.mCode = mCode;
    }

    /**
     * Linear search over values(); an unknown code such as 9 falls back to STATUS_NONE, whose own
     * code is -1.
     */
    public static CaptchaTypeEnum createWithCode(int code) {
        for (CaptchaTypeEnum status: CaptchaTypeEnum.values()) {
            // getCode() returns an Integer that is unboxed for ==, so codes compare by value.
            if (status.getCode() == code) {
                return status;
            }
        }
        return STATUS_NONE;
    }

    /**
     * 功能：获取业务编码
     */
    public Integer getCode() {
        return mCode;
    }
}
