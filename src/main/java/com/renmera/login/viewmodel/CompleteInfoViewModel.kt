/*
 * Exposes three login-related repository calls to the UI: loading the user detail, completing a
 * WeChat profile, and completing an Alipay profile. Each call is split into a trigger method and a
 * getter. The trigger hands LoginRepository a callback that posts the ResultWrapper into a private
 * MutableLiveData. The matching request method returns that same holder as read-only LiveData.
 * Because LiveData keeps its last value, an observer that subscribes after the call finishes still
 * receives the latest result.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.business.bean.user.UserInfoResult
import com.common.business.bean.user.UserMessageResult
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper

/**
 * @description 本类有关登录相关的api
 */
class CompleteInfoViewModel : ViewModel() {

    /**
     * 获取用户详情-需要登录
     */
    private val userInfoResult = MutableLiveData<ResultWrapper<UserMessageResult>>()

    fun getUserInfoDetail() {
        // postValue lets the repository callback run off the main thread; if several results
        // arrive before the main thread runs, observers may see only the last.
        LoginRepository.getUserInfoDetail { userInfoResult.postValue(it) }
    }

    fun requestUserInfo(): LiveData<ResultWrapper<UserMessageResult>> {
        return userInfoResult
    }

    /**
     * 微信补全信息
     */
    private val wxInfoResult = MutableLiveData<ResultWrapper<UserInfoResult>>()

    fun wechatFillInfo(
        phoneNum: String, captcha: String, clientId: String, unionid: String,
        nickname: String, headimgurl: String, sex: Int
    ) {
        // All seven arguments are forwarded unchanged and in the same order, so any validation
        // happens in the repository or server.
        LoginRepository.wechatFillInfo(phoneNum, captcha, clientId, unionid, nickname, headimgurl, sex) {
            wxInfoResult.postValue(it)
        }
    }

    fun requestWxFillInfo(): LiveData<ResultWrapper<UserInfoResult>> {
        return wxInfoResult
    }

    /**
     * 支付宝认证加全
     */
    private val aliInfoResult = MutableLiveData<ResultWrapper<UserInfoResult>>()

    fun aliFull(targetId: String, phone: String, code: String) {
        LoginRepository.aliFull(targetId, phone, code) { aliInfoResult.postValue(it) }
    }

    fun requestAliInfo(): LiveData<ResultWrapper<UserInfoResult>> {
        return aliInfoResult
    }
}
