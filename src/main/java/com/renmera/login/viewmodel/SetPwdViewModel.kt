/*
 * Sets a password and verifies a phone code through LoginRepository. Each callback posts into a
 * private LiveData that the screen reads through requestResult or requestVerifyPhone.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper
import com.renmera.net.model.CommonResponse

class SetPwdViewModel:ViewModel(){

    private val result = MutableLiveData<ResultWrapper<Any>>()
    private val verifyPhone = MutableLiveData<CommonResponse>()

    fun setPassword(pwd:String,overwrite: Boolean){
        // The overwrite flag is passed to the repository unchanged, and its effect is decided
        // there.
        LoginRepository.setPassword(pwd,overwrite, {
            result.postValue(it)
        })

    }
    fun requestResult(): LiveData<ResultWrapper<Any>>{
        return result
    }
    fun getVerifyPhone(phone:String?,code:String?){
        // A null phone or code sends no request and leaves requestVerifyPhone without a new value.
        if(null != phone && null != code){
            LoginRepository.getVerifyPhone(phone,code,{
                verifyPhone.postValue(it)
            })
        }
    }
    fun requestVerifyPhone(): LiveData<CommonResponse>{
        return verifyPhone
    }
}
