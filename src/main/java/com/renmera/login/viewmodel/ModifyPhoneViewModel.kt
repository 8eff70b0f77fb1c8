/*
 * Forwards phone-change actions to LoginRepository and gives each action its own LiveData result
 * channel. An action such as isRegister or resetPhone starts a repository call whose callback
 * posts the ResultWrapper into the matching private holder, and the screen reads it through the
 * paired request getter. The holders are separate, so results of different calls never overwrite
 * each other, and no call order is enforced here.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.business.bean.user.UserInfoResult
import com.common.business.bean.user.UserMessageResult
import com.renmera.login.model.bean.RegisterResultBean
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper

/**
 * desc:修改手机号
 */
class ModifyPhoneViewModel:ViewModel(){
    /**
     * These holders are private and are handed out only as read-only LiveData, so views can
     * observe results but cannot set them.
     */
    private val changePhoneResult = MutableLiveData<ResultWrapper<Any>>()
    private val isRegisterResult = MutableLiveData<ResultWrapper<RegisterResultBean>>()
    private val resetPhoneResult = MutableLiveData<ResultWrapper<UserInfoResult>>()
    private val userInfoResult = MutableLiveData<ResultWrapper<UserMessageResult>>()
    fun changePhone(phone:String){
        // postValue can be called from any thread; if several results arrive before the main
        // thread runs, observers get only the last one.
        LoginRepository.changePhone(phone,{
            changePhoneResult.postValue(it)
        })
    }
    fun requestChangePhoneRequest(): LiveData<ResultWrapper<Any>>{
        return changePhoneResult
    }
    fun isRegister(phone:String){
        LoginRepository.isRegister(phone,{
            isRegisterResult.postValue(it)
        })
    }
    fun requestIsRegisterResult(): LiveData<ResultWrapper<RegisterResultBean>>{
        return isRegisterResult
    }
    fun resetPhone(oldPhoneNum:String, oldCaptcha:String, newPhone:String, newCode:String){
        LoginRepository.resetPhone(oldPhoneNum, oldCaptcha, newPhone,  newCode,{
            resetPhoneResult.postValue(it)
        })
    }
    fun requestRestPhoneResult(): LiveData<ResultWrapper<UserInfoResult>>{
        return resetPhoneResult
    }

    fun getUserInfoDetail(){
        LoginRepository.getUserInfoDetail({
            userInfoResult.postValue(it)
        })
    }
    fun requestUserInfo(): LiveData<ResultWrapper<UserMessageResult>>{
        return userInfoResult
    }
}
