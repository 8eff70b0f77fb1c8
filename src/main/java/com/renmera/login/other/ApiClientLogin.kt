/*
 * Builds and sends the app's login, registration, account-binding, password and
 * account-cancellation requests. Every function except encryptPassword builds a request body,
 * hands it and the caller's callback to a network helper, and returns the OkHttp Call so the
 * caller can cancel it. A request takes one of four shapes: items added through
 * RequestParamsHelper's builder, a CommonRequest sent through ApiRequestWithHeader, a
 * CommonRequest sent through HttpFactory, or a bare HashMap that carries passId, userId or
 * requestData keys itself. The object keeps no state: the stored SSO token, the client id and the
 * current user are read from SharedPreferencesManager, ApiClientIdReader and UserInfoManager at
 * call time, so they must be set before the calls that read them.
 */
package com.renmera.login.other

import com.common.business.api.ApiInfoForJava
import com.common.business.api.ApiInfoForJsonRpc
import com.common.business.api.ApiInfoForPhp
import com.common.business.api.RequestParamsHelper
import com.common.business.bean.UserInfoBean
import com.common.business.bean.WXUserInfoBean
import com.common.business.bean.user.UserInfoResult
import com.common.business.bean.user.UserInfoStatusResponse
import com.common.business.bean.user.UserMessageResult
import com.common.business.config.ConstantsCommonBusiness
import com.common.business.manager.UserInfoManager
import com.renmera.login.model.bean.AliOauthResult
import com.renmera.login.model.bean.BindResult
import com.renmera.login.model.bean.CancelRevokeResult
import com.renmera.login.model.bean.CheckNeedCompleteBean
import com.renmera.login.model.bean.CouldResetPhoneBean
import com.renmera.login.model.bean.LoginPasswordResultBean
import com.renmera.login.model.bean.LoginRegisterResultBean
import com.renmera.login.model.bean.PassportInfoBeanNew
import com.renmera.login.model.bean.RegisterLoginColdStartBean
import com.renmera.login.model.bean.RegisterResultBean
import com.renmera.login.model.bean.SavePassportInfoBean
import com.renmera.login.model.bean.UnRegisterInfo
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.factory.HttpFactory
import com.renmera.net.model.CommonRequest
import com.renmera.net.model.CommonResponse
import com.renmera.net.reader.ApiClientIdReader
import com.renmera.sdk.common.manager.SharedPreferencesManager
import com.renmera.sdk.common.security.DESEncrypt

import java.util.HashMap

import okhttp3.Call

/**
 * Declared as an object with no fields, so functions are called without an instance and no call
 * changes what another sends.
 */
object ApiClientLogin {

