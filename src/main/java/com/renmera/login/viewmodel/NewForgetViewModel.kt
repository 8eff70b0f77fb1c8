/*
 * Drives the forgotten-password flow: it loads user details, checks a phone and code, and submits
 * the new password, each through LoginRepository. Every callback posts into its own holder, which
 * is exposed read-only by the matching request getter.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.business.bean.user.UserMessageResult
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper
import com.renmera.net.model.CommonResponse

class NewForgetViewModel:ViewModel(){
    private val userInfoDetail = MutableLiveData<ResultWrapper<UserMessageResult>>()
    private val passwordInfo = MutableLiveData<ResultWrapper<CommonResponse>>()
    /**
     * Unlike the other holders, this one carries the raw CommonResponse with no ResultWrapper
     * around it.
     */
    private val verifyPhone = MutableLiveData<CommonResponse>()

    fun getUserInfo(){
        LoginRepository.getUserInfoDetail({
            userInfoDetail.postValue(it)
        })
    }
    fun requestUserInfo(): LiveData<ResultWrapper<UserMessageResult>>{
        return userInfoDetail
    }
    fun findPassword(phone:String?,password:String?, code:String?){
        // If any argument is null, no request is sent and nothing is posted, so observers of
        // requestFindPassword get no callback at all.
        if(null != phone && null != password && null != code){
            LoginRepository.findPassword(phone,password,code,{
                passwordInfo.postValue(it)
            })
        }
    }
    fun requestFindPassword(): LiveData<ResultWrapper<CommonResponse>>{
        return passwordInfo
    }
    fun getVerifyPhone(phone:String?,code:String?){
        // The same null rule applies here: a missing phone or code skips the check without notice.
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
