/*
 * Sends login, registration, account binding, password, phone-change and ad-slot requests, and
 * reports each outcome to a caller-supplied lambda. Every public method starts one call on
 * ApiClientLogin (the ad method uses ApiClientCommon) and passes an anonymous ApiRequestCallBack.
 * That callback turns the response into a ResultWrapper holding data, a status constant and, for
 * errors, an ErrorResponse. The object declares no fields, so calls share no state and need no
 * particular order; results arrive only through the lambdas, never as return values. Which
 * outcomes reach the lambda differs by method: six forward success only, the rest also forward
 * server errors, and three also handle the failure callback.
 */
package com.renmera.login.repository

import com.common.business.api.ApiClientCommon
import com.common.business.bean.common.SmallPicEntrance
import com.common.business.bean.user.UserInfoResult
import com.common.business.bean.user.UserMessageResult
import com.renmera.login.model.bean.AliOauthResult
import com.renmera.login.model.bean.BindResult
import com.renmera.login.model.bean.CheckNeedCompleteBean
import com.renmera.login.model.bean.LoginPasswordResultBean
import com.renmera.login.model.bean.LoginRegisterResultBean
import com.renmera.login.model.bean.PassportInfoBeanNew
import com.renmera.login.model.bean.RegisterResultBean
import com.renmera.login.other.ApiClientLogin
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.net.model.CommonResponse
import okhttp3.Request

/**
 *
 * Description: 登录模块数据请求类，封装请求结果
 * &请求失败错误处理
 * 状态码：1 成功，2 网络失败，3 接口错误
 *
 */
object LoginRepository {

    /**
     * 查询手机号是否已注册
     */
    fun isRegister(phone: String, result: (ResultWrapper<RegisterResultBean>) -> Unit) {
        // Only onSuccess is overridden here, so on an error or failure this lambda is not called
        // from this object. A caller waiting on it must not assume a result always comes back. A
        // null response is still wrapped as SUCCESS.
        ApiClientLogin.isRegister(phone, object : ApiRequestCallBack<RegisterResultBean>() {
            override fun onSuccess(response: RegisterResultBean?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }
        })
    }

