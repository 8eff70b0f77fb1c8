/*
 * Starts WeChat or Alipay login through LoginHelperActivity, but only after checking that the
 * matching app is installed. If it is not, a short toast is shown and the caller's onError gets
 * LogHelper's not-installed code and message at once. Results reach callers through the two
 * callback interfaces declared here.
 */
package com.renmera.login.manager

import android.content.Context
import com.common.business.bean.UserInfoBean
import com.common.business.utils.FuncUtils
import com.renmera.login.utils.LogHelper
import com.renmera.sdk.common.utils.ToastUtil

object OtherLoginManager {
    fun weChatLogin(context: Context, wechatLoginCallBack: WechatLoginCallBack) {
        if (FuncUtils.isWXAppInstalled(context)) {
            // The callback is passed on to LoginHelperActivity.wechatStart and is not called here.
            LoginHelperActivity.wechatStart(context, wechatLoginCallBack)
        } else {
            ToastUtil.showShort("未安装微信")
            // This error runs synchronously, before weChatLogin returns.
            wechatLoginCallBack.onError(LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL)
        }
    }

    fun aliPayLogin(context: Context, callbackAliPay: AliPayLoginCallback) {
        if (FuncUtils.isAliPayAppInstall(context)) {
            LoginHelperActivity.aliPayStart(context, callbackAliPay)
        } else {
            ToastUtil.showShort("未安装支付宝")
            callbackAliPay.onError(LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL)
        }
    }


    /**
     * isNeedFillInfo is the only required success argument; the others default, with unionId
     * defaulting to an empty string rather than null.
     */
    interface WechatLoginCallBack {
        /**
         *
         * @param isNeedFillInfo 是否需要填写信息
         * @param userInfoBean 登录成功之后返回的用户信息
         * @param openId 微信登录回来openId
         * @param unionId 微信登录回来unionId
         * @param phoneNum 手机号
         */
        fun onSuccess(isNeedFillInfo: Boolean, userInfoBean: UserInfoBean? = null, openId: String? = null, unionId: String = "", phoneNum: String? = null)
        fun onCancel(code: Int, msg: String)
        fun onError(code: Int, msg: String)
    }

    interface AliPayLoginCallback {
        /**
         * response may be null, while targetId is always non-null.
         */
        fun onSuccess(response: String?, targetId: String)
        fun onCancel(code: Int, msg: String)
        fun onError(code: Int, msg: String)

    }
}
