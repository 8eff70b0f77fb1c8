/*
 * Keeps the log user info in step with the logged-in user. The observer is registered forever when
 * the object is first initialised. On a change it sets uid and adds the phone as an ext field.
 */
package com.renmera.log.linktrace

import androidx.lifecycle.Observer

import com.aliyun.sls.android.core.configuration.UserInfo
import com.common.business.bean.UserInfoBeanWrap
import com.common.business.manager.UserInfoManager

/**
 * 登录信息
 */
object ConfigUserInfo : UserInfo() {
    init {
        UserInfoManager.getInstance().userInfoBeanLiveData.observeForever(object : Observer<UserInfoBeanWrap> {
            override fun onChanged(userInfoBeanWrap: UserInfoBeanWrap) {
                if (userInfoBeanWrap.userInfoBean != null) {
                    userInfoBeanWrap.userInfoBean?.let {
                        uid = it.user_id
                        addExt("phone", it.phone)
                    }
                } else {
                    // Logging out clears uid only; the phone ext added earlier is not removed
                    // here.
                    uid = null
                }
            }

        })
    }
}
