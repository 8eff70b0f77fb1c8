/*
 * Loads an exhibition booth entry for the settings screen through LoginRepository and posts the
 * SmallPicEntrance result into a LiveData that is exposed through requestExhibition.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.business.bean.common.SmallPicEntrance
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper

class SettingViewModel:ViewModel(){
    private val exhibitionResult = MutableLiveData<ResultWrapper<SmallPicEntrance>>()
    fun getExhibitionBoothByScene(){
        // The two scene strings are fixed, so every call asks for the same booth, and each new
        // result replaces the previous one.
        LoginRepository.getExhibitionBoothByScene("mineTab","setupEnter",{
            exhibitionResult.postValue(it)
        })
    }
    fun requestExhibition(): LiveData<ResultWrapper<SmallPicEntrance>>{
        return exhibitionResult
    }
}
