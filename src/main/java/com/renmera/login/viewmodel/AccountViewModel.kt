/*
 * Backs account-settings screens with one private MutableLiveData per request, each exposed
 * read-only through a request getter. The trigger methods start repository or API calls and pass
 * postValue as the callback, so results can arrive from any thread and observers receive them on
 * the main thread. initData fetches only the phone-modify flag and the bind info; the Alipay,
 * unbind and passport results fill only when their own methods are called. Observers should
 * subscribe through the getters before triggering, or read the latest value on subscription, since
 * LiveData keeps the last result.
 */
package com.renmera.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.common.business.bean.user.UserInfoResult
import com.renmera.login.config.LoginCons
import com.renmera.login.model.bean.AliOauthResult
import com.renmera.login.model.bean.BindResult
import com.renmera.login.model.bean.CouldResetPhoneBean
import com.renmera.login.model.bean.PassportInfoBeanNew
import com.renmera.login.other.ApiClientLogin
import com.renmera.login.repository.LoginRepository
import com.renmera.login.repository.ResultWrapper
import com.renmera.net.ApiRequestCallBack

class AccountViewModel : ViewModel() {

    private val loginAccountModify: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Filled only by getUserInfoDetail.
     */
    private val userInfoResult: MutableLiveData<ResultWrapper<PassportInfoBeanNew>> = MutableLiveData()

    private val bindResultBean = MutableLiveData<BindResult.BindData>()

    private val aliOauthResult = MutableLiveData<ResultWrapper<AliOauthResult>>()

    private val aliBindResult = MutableLiveData<ResultWrapper<UserInfoResult>>()
    /**
     * Both unbind results go through the same repository call and differ only in the constant
     * passed, but they land in separate LiveData so each screen can observe its own outcome.
     */
    private val aliUnbind = MutableLiveData<ResultWrapper<Any>>()
    private val wxUnbind = MutableLiveData<ResultWrapper<Any>>()

    fun initData() {
        getPhoneModify()
        getBindInfo()
    }

    fun requestPhoneModify(): LiveData<Boolean> {
        return loginAccountModify
    }

    fun requestBindInfo(): LiveData<BindResult.BindData> = bindResultBean

    fun requestAliOauth(): LiveData<ResultWrapper<AliOauthResult>> = aliOauthResult

    fun requestAliBindResult(): LiveData<ResultWrapper<UserInfoResult>> = aliBindResult

    fun requestUnbindAli(): LiveData<ResultWrapper<Any>> = aliUnbind
    fun requestUnbindWx(): LiveData<ResultWrapper<Any>> = wxUnbind

    fun getPhoneModify() {
        ApiClientLogin.getPhonenumberModifyMes(object : ApiRequestCallBack<CouldResetPhoneBean>() {
            override fun onSuccess(body: CouldResetPhoneBean?) {
                // Setting value directly requires onSuccess to run on the main thread, unlike the
                // postValue callbacks elsewhere; a null body or data sets null, so observers must
                // handle null.
                loginAccountModify.value = body?.data?.couldReset
            }
        })
    }

    fun getBindInfo() {
        // The method reference posts the bound data straight into bindResultBean with no wrapping,
        // unlike the other calls, which deliver ResultWrapper.
        LoginRepository.getBindInfo(bindResultBean::postValue)
    }

    fun getAliOauth(clientId: String) {
        LoginRepository.getAliOauth(clientId, aliOauthResult::postValue)
    }

    fun bindAli(authCode: String, alipayOpenId: String, userId: String, targetId: String) {
        // All four identifiers pass unchanged to the repository; the outcome arrives in
        // aliBindResult.
        LoginRepository.aliBind(authCode, alipayOpenId, userId, targetId, aliBindResult::postValue)
    }

    /** 1微信 2支付宝 */
    fun unbindAli(phone: String, code: String) {
        // LoginCons.unBindAliPay selects the Alipay binding; the phone and verification code are
        // forwarded as given.
        LoginRepository.unbind(phone, code, LoginCons.unBindAliPay, aliUnbind::postValue)
    }

    /** 1微信 2支付宝 */
    fun unbindWx(phone: String, code: String) {
        LoginRepository.unbind(phone, code, LoginCons.unBindWeChat, wxUnbind::postValue)
    }

    /**
     * 获取会员信息
     */
    fun getUserInfoDetail() {
        LoginRepository.getPassportInfo(userInfoResult::postValue)
    }

    fun requestUserInfo(): LiveData<ResultWrapper<PassportInfoBeanNew>> = userInfoResult

}
