/*
 * Starts a password change through LoginRepository and posts the returned ResultWrapper into one
 * LiveData, which the screen observes through requestPwdResult; a later call replaces the earlier
 * result.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper

class ModifyPwdViewModel:ViewModel(){

    private val resetPwdResult = MutableLiveData<ResultWrapper<Any>>()
    fun resetPassword(oldPassword:String, newPwd:String){
        LoginRepository.resetPassword(oldPassword,newPwd,{
            resetPwdResult.postValue(it)
        })
    }
    fun requestPwdResult(): LiveData<ResultWrapper<Any>>{
        return resetPwdResult
    }
}
