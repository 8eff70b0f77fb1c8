/*
 * Runs carrier one-click login in order. init saves the app id and starts the auth SDK. preLogin
 * calls getToken on success. getToken shows the auth screen, and on success it stores the token
 * and carrier and calls login, which sends them to the server. After a server success, login
 * stores the user info and calls getDetailInfo, whose data goes to setValue. setValue stores the
 * detail, logs success, routes to closeRouterUrl and closes the auth activity. token, carrier and
 * closeRouterUrl sit in this singleton and are shared by all calls, so two overlapping flows
 * overwrite each other's values. Failures reach the caller's GetTokenCallback as one of the error
 * codes below.
 */
package com.renmera.login.manager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.cmic.sso.sdk.activity.LoginAuthActivity
import com.common.business.bean.UserInfoBean
import com.common.business.bean.user.UserInfoResult
import com.common.business.bean.user.UserMessageResult
import com.common.business.manager.UserInfoManager
import com.common.business.router.UrlRouter
import com.renmera.login.R
import com.renmera.login.other.ApiClientLogin
import com.renmera.login.other.JumpLogin
import com.renmera.login.utils.LogHelper
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.manager.MMKVManager
import com.renmera.sdk.common.utils.ToastUtil
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.rich.oauth.util.AuthLog
import com.rich.oauth.util.RichLogUtil
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import okhttp3.Request
import org.json.JSONObject

object AuthGroup {

    // ************************ 一键登录 开始 *************************
    var token = ""
    /**
     * Set together with token only by a successful token callback; login sends whichever pair is
     * stored at that moment.
     */
    var carrier = ""
    /**
     * MMKV key under which init saves the app id; login reads the id back from storage, not from a
     * field.
     */
    const val AUTHGROUP_APP_ID = "AUTHGROUP_APP_ID"
    /**
     * Overwritten by every preLogin call, including with the empty default.
     */
    var from = ""

    //初始化一键登录
    fun init(context: Context, appId: String) {
        MMKVManager.getInstance().setString(AUTHGROUP_APP_ID, appId)

        RichAuth.getInstance().init(context, appId)
        // 视频播放器日志级别与渲染类型
        IjkPlayerManager.setLogLevel(8)
        GSYVideoType.setRenderType(2)
        initVideo(context)
    }

    private fun initVideo(context: Context) {
    }

    // 预登录
    fun preLogin(activity: Activity, from: String = "", getTokenCallback: GetTokenCallback) {
        this.from = from
        AuthLog.init(true)
        // Exceptions thrown while starting preLogin map to PRE_LOGIN_FAIL with a fixed message,
        // the same code the failure callback uses.
        try {
            RichAuth.getInstance().preLogin(activity, object : PreLoginCallback {
                // 预登录接口调用成功
                public override fun onPreLoginSuccess() {
                    RichLogUtil.e("预登录成功")
                    // Success leads straight into getToken with the same activity and callback, so
                    // the caller hears of success only after the server login.
                    getToken(activity, getTokenCallback)

                }

                // 预登录接口调用失败
                public override fun onPreLoginFailure(errorMsg: String) {
                    RichLogUtil.e("预登录失败:$errorMsg")
                    getTokenCallback.onFail(PRE_LOGIN_FAIL, errorMsg)
                }
            })
        } catch (e: java.lang.Exception) {
            getTokenCallback.onFail(PRE_LOGIN_FAIL, "SDK 未知错误")
        }
    }