    /**
     * Asks the passport service whether phoneNum is registered, sending the phone with a fixed
     * appKey; the callback receives the reply parsed as RegisterResultBean.
     */
    fun isRegister(phoneNum: String, callBack: ApiRequestCallBack<RegisterResultBean>): Call? {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "isRegister", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("phone", phoneNum)
        builder.requestDataItem("appKey", "merchant")
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Requests a verification code through the v3 sendCode method, described with
     * ApiInfoLoginForJsonRpc rather than ApiInfoForJsonRpc; the request holds only the phone and
     * the fixed appKey.
     */
    fun getCaptcha(phoneNum: String, isVoice: Boolean, code: String, callBack: ApiRequestCallBack<CommonResponse>): Call? {
        val apiInfo = ApiInfoLoginForJsonRpc("com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc", "sendCode", "v3")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("phone", phoneNum)
        builder.requestDataItem("appKey", "merchant")
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Logs in with a phone and the code it received, using the v3 codeLoginWithRegister method;
     * the reply is parsed as LoginRegisterResultBean.
     */
    fun captchaLogin(phoneNum: String, captcha: String, callBack: ApiRequestCallBack<LoginRegisterResultBean>): Call? {
        val apiInfo = ApiInfoLoginForJsonRpc("com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc", "codeLoginWithRegister", "v3")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        val headers = HashMap<String, Any>()
        // clientId goes inside a nested headers map that is sent as an ordinary request data item,
        // not as HTTP headers. When ApiClientIdReader has no value yet, an empty string is stored,
        // which keeps null out of a map typed HashMap<String, Any>.
        headers["clientId"] = if (ApiClientIdReader.getInstance().value == null) "" else ApiClientIdReader.getInstance().value
        builder.requestDataItem("phone", phoneNum)
        builder.requestDataItem("code", captcha)
        builder.requestDataItem("headers", headers)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Same request shape as captchaLogin, with password in place of code; the password goes into
     * the request exactly as it was passed in.
     */
    fun passwordLogin(phoneNum: String, password: String, callBack: ApiRequestCallBack<LoginPasswordResultBean>): Call? {
        val apiInfo = ApiInfoLoginForJsonRpc("com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc", "passwordLogin", "v3")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        val headers = HashMap<String, Any>()
        headers["clientId"] = if (ApiClientIdReader.getInstance().value == null) "" else ApiClientIdReader.getInstance().value
        builder.requestDataItem("phone", phoneNum)
        builder.requestDataItem("password", password)
        builder.requestDataItem("headers", headers)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Checks a code for a phone through the v2 verifyCodeAfterLogin method; unlike the login
     * calls, it sends no headers map with a clientId.
     */
    fun verifyPhone(phoneNum: String, captcha: String, callBack: ApiRequestCallBack<CommonResponse>): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc", "verifyCodeAfterLogin", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("phone", phoneNum)
        builder.requestDataItem("code", captcha)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Items are keyed, so the signature order (password before code) does not matter. The server
     * receives phone, code, and the new password under newPassword.
     */
    fun findPassword(phoneNum: String, password: String, code: String, callBack: ApiRequestCallBack<CommonResponse>): Call? {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "forgetPassword", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("phone", phoneNum)
        builder.requestDataItem("code", code)
        builder.requestDataItem("newPassword", password)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * overwrite is sent as a Boolean next to the password; the callback parameter is nullable and
     * star-projected, so any result type or null may be passed.
     */
    fun setPassword(password: String, overwrite: Boolean, callBack: ApiRequestCallBack<*>?): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "setPassword", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("password", password)
        builder.requestDataItem("overwrite", overwrite)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Must be called only while UserInfoManager holds a user, because userInfo is read without a
     * null check; the user's user_id is sent under the key passId.
     */
    fun getPhonenumberModifyMes(callBack: ApiRequestCallBack<CouldResetPhoneBean>): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "couldResetPhone", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("passId", UserInfoManager.getInstance().userInfo.user_id)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Both phone/code pairs are sent: the new number and its code under phone and code, and the
     * current number and its code under oldPhone and oldCode. The reply is parsed as
     * UserInfoResult.
     */
    fun resetPhone(oldPhoneNum: String, oldCaptcha: String, phoneNum: String, captcha: String, callBack: ApiRequestCallBack<UserInfoResult>?): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "resetPhone", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("phone", phoneNum)
        builder.requestDataItem("code", captcha)
        builder.requestDataItem("oldPhone", oldPhoneNum)
        builder.requestDataItem("oldCode", oldCaptcha)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * No items are added, so the request carries only what an empty builder yields. It goes to a
     * merchant portal service rather than the userauth services used elsewhere.
     */
    fun checkNeedCompleteInfo(callBack: ApiRequestCallBack<CheckNeedCompleteBean>): Call? {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.merchant.portal.api.user.UserAuthJsonRpcApi", "checkNeedCompleteName", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Sends realName as the only item; the reply is parsed as SavePassportInfoBean.
     */
    fun savePassportInfo(realName: String, callBack: ApiRequestCallBack<SavePassportInfoBean>): Call? {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "savePassportInfo", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("realName", realName)
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Like checkNeedCompleteInfo, this posts an empty builder; only the method name and the result
     * type PassportInfoBeanNew differ.
     */
    fun getPassportInfo(callBack:ApiRequestCallBack<PassportInfoBeanNew>):Call?{
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "getPassportInfo", "v2")
        val builder = RequestParamsHelper
            .RequestParamsBuilder()

        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Empty request to getBindInfo; the reply is parsed as BindResult.
     */
    fun getBindInfo(callBack: ApiRequestCallBack<BindResult>): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "getBindInfo", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Sends the token stored in SharedPreferences under sso_token to loginOut. Nothing stored
     * locally is cleared by this function.
     */
    fun logout(callBack: ApiRequestCallBack<CommonResponse>?): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc", "loginOut", "v2")
        val builder = RequestParamsHelper
                .RequestParamsBuilder()
        builder.requestDataItem("token", SharedPreferencesManager.getInstance().getString("sso_token"))
        return HttpFactory.getInstance().post(apiInfo, builder.build(), callBack)
    }

    /**
     * Builds a CommonRequest whose requestData holds phone, code and the clientId stored in
     * SharedPreferences, and sends it through ApiRequestWithHeader.post instead of HttpFactory.
     * This clientId comes from a different source than the ApiClientIdReader value used by the
     * login calls.
     */
    fun register(phoneNum: String, captcha: String, callBack: ApiRequestCallBack<UserInfoResult>?): Call? {
        val apiInfo = ApiInfoForLogin("doAppRegister")
        val commonRequest = CommonRequest<HashMap<String, Any>>()
        val body = HashMap<String, Any>()
        body["phone"] = phoneNum
        body["code"] = captcha
        body["clientId"] = SharedPreferencesManager.getInstance().getString("clientId")
        commonRequest.requestData = body
        return ApiRequestWithHeader.post(apiInfo, commonRequest, callBack)
    }

    /**
     * clientId always goes into the body. sex, unionid, headimgurl and nickname are added only
     * when wxUserInfo is non-null, so a null profile sends a body holding clientId alone.
     */
    fun wechatLogin(wxUserInfo: WXUserInfoBean?, clientId: String, callBack: ApiRequestCallBack<UserInfoResult>?): Call? {
        val apiInfo = ApiInfoForLogin("doAppWechatLogin")
        val commonRequest = CommonRequest<HashMap<String, Any>>()
        val body = HashMap<String, Any>()
        body["clientId"] = clientId
        if (wxUserInfo != null) {
            body["sex"] = wxUserInfo.sex
            body["unionid"] = wxUserInfo.unionid
            body["headimgurl"] = wxUserInfo.headimgurl
            body["nickname"] = wxUserInfo.nickname
        }
        commonRequest.requestData = body
        return ApiRequestWithHeader.post(apiInfo, commonRequest, callBack)
    }

    /**
     * Takes the WeChat profile as separate non-null arguments instead of a WXUserInfoBean, so all
     * seven keys (clientId, phone, code, unionid, nickname, headimgurl, sex) are always sent.
     */
    fun wechatFillInfo(phoneNum: String, captcha: String, clientId: String, unionid: String, nickname: String, headimgurl: String, sex: Int, callBack: ApiRequestCallBack<UserInfoResult>): Call? {
        val apiInfo = ApiInfoForLogin("doBindWechat")
        val commonRequest = CommonRequest<HashMap<String, Any>>()
        val body = HashMap<String, Any>()
        body["clientId"] = clientId
        body["phone"] = phoneNum
        body["code"] = captcha
        body["unionid"] = unionid
        body["nickname"] = nickname
        body["headimgurl"] = headimgurl
        body["sex"] = sex
        commonRequest.requestData = body
        return ApiRequestWithHeader.post(apiInfo, commonRequest, callBack)
    }

    /**
     * Sent through HttpFactory with userId set to the empty string. Compared with wechatLogin,
     * there is no clientId and no sex, and the three profile fields are skipped when wxUserInfo is
     * null.
     */
    fun wechatBind(wxUserInfo: WXUserInfoBean?, callBack: ApiRequestCallBack<*>?): Call {
        val apiInfo = ApiInfoForLogin("doWechatB")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        if (wxUserInfo != null) {
            body["unionid"] = wxUserInfo.unionid
            body["nickname"] = wxUserInfo.nickname
            body["headimgurl"] = wxUserInfo.headimgurl
        }
        commonRequest.requestData = body
        commonRequest.userId = ""

        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }


    /**
     * platform is sent as the Int given, together with phone and code, to unBinding; the same
     * empty userId is set as in wechatBind.
     */
    fun unBind(platform: Int, phone: String, code: String, callBack: ApiRequestCallBack<*>?): Call {
        val apiInfo = ApiInfoForLogin("unBinding")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        body["platform"] = platform
        body["phone"] = phone
        body["code"] = code
        commonRequest.userId = ""
        commonRequest.requestData = body

        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }

    /**
     * 重置密码
     */

    fun resetPassword(oldPassword: String, password: String, callBack: ApiRequestCallBack<*>?): Call {
        // Sends oldPassword and newPassword exactly as passed, in a CommonRequest with an empty
        // userId, through HttpFactory.
        val apiInfo = ApiInfoForLogin("doReset")
        val body = HashMap<String, Any>()
        val commonRequest = CommonRequest<Any>()
        body["oldPassword"] = oldPassword
        body["newPassword"] = password
        commonRequest.requestData = body
        commonRequest.userId = ""

        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }

    /**
     * Sends phoneNum under the key oldPhone to getUserCurrentPhone; no code or new number is part
     * of this request.
     */
    fun changePhone(phoneNum: String, callBack: ApiRequestCallBack<*>?): Call {
        val apiInfo = ApiInfoForLogin("getUserCurrentPhone")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        body["oldPhone"] = phoneNum
        commonRequest.requestData = body
        commonRequest.userId = ""

        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }


    /**
     * Alipay counterpart of wechatFillInfo: the argument target_id is sent under the camelCase key
     * targetId, together with phone and code, through ApiRequestWithHeader.
     */
    fun aliFull(target_id: String, phone: String, code: String, callBack: ApiRequestCallBack<UserInfoResult>?): Call? {
        val apiInfo = ApiInfoForLogin("doBindAliPay")
        val commonRequest = CommonRequest<HashMap<String, Any>>()
        val body = HashMap<String, Any>()
        body["targetId"] = target_id
        body["phone"] = phone
        body["code"] = code
        commonRequest.requestData = body
        return ApiRequestWithHeader.post(apiInfo, commonRequest, callBack)
    }


    /**
     * Each snake_case argument is mapped to a camelCase key; for example, alipay_open_id becomes
     * alipayOpenId and client_id becomes clientId. The callback is typed String, so the reply is
     * handed over as a string, not parsed into a bean.
     */
    fun aliLogin(auth_code: String, alipay_open_id: String, alipay_user_id: String, target_id: String, client_id: String, callBack: ApiRequestCallBack<String>?): Call? {
        val apiInfo = ApiInfoForLogin("aliPayLogin")
        val commonRequest = CommonRequest<HashMap<String, Any>>()
        val body = HashMap<String, Any>()
        body["authCode"] = auth_code
        body["alipayOpenId"] = alipay_open_id
        body["alipayUserId"] = alipay_user_id
        body["targetId"] = target_id
        body["clientId"] = client_id
        commonRequest.requestData = body
        return ApiRequestWithHeader.post(apiInfo, commonRequest, callBack)
    }

    /**
     * Sends the same four Alipay values as aliLogin, without clientId, through HttpFactory with an
     * empty userId, as wechatBind does.
     */
    fun aliBind(authCode: String, alipayOpenId: String, alipayUserId: String, targetId: String, callBack: ApiRequestCallBack<UserInfoResult>?): Call {
        val apiInfo = ApiInfoForLogin("doAliChatB")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        body["authCode"] = authCode
        body["alipayOpenId"] = alipayOpenId
        body["alipayUserId"] = alipayUserId
        body["targetId"] = targetId
        commonRequest.requestData = body
        commonRequest.userId = ""

        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }

    /**
     * The only function here that uses ApiRequestWithHeader.postAliOauth2 instead of post; the
     * body holds only clientId, and the reply is parsed as AliOauthResult.
     */
    fun aliOauth(clientId: String, callBack: ApiRequestCallBack<AliOauthResult>?): Call? {
        val apiInfo = ApiInfoForLogin("getAliOauth2")
        val commonRequest = CommonRequest<HashMap<String, Any>>()
        val body = HashMap<String, Any>()
        body["clientId"] = clientId
        commonRequest.requestData = body
        return ApiRequestWithHeader.postAliOauth2(apiInfo, commonRequest, callBack)
    }

    /**
     * Sends the stored sso_token and the nested clientId headers map (built as in captchaLogin) in
     * requestData, while passId is set on the CommonRequest itself. No version argument is given
     * to ApiInfoForJsonRpc here, unlike the calls that pass v2 or v3.
     */
    fun autoLogin(passId: String, callBack: ApiRequestCallBack<*>?): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc", "autoLogin")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        val headers = HashMap<String, Any>()
        headers["clientId"] = if (ApiClientIdReader.getInstance().value == null) "" else ApiClientIdReader.getInstance().value
        body["headers"] = headers
        body["token"] = SharedPreferencesManager.getInstance().getString("sso_token")
        commonRequest.passId = passId
        commonRequest.requestData = body

        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }


    /**
     * Builds the envelope by hand as a plain HashMap instead of a CommonRequest: passId sits at
     * the top level and appKey is nested under requestData, the same two fields the other
     * functions set on CommonRequest.
     */
    fun getUserClient(passId: String, appkey: String, callBack: ApiRequestCallBack<*>?): Call {
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc", "getClientId")
        val body = HashMap<String, Any>()
        val requestData = HashMap<String, Any>()
        requestData["appKey"] = appkey
        body["passId"] = passId
        body["requestData"] = requestData
        return HttpFactory.getInstance().post(apiInfo, body, callBack)
    }

    /**
     * Writes the password into params under the caller's key and sets isEncrypt to match. When
     * needEncrypt is true, the UTF-8 bytes of originPwd are encrypted with DESEncrypt using the
     * value stored under leokey; otherwise the plain text is stored. The same map is changed and
     * returned. Example: key "pwd" with needEncrypt false leaves params holding pwd = originPwd
     * and isEncrypt = false.
     */
    fun encryptPassword(params: HashMap<String, Any>, key: String, originPwd: String): HashMap<String, Any> {
        if (ConstantsCommonBusiness.needEncrypt) {
            val leokey = SharedPreferencesManager.getInstance().getString("leokey")
            params[key] = DESEncrypt.encrypt(originPwd.toByteArray(), leokey)
            params["isEncrypt"] = true
        } else {
            params[key] = originPwd
            params["isEncrypt"] = false
        }
        return params
    }

    /**
     * 获取用户完整信息
     */
    fun getUserInfoDetail(callBack: ApiRequestCallBack<UserMessageResult>?): Call {
        // Uses ApiInfoForPhp with a service path and the action GET_USER_INFO; the body's user_id
        // is always the empty string.
        val apiInfo = ApiInfoForPhp("public_platform.user_sys.user_front.pull", "GET_USER_INFO")
        val body = HashMap<String, Any>()
        body["user_id"] = ""

        return HttpFactory.getInstance().post(apiInfo, body, callBack)
    }


    /**
     * 获取用户状态
     */
    fun getUserStatus(callBack: ApiRequestCallBack<UserInfoStatusResponse>?): Call {
        // userId is added only when UserInfoManager has a current user; with none, an empty map is
        // posted.
        val apiInfo = ApiInfoForJava("app/api/dubbo/v1/rights/findUserStatus")
        val body = HashMap<String, Any>()
        val userBean: UserInfoBean? = UserInfoManager.getInstance().userInfo
        if (userBean != null) {
            body["userId"] = userBean.user_id
        }
        return HttpFactory.getInstance().post(apiInfo, body, callBack)
    }


    /**
     * 上报用户来源标签
     */
    fun setUtmOrigin(callBack: ApiRequestCallBack<CommonResponse>?, sourceInfo: String): Call {
        // Hand-built envelope like getUserClient: sourceInfo is nested under requestData, and
        // userId sits at the top level only when a current user exists. Note that the callback
        // comes before sourceInfo in the parameters.
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.user.client.core.UserApi", "addUserSourceTag")
        val mInfo = HashMap<String, Any>()
        val requestData = HashMap<String, Any>()
        requestData["sourceInfo"] = sourceInfo
        mInfo["requestData"] = requestData
        val userBean: UserInfoBean? = UserInfoManager.getInstance().userInfo
        if (userBean != null) {
            mInfo["userId"] = userBean.user_id
        }
        return HttpFactory.getInstance().post(apiInfo, mInfo, callBack)
    }


    /**
     * 判断是否需要冷启动
     */
    fun judgeColdstartOrNot(callBack: ApiRequestCallBack<RegisterLoginColdStartBean>?): Call {
        // Same service path and empty user_id as getUserInfoDetail, with the action
        // NEED_COOL_BOOT; the reply is parsed as RegisterLoginColdStartBean.
        val apiInfo = ApiInfoForPhp("public_platform.user_sys.user_front.pull", "NEED_COOL_BOOT")
        val body = HashMap<String, Any>()
        body["user_id"] = ""

        return HttpFactory.getInstance().post(apiInfo, body, callBack)
    }

    /**
     * 取消账号申请
     */
    fun doDeleteAccount(code: String, callBack: ApiRequestCallBack<String>): Call? {
        // Every value except the fixed method comes from a current user. ssotoken and phone are
        // taken from UserInfoManager rather than SharedPreferences. When no user exists, the
        // caller's code is dropped too, and an empty requestData with no userId is sent.
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.user.client.core.PhpFrontAppApi", "doDeleteAccount", "v2")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        if (UserInfoManager.getInstance().userInfo != null){
            body["ssotoken"] = UserInfoManager.getInstance().userInfo.sso_token
            body["phone"] = UserInfoManager.getInstance().userInfo.phone
            body["code"] = code
            commonRequest.userId = UserInfoManager.getInstance().userInfo.user_id
        }
        commonRequest.requestData = body
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }

    /**
     * 复活账号
     */
    fun reActiveAccount(phone: String, callBack: ApiRequestCallBack<String>): Call {
        // Sends only the phone passed in and sets no userId, so this call does not read
        // UserInfoManager.
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.user.client.core.PhpFrontAppApi", "reActiveAccount", "v2")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        body["phone"] = phone
        commonRequest.requestData = body
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }

    /**
     * 一键登录，自动注册
     */
    fun oneClickLoginWithRegister(loginToken: String, carrier: String, appId: String, callBack: ApiRequestCallBack<UserInfoResult>): Call? {
        // sourceId is always 0, and clientId is read from SharedPreferences as register does;
        // loginToken, carrier and appId pass through unchanged to ApiRequestWithHeader.
        val apiInfo = ApiInfoForLogin("oneClickLoginWithRegister")
        val commonRequest = CommonRequest<HashMap<String, Any>>()
        val body = HashMap<String, Any>()
        body["loginToken"] = loginToken
        body["sourceId"] = 0
        body["clientId"] = SharedPreferencesManager.getInstance().getString("clientId")
        body["carrier"] = carrier
        body["appId"] = appId
        commonRequest.requestData = body
        return ApiRequestWithHeader.post(apiInfo, commonRequest, callBack)
    }


    /**
     * 查询注销信息
     */
    fun queryUserCancelInfo(callBack: ApiRequestCallBack<UnRegisterInfo>): Call {
        // requestData is always empty; the only user-specific value is userId, set only when
        // UserInfoManager holds a user.
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.venom.api.jsonrpc.service.UserCancelFrontService", "queryUserCancelInfo", "v2")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        if (UserInfoManager.getInstance().userInfo != null){
            commonRequest.userId = UserInfoManager.getInstance().userInfo.user_id
        }
        commonRequest.requestData = body
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }

    /**
     * 反注销
     */
    fun userCancelRevoke(callBack: ApiRequestCallBack<CancelRevokeResult>): Call? {
        // Same shape as queryUserCancelInfo; only the method userCancelRevoke and the result type
        // CancelRevokeResult differ.
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.venom.api.jsonrpc.service.UserCancelFrontService", "userCancelRevoke", "v2")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        if (UserInfoManager.getInstance().userInfo != null){
            commonRequest.userId = UserInfoManager.getInstance().userInfo.user_id
        }
        commonRequest.requestData = body
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }

    /**
     * 账号注销
     */
    fun userCancel(code: String,callBack: ApiRequestCallBack<UnRegisterInfo>): Call? {
        // phone comes from the current user and code from the caller; both are added, together
        // with userId, only when a user exists. With no user, an empty body is sent and code is
        // not used. The reply is parsed as UnRegisterInfo, as in queryUserCancelInfo.
        val apiInfo = ApiInfoForJsonRpc("com.lanvivia.venom.api.jsonrpc.service.UserCancelFrontService", "userCancel", "v2")
        val commonRequest = CommonRequest<Any>()
        val body = HashMap<String, Any>()
        if (UserInfoManager.getInstance().userInfo != null){
            body["phone"] = UserInfoManager.getInstance().userInfo.phone
            body["code"] = code
            commonRequest.userId = UserInfoManager.getInstance().userInfo.user_id
        }
        commonRequest.requestData = body
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callBack)
    }
}
