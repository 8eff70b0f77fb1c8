/*
 * Thin entry point that passes the caller's context and callback unchanged to OtherLoginManager's
 * WeChat and Alipay login functions.
 */
package com.renmera.login.manager

import android.content.Context

object LoginHelperManager {

    /**
     * 微信登录方法。
     */
    fun weChatLogin(context: Context, wechatLoginCallBack: OtherLoginManager.WechatLoginCallBack) {
        OtherLoginManager.weChatLogin(context, wechatLoginCallBack)
    }

    /**
     * 支付宝登录方法。
     */
    fun aliPayLogin(context: Context, callbackAliPay: OtherLoginManager.AliPayLoginCallback) {
        OtherLoginManager.aliPayLogin(context, callbackAliPay)
    }
}
