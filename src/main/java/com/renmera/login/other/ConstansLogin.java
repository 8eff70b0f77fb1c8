/*
 * Login-module constants: the 60-second captcha resend wait, its preference key, and a changeable
 * tips flag.
 */
package com.renmera.login.other;

/**
 * 功能：登录模块的常量
 */
public class ConstansLogin {

    // 是否需要显示获取验证码的提示
    public static boolean sNeedShowCaptchaTips = false;

    // 获取验证码时间间隔
    public static final int GET_CAPTCHA_DURATION = 60;
    public static final String KEY_LAST_CAPTCHA_TIME = "com.renmera.last.captcha.time";
}
