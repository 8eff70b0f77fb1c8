/*
 * Describes the login-service endpoints: each instance targets one endpoint of a single remote
 * interface, and the companion constants are the endpoint names passed in as apiName. Construction
 * runs init(), which points the request at UrlConstant.HOST_PLATFORM_API, marks it for signing
 * without common parameters, and sends it as JSON.
 */
package com.renmera.login.other

import com.common.business.config.UrlConstant
import com.renmera.net.api.ApiInfo
import com.renmera.net.api.ContentTypeEnum

/**
 * The request path is this fixed prefix plus apiName, so ApiInfoForLogin(doPwdLogin) targets
 * "lens/user/app/v2/com.lanvivia.user.client.core.PhpFrontAppApi/doPwdLogin".
 */
class ApiInfoForLogin(apiName: String) : ApiInfo("lens/user/app/v2/com.lanvivia.user.client.core.PhpFrontAppApi/" + apiName) {

    /**
     * Because the primary constructor runs init(), every instance has these settings before any
     * caller can touch it; calling init() again later resets host, flags and content type to these
     * values.
     */
    init {
        init()
    }

    fun init() {
        host = UrlConstant.HOST_PLATFORM_API
        needCommonParams = false
        needSign = true
        contentType = ContentTypeEnum.JSON
    }

    /**
     * Only apiName, the HTTP method and the content type are printed; host and the sign and
     * common-parameter flags do not appear.
     */
    override fun toString(): String {
        return "ApiInfo{" +
                "apiName='" + apiName + '\'' +
                ", method='" + method.method + '\'' +
                ", contentType='" + contentType.contentType + '\'' +
                '}'
    }

    /**
     * Each value becomes the last path segment; doAutoLogin's value is "autoLogin", so that path
     * ends in "autoLogin", not in the constant's name.
     */
    companion object {
        /**
         *  1.检测手机号
         */
        const val isRegister = "isRegister"

        /**
         *  2.密码登录
         */
        const val doPwdLogin = "doPwdLogin"

        /**
         *  3.获取验证码
         */
        const val doCode = "doCode"

        /**
         *  4.注册
         */
        const val doAppRegister = "doAppRegister"

        /**
         *  5.微信登录
         */
        const val doAppWechatLogin = "doAppWechatLogin"

        /**
         * 6.验证码登录
         */
        const val doCodeLogin = "doCodeLogin"

        /**
         * 7.第三方微信绑定
         */
        const val doBindWechat = "doBindWechat"

        /**
         * 8.第三方支付宝绑定
         */
        const val doBindAliPay = "doBindAliPay"

        /**
         *  第三方支付宝登录
         */
        const val aliPayLogin = "aliPayLogin"

        /**
         * 忘记密码检测手机号
         */
        const val doForget = "doForget"

        /**
         * 忘记密码获取验证码
         */
        const val doReset = "doReset"

        /**
         * 忘记密码设置密码
         */
        const val doResetPassword = "doResetPassword"


        /**
         *  语音验证码
         */
        const val doVoiceCode = "doVoiceCode"

        /**
         *  更换手机号 获取当前手机号
         */
        const val getUserCurrentPhone = "getUserCurrentPhone"

        /**
         *  更换手机号
         */
        const val resetUserPhone = "resetUserPhone"

        /**
         * 快速登录
         */
        const val doAutoLogin = "autoLogin"


        /**
         * 支付宝登录
         */
        const val getAliOauth2 = "getAliOauth2"
        const val doAliChatB = "doAliChatB"
        const val doWechatB = "doWechatB"

        const val bindInfo = "bindInfo"
        const val unBinding = "unBinding"
        const val doLoginOut = "doLoginOut"
        const val setPassword = "setPassword"

    }
}