    // 授权
    fun getToken(activity: Activity, callback: GetTokenCallback) {
        // The switch button has blank text and is hidden, so this screen does not offer the
        // other-login-way path.
        val builder = UIConfigBuild.Builder()
        builder.setOauthLogo(R.drawable.login_fitness_logo)
        builder.setLoginBtnBg(R.drawable.login_btn_selector_new)
        builder.setLoginBtnText("一键登录/注册")
        builder.setLoginBtnTextColor(Color.WHITE)

        // 设置切换到其他方式登录按钮的文本
        builder.setSwitchText("")
        // 设置是否显示"切换到其他方式登录"按钮
        builder.setSwitchIsHide(true)
        // 设置运营商协议和自定义协议的文本以及跳转地址
        builder.setProtocol("用户协议", "https://h5.app.example/render/prod/d/h/xulx6hs/xWEaTbcPBg.html")
        // 设置运营商协议和自定义协议的文本颜色以及其他部分的颜色
        builder.setPrivacyColor(Color.parseColor("#FF8A73"), Color.WHITE)
        val uiConfigBuild = builder.build()
        RichAuth.getInstance().login(activity, object : TokenCallback {
            public override fun onTokenSuccessResult(token: String, carrier: String) {
                RichLogUtil.e("token received")
                // Qualified because the parameters token and carrier shadow the object's fields,
                // and parameters cannot be assigned.
                AuthGroup.token = token
                AuthGroup.carrier = carrier
                login(callback)
            }

            public override fun onTokenFailureResult(error: String) {
                RichLogUtil.e("onTokenFailureResult$error")
                // The caller is told of the failure before the toast is shown.
                callback.onFail(GET_TOKEN_FAIL, "onTokenFailureResult cause by $error")
                try {
                    // The error string is parsed as JSON and its msg field is shown; if the string
                    // is not JSON or has no msg key, the catch shows a generic failure toast.
                    ToastUtil.showShort(JSONObject(error).get("msg").toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showShort("登录失败")
                }
            }

            // Only logs; on this path the caller's callback gets neither onSuccess nor onFail.
            public override fun onOtherLoginWayResult() {
                RichLogUtil.e("使用其他方式登录")
            }
        }, uiConfigBuild)
    }

    fun login(tokenCallback: GetTokenCallback) {
        // Sends the stored token and carrier together with the app id that init saved in MMKV.
        ApiClientLogin.oneClickLoginWithRegister(token, carrier, MMKVManager.getInstance().getString(AUTHGROUP_APP_ID), object : ApiRequestCallBack<UserInfoResult>() {
            override fun onSuccess(result: UserInfoResult?) {
                // The caller's onSuccess runs before the user info is stored or the detail is
                // fetched, so it cannot rely on either.
                tokenCallback.onSuccess(token, carrier)
                // When the result or its data is missing, null is passed here.
                UserInfoManager.getInstance().setLoginUserInfo(result?.data ?: null)
                getDetailInfo()
                result?.data?.run {
                    // Newly registered users are sent on to the complete-info screen from the
                    // current top activity.
                    if (this.isJust_register){
                        JumpLogin.goToCompleteInfo(AppManager.getAppManager().topActiveActivity)
                    }
                }
            }

            // Transport failure: it is reported as API_ERROR with a fixed message, logged as a
            // failed one-step login, then shown as a toast.
            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                tokenCallback.onFail(API_ERROR, "api error")
                LogHelper.logLoginResult(false, API_ERROR, "api error", LogHelper.LoginType.ONE_STEP, "")
                ToastUtil.showShort("登录失败请重试")
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                // Server errors keep the server's code and message when present and fall back to
                // API_ERROR and a fixed text.
                val code = netModel?.code ?: API_ERROR
                val msg = netModel?.msg ?: "api error"
                tokenCallback.onFail(code, msg)
                LogHelper.logLoginResult(false, code, msg, LogHelper.LoginType.ONE_STEP, "")
                ToastUtil.showShort(netModel?.msg)
            }
        })
    }



    /**
     * 获取用户信息详情
     */
    internal fun getDetailInfo() {
        // Errors and failures run only the base handlers, so a failed detail fetch skips setValue:
        // no success log, no routing and no closing of the auth screen.
        ApiClientLogin.getUserInfoDetail(object : ApiRequestCallBack<UserMessageResult>() {
            public override fun onSuccess(response: UserMessageResult?) {
                response?.data?.run {
                    // A null response or null data skips setValue.
                    setValue(this.user_info)
                }
            }

            public override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
            }

            public override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
            }
        })
    }

    // 设置theUserInfoDetail的值
    internal fun setValue(userInfoDetail: UserInfoBean.UserInfoDetail?) {
        //本地刷新用户信息
        if (null != userInfoDetail) {
            UserInfoManager.getInstance().setUserDetail(userInfoDetail)
            //用于日志
            LogHelper.logLoginResult(true, 0, "success", LogHelper.LoginType.ONE_STEP, userInfoDetail.id)
            // Routes only when closeRouterUrl is non-empty; this code does not reset it
            // afterwards.
            if (!TextUtils.isEmpty(closeRouterUrl)) {
                UrlRouter(AppManager.getAppManager().topActiveActivity).router(closeRouterUrl)
            }
            // 设置用户状态刷新接口
            UserInfoManager.refreshLoginState()
            // Only the carrier SDK's auth activity is finished; any other activity on top is left
            // open.
            if (AppManager.getAppManager().topActiveActivity is LoginAuthActivity) {
                AppManager.getAppManager().topActiveActivity.finish()
            }

        }
    }

    var closeRouterUrl = ""// 关闭一键登录页面后currentUrl

    /**
     * onFail gets 2 when pre-login fails or throws, 3 when the auth screen returns no token, and 4
     * for transport errors or as the fallback for server errors; onError can also pass the
     * server's own codes.
     */
    const val SUCCESS = 1
    const val PRE_LOGIN_FAIL = 2
    const val GET_TOKEN_FAIL = 3
    const val API_ERROR = 4

    /**
     * Result sink supplied by the caller; onSuccess receives the token and carrier that were sent
     * to the server.
     */
    interface GetTokenCallback {
        fun onSuccess(token: String, carrier: String)

        fun onFail(errorCode: Int, errorMsg: String)
    }
    // ************************ 一键登录 结束 *************************

}
