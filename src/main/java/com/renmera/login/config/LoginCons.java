/*
 * Constants shared by the login module: numeric codes for unbinding linked accounts and for the
 * SDK OAuth flag, plus string keys that mark login and registration success.
 */
package com.renmera.login.config;

/**
 * 登录模块定义的常量
 */
public interface LoginCons {

    /**
     * 解绑微信
     */
    int unBindWeChat = 1;

    /**
     * 解绑支付宝
     */
    int unBindAliPay = 2;

    /**
     * 登录成功
     */
    String LOGIN_SUCCEED = "login_success";

    String REGISTER_SUCCEED = "register_success";

    int SDK_OAUTH_FLAG = 1;
}
