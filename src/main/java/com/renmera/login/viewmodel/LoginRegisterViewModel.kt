/*
 * Backs the login and registration screens with eight repository calls: Alipay auth code,
 * registration check, password login, passport info, captcha login, Alipay login, register, and
 * the third-party completion check. Each call pairs a trigger method with a private
 * MutableLiveData. The trigger passes LoginRepository a callback that posts the ResultWrapper. A
 * request method hands out the same holder as read-only LiveData, so observers should be attached
 * through it before or after triggering. The view model also carries two shared holders: the phone
 * number, and a pre-login success flag with its own setter.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.business.bean.user.UserInfoResult
import com.renmera.login.model.bean.AliOauthResult
import com.renmera.login.model.bean.CheckNeedCompleteBean
import com.renmera.login.model.bean.LoginPasswordResultBean
import com.renmera.login.model.bean.LoginRegisterResultBean
import com.renmera.login.model.bean.PassportInfoBeanNew
import com.renmera.login.model.bean.RegisterResultBean
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper

/**
 * @description 本类有关登录相关的api
 */
class LoginRegisterViewModel : ViewModel() {


    //验证页面是否预请求成功（保存本地手机号）
    var phoneLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Starts with no value, so observers of it or of preLoginSuccess_2 are not called until the
     * first post.
     */
    var preLoginSuccess: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Uses postValue, so it may be called from a background thread; delivery to observers happens
     * later on the main thread.
     */
    fun setPreLoginSuccess(preSuccess: Boolean) {
        preLoginSuccess.postValue(preSuccess)
    }

    /**
     * A custom getter reads preLoginSuccess on every access, so it returns whichever object that
     * var holds at the time, typed as read-only LiveData.
     */
    val preLoginSuccess_2: LiveData<Boolean> get() = preLoginSuccess

    /**
     * 获取支付宝授权code
     */
    private val aliOauthResult = MutableLiveData<ResultWrapper<AliOauthResult>>()
    /**
     * The clientId is passed straight to the repository; the posted AliOauthResult is what a later
     * aliLogin call would draw its arguments from.
     */
    fun getAliOauth(clientId: String) {
        LoginRepository.getAliOauth(clientId) { aliOauthResult.postValue(it) }
    }

    fun requestAliOauth(): LiveData<ResultWrapper<AliOauthResult>> {
        return aliOauthResult
    }


    /**
     * 是否注册
     */
    private val isRegisterResult = MutableLiveData<ResultWrapper<RegisterResultBean>>()
    fun isRegister(phone: String) {
        LoginRepository.isRegister(phone) { isRegisterResult.postValue(it) }
    }

    fun requestIsRegisterResult(): LiveData<ResultWrapper<RegisterResultBean>> {
        return isRegisterResult
    }

    /**
     * 登录-密码登录
     */
    private val pwdLoginResult = MutableLiveData<ResultWrapper<LoginPasswordResultBean>>()
    fun passwordLogin(phone: String, pwd: String) {
        LoginRepository.passwordLogin(phone, pwd) { pwdLoginResult.postValue(it) }
    }

    fun requestPwdLoginResult(): LiveData<ResultWrapper<LoginPasswordResultBean>> {
        return pwdLoginResult
    }

    /**
     * 获取用户详情-需要登录
     */
    private val userInfoResult = MutableLiveData<ResultWrapper<PassportInfoBeanNew>>()

    /**
     * Unlike the method of the same name in CompleteInfoViewModel, this one calls getPassportInfo
     * and yields PassportInfoBeanNew.
     */
    fun getUserInfoDetail() {
        LoginRepository.getPassportInfo { userInfoResult.postValue(it) }
    }

    fun requestUserInfo(): LiveData<ResultWrapper<PassportInfoBeanNew>> {
        return userInfoResult
    }

    /**
     * 验证码登录
     */
    private val captchaLoginResult = MutableLiveData<ResultWrapper<LoginRegisterResultBean>>()
    /**
     * Each call posts into the same holder, so a newer result replaces the previous one for all
     * observers.
     */
    fun captchaLogin(phone: String, captcha: String) {
        LoginRepository.captchaLogin(phone, captcha) { captchaLoginResult.postValue(it) }
    }

    fun requestCaptchaResult(): LiveData<ResultWrapper<LoginRegisterResultBean>> {
        return captchaLoginResult
    }

    /**
     * 支付宝登录
     */
    private val aliLoginResult = MutableLiveData<ResultWrapper<String>>()
    /**
     * The result is a plain String wrapped in ResultWrapper rather than a bean, so callers
     * interpret the payload themselves.
     */
    fun aliLogin(authCode: String, alipayOpenId: String, userId: String, targetId: String, clientId: String) {
        LoginRepository.aliLogin(authCode, alipayOpenId, userId, targetId, clientId) { aliLoginResult.postValue(it) }
    }

    fun requestAliLogin(): LiveData<ResultWrapper<String>> {
        return aliLoginResult
    }

    /**
     * 注册检测手机号码是否可以注册
     */
    private val registerResult = MutableLiveData<ResultWrapper<UserInfoResult>>()
    fun register(phoneNum: String, captcha: String) {
        LoginRepository.register(phoneNum, captcha) { registerResult.postValue(it) }
    }

    fun requestRegisterResult(): LiveData<ResultWrapper<UserInfoResult>> {
        return registerResult
    }

    /**
     * 验证第三方用户是否完善个人信息
     */
    private val needCompleteInfoResult = MutableLiveData<ResultWrapper<CheckNeedCompleteBean>>()
    /**
     * Takes no arguments; the repository call receives only the callback.
     */
    fun checkNeedCompleteInfo() {
        LoginRepository.checkNeedCompleteInfo { needCompleteInfoResult.postValue(it) }
    }

    fun requestNeedCompleteInfoResult(): LiveData<ResultWrapper<CheckNeedCompleteBean>> {
        return needCompleteInfoResult
    }


}