    fun doCaptcha(phoneNum: String, isVoice: Boolean, code: String, result: (ResultWrapper<Any>) -> Unit) {
        // The phone number, the voice flag and the code go to getCaptcha unchanged; whether a
        // voice code is sent is decided there.
        ApiClientLogin.getCaptcha(phoneNum, isVoice, code, object : ApiRequestCallBack<CommonResponse>() {
            override fun onSuccess(commonBean: CommonResponse?) {
                // The CommonResponse body is dropped, so callers get SUCCESS with null data and
                // can only test the status.
                result.invoke(ResultWrapper(null, ResultWrapper.SUCCESS))
            }

            override fun onError(response: ApiResponse) {
                // The base onError runs first, so its handling always happens before the caller
                // sees ERROR; the other error handlers that call super keep the same order.
                super.onError(response)
                // The first two ErrorResponse arguments are null and the raw ApiResponse goes in
                // the third, so callers read error details from that object.
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, response)))
            }
        })
    }

    /**
     * Unlike most methods here, the lambda takes the unwrapped BindData, not a ResultWrapper, so
     * it cannot report ERROR or FAIL.
     */
    fun getBindInfo(result: (BindResult.BindData) -> Unit) {
        ApiClientLogin.getBindInfo(object : ApiRequestCallBack<BindResult>() {

            override fun onSuccess(bindResult: BindResult?) {
                // The lambda runs only when both the response and its data are non-null. For
                // example, a successful response whose data is null produces no callback at all.
                bindResult?.let {
                    bindResult.data?.let { data ->
                        result(data)
                    }
                }
            }
        })
    }

    fun getAliOauth(clientId: String, result: (ResultWrapper<AliOauthResult>) -> Unit) {
        ApiClientLogin.aliOauth(clientId, object : ApiRequestCallBack<AliOauthResult>() {

            override fun onSuccess(response: AliOauthResult?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    /**
     * The four Alipay values are forwarded in the same order they are received; the bound user
     * arrives as UserInfoResult.
     */
    fun aliBind(authCode: String, alipayOpenId: String, userId: String, targetId: String, result: (ResultWrapper<UserInfoResult>) -> Unit) {
        ApiClientLogin.aliBind(authCode, alipayOpenId, userId, targetId, object : ApiRequestCallBack<UserInfoResult>() {
            override fun onSuccess(response: UserInfoResult?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }

            // The failure path is reported as FAIL with no ErrorResponse. This lets callers tell
            // it apart from ERROR, which always carries an ApiResponse.
            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request) {
                super.onFailure(apiRequest, callback, request)
                result.invoke(ResultWrapper(null, ResultWrapper.FAIL))
            }

        })
    }

    fun unbind(phone: String, code: String, platform: Int, result: (ResultWrapper<Any>) -> Unit) {

        // The platform is moved to the first position when forwarded, so the argument order
        // differs from this method's own signature.
        ApiClientLogin.unBind(platform, phone, code, object : ApiRequestCallBack<Any>() {
            override fun onSuccess(response: Any?) {
                // Any response body is discarded; SUCCESS arrives with null data.
                result.invoke(ResultWrapper(null, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })

    }

    /**
     * The response may be null and is still reported as SUCCESS, so callers must null-check the
     * data before reading the user details.
     */
    fun getUserInfoDetail(result: (ResultWrapper<UserMessageResult>) -> Unit) {
        ApiClientLogin.getUserInfoDetail(object : ApiRequestCallBack<UserMessageResult>() {
            override fun onSuccess(response: UserMessageResult?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    fun getPassportInfo(result: (ResultWrapper<PassportInfoBeanNew>) -> Unit) {
        ApiClientLogin.getPassportInfo(object : ApiRequestCallBack<PassportInfoBeanNew>() {
            override fun onSuccess(response: PassportInfoBeanNew?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    /**
     * Unlike doCaptcha, the CommonResponse is kept as the wrapped data, so callers can inspect the
     * body on SUCCESS.
     */
    fun findPassword(phone: String, password: String, code: String, result: (ResultWrapper<CommonResponse>) -> Unit) {
        ApiClientLogin.findPassword(phone, password, code, object : ApiRequestCallBack<CommonResponse>() {
            override fun onSuccess(response: CommonResponse?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    /**
     * The lambda takes the raw, possibly null CommonResponse with no status wrapper, and it is
     * called only on success.
     */
    fun getVerifyPhone(phone: String, code: String, result: (CommonResponse?) -> Unit) {

        ApiClientLogin.verifyPhone(phone, code, object : ApiRequestCallBack<CommonResponse>() {
            override fun onSuccess(commonBean: CommonResponse?) {
                result.invoke(commonBean)
            }
        })
    }

    /**
     * The phone number and password are forwarded as given, and any checks on them are left to the
     * server.
     */
    fun passwordLogin(phoneNum: String, password: String, result: (ResultWrapper<LoginPasswordResultBean>) -> Unit) {
        ApiClientLogin.passwordLogin(phoneNum, password, object : ApiRequestCallBack<LoginPasswordResultBean>() {
            override fun onSuccess(userInfoBean: LoginPasswordResultBean?) {
                result.invoke(ResultWrapper(userInfoBean, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    /**
     * On success, the register-or-login result comes back as LoginRegisterResultBean; on error,
     * the ApiResponse is reported as in the other methods.
     */
    fun captchaLogin(phoneNum: String, captcha: String, result: (ResultWrapper<LoginRegisterResultBean>) -> Unit) {
        ApiClientLogin.captchaLogin(phoneNum, captcha, object : ApiRequestCallBack<LoginRegisterResultBean>() {
            override fun onSuccess(loginRegisterResultBean: LoginRegisterResultBean?) {
                result.invoke(ResultWrapper(loginRegisterResultBean, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    /**
     * The success data is a plain String, and it reaches the caller unchanged.
     */
    fun aliLogin(authCode: String, alipayOpenId: String, userId: String, targetId: String, clientId: String, result: (ResultWrapper<String>) -> Unit) {
        ApiClientLogin.aliLogin(authCode, alipayOpenId, userId, targetId, clientId, object : ApiRequestCallBack<String>() {
            override fun onSuccess(response: String?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }

            // As in aliBind, the failure callback becomes FAIL with no error details.
            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request) {
                super.onFailure(apiRequest, callback, request)
                result.invoke(ResultWrapper(null, ResultWrapper.FAIL))
            }
        })
    }

    /**
     * Registration uses the same phone-and-captcha pair as captchaLogin, but the success data is a
     * UserInfoResult.
     */
    fun register(phoneNum: String, captcha: String, result: (ResultWrapper<UserInfoResult>) -> Unit) {
        ApiClientLogin.register(phoneNum, captcha, object : ApiRequestCallBack<UserInfoResult>() {
            override fun onSuccess(userInfoResult: UserInfoResult?) {
                result.invoke(ResultWrapper(userInfoResult, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    /**
     * 微信登录完善信息
     * @param   phoneNum    手机号码
     * @param   captcha     验证码
     * @param   unionid     微信 unionid
     * @param   nickname    微信昵称
     * @param   headimgurl  微信头像链接
     * @param   sex         性别
     */
    fun wechatFillInfo(phoneNum: String, captcha: String, clientId: String, unionid: String, nickname: String, headimgurl: String, sex: Int, result: (ResultWrapper<UserInfoResult>) -> Unit) {
        // All seven values, including clientId, are forwarded in the same order, and sex stays an
        // Int.
        ApiClientLogin.wechatFillInfo(phoneNum, captcha, clientId, unionid, nickname, headimgurl, sex, object : ApiRequestCallBack<UserInfoResult>() {
            override fun onSuccess(userInfoResult: UserInfoResult?) {
                result.invoke(ResultWrapper(userInfoResult, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    fun aliFull(targetId: String, phone: String, code: String, result: (ResultWrapper<UserInfoResult>) -> Unit) {
        // On success, the UserInfoResult is wrapped as SUCCESS; on error, the ApiResponse is
        // wrapped as ERROR.
        ApiClientLogin.aliFull(targetId, phone, code, object : ApiRequestCallBack<UserInfoResult>() {
            override fun onSuccess(userInfoResult: UserInfoResult?) {
                result.invoke(ResultWrapper(userInfoResult, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    //修改手机号码
    fun changePhone(phone: String, result: (ResultWrapper<Any>) -> Unit) {
        // Only the new number is sent, and the untyped response is passed through as the SUCCESS
        // data.
        ApiClientLogin.changePhone(phone, object : ApiRequestCallBack<Any>() {
            override fun onSuccess(response: Any?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    //更换新手机号
    fun resetPhone(oldPhoneNum: String, oldCaptcha: String, newPhone: String, newCode: String, result: (ResultWrapper<UserInfoResult>) -> Unit) {

        // Only success is handled, so a rejected old or new code does not reach the caller through
        // this lambda.
        ApiClientLogin.resetPhone(oldPhoneNum, oldCaptcha, newPhone, newCode, object : ApiRequestCallBack<UserInfoResult>() {
            override fun onSuccess(userInfoResult: UserInfoResult?) {
                result.invoke(ResultWrapper(userInfoResult, ResultWrapper.SUCCESS))
            }
        })
    }


    //重置密码
    fun resetPassword(oldPassword: String, newPwd: String, result: (ResultWrapper<Any>) -> Unit) {
        // Only success is handled, so a wrong old password produces no callback from this object.
        ApiClientLogin.resetPassword(oldPassword, newPwd, object : ApiRequestCallBack<Any>() {
            override fun onSuccess(response: Any?) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }
        })
    }


    /***************************** 广告相关协议 *****************************/

    /**
     * 显示广告
     * @param sceneCode 位置code
     * @param exhibitionBoothCode 广告 code
     */
    fun getExhibitionBoothByScene(sceneCode: String, exhibitionBoothCode: String, result: (ResultWrapper<SmallPicEntrance>) -> Unit) {
        // This method goes through ApiClientCommon instead of ApiClientLogin, with the scene code
        // and booth code in that order.
        ApiClientCommon.getExhibitionBoothByScene(sceneCode, exhibitionBoothCode, object : ApiRequestCallBack<SmallPicEntrance>() {

            // The parameter is declared non-null, unlike the other onSuccess overrides here.
            override fun onSuccess(response: SmallPicEntrance) {
                result.invoke(ResultWrapper(response, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }

            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request) {
                super.onFailure(apiRequest, callback, request)
                // Failure is reported as ERROR with an ErrorResponse built from the ApiRequest,
                // not as FAIL as in aliBind and aliLogin. Callers of this method should therefore
                // expect ERROR for both error paths.
                result.invoke(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(apiRequest)))
            }
        })
    }

    fun setPassword(pwd: String, overwrite: Boolean, result: (ResultWrapper<Any>) -> Unit) {
        // The overwrite flag is forwarded unchanged, and its meaning is decided by
        // ApiClientLogin.setPassword.
        ApiClientLogin.setPassword(pwd, overwrite, object : ApiRequestCallBack<Any>() {
            override fun onSuccess(response: Any?) {
                // This calls the lambda directly, which is the same as invoke. The response is
                // discarded, so SUCCESS carries null data.
                result(ResultWrapper(null, ResultWrapper.SUCCESS))
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                result(ResultWrapper(null, ResultWrapper.ERROR, ErrorResponse(null, null, netModel)))
            }
        })
    }

    /**
     * 检查当前用户是否需要完善资料
     */
    fun checkNeedCompleteInfo(result: (ResultWrapper<CheckNeedCompleteBean>) -> Unit) {
        // Only success is handled. A null CheckNeedCompleteBean is still reported as SUCCESS, so
        // callers must handle the null case themselves.
        ApiClientLogin.checkNeedCompleteInfo(object : ApiRequestCallBack<CheckNeedCompleteBean>() {
            override fun onSuccess(response: CheckNeedCompleteBean?) {
                result(ResultWrapper(response, ResultWrapper.SUCCESS))
            }
        })
    }
}
