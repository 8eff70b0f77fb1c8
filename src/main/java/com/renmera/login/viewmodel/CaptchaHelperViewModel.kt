/*
 * Requests a verification code through the repository and exposes the outcome as LiveData, which
 * observers read through requestCaptcha.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper

class CaptchaHelperViewModel : ViewModel() {
    private val sendResult = MutableLiveData<ResultWrapper<Any>>()

    fun requestCaptcha(): LiveData<ResultWrapper<Any>> = sendResult

    /**
     * 获取验证码
     */
    fun getCaptcha(phoneNum: String, isVoice: Boolean, code: String) {
        // isVoice and code pass through unchanged, and each result is posted to sendResult,
        // replacing the previous one.
        LoginRepository.doCaptcha(phoneNum, isVoice, code, sendResult::postValue)
    }


}
