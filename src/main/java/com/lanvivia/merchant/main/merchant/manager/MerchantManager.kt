/*
 * Keeps the merchant-scoped "m_token" consistent across the network SDK, MMKV storage and both
 * WebView cookie stores, and wraps the ApiMerchant calls that read, switch, refresh and answer
 * merchant invitations. Each API method hands an anonymous ApiRequestCallBack to ApiMerchant and
 * turns its outcome into one of the small callback interfaces below. changeMerchant and
 * refreshMtoken write the returned token through addMtoken before notifying the caller.
 * removeMtoken clears the same stores, and a failed refresh follows it by routing to the merchant
 * selector. init should run at startup so a saved token is restored before requests go out.
 */
package com.lanvivia.merchant.main.merchant.manager

import android.text.TextUtils
import com.common.business.config.ConstantsCommonBusiness
import com.common.business.router.RouterHelper
import com.common.business.utils.CookieUtils
import com.common.business.utils.X5CookieUtils
import com.lanvivia.merchant.api.ApiMerchant
import com.lanvivia.merchant.app.MerchantApplication
import com.lanvivia.merchant.main.merchant.bean.AcceptBean
import com.lanvivia.merchant.main.merchant.bean.AcceptMerchantBean
import com.lanvivia.merchant.main.merchant.bean.ChangeMerchantTokenBean
import com.lanvivia.merchant.main.merchant.bean.RefreshMtokenBean
import com.lanvivia.merchant.main.merchant.bean.RefuseBean
import com.lanvivia.merchant.main.merchant.bean.UserMerchantBean
import com.lanvivia.merchant.utils.AppAbTestUtil
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.net.api.ApiSDK
import com.renmera.net.reader.ApiMTokenReader
import com.renmera.sdk.common.manager.MMKVManager
import com.renmera.sdk.common.utils.LogUtils
import okhttp3.Request

/**
 * 商户信息管理类
 *
 */
object MerchantManager {

    private const val TAG = "lihua-MerchantManager"

    /**
     * One listener serves both fetching and switching merchants; a null argument means the request
     * ended in onError or onFailure rather than onSuccess.
     */
    interface MerchantCallback {
        fun onMerchantFetched(merchantBean: UserMerchantBean?)
        fun onMerchantChanged(changeMerchantBean: ChangeMerchantTokenBean?)
    }

    interface MerchantAcceptCallback {
        fun onMerchantAccept(acceptMerchantBean: AcceptMerchantBean?)
    }

    interface AcceptCallback {
        fun onAccept()
    }

    interface RefuseCallback {
        fun onRefuse()
    }

    interface RefreshCallback {
        fun onRefresh(refreshMtokenBean: RefreshMtokenBean?)
    }

    /**
     * Restores the token saved by addMtoken; an empty or missing value is skipped, so nothing is
     * written to the SDK or cookies on a fresh install.
     */
    fun init() {
        val mtoken = MMKVManager.getInstance().getString("m_token")
        LogUtils.d(TAG, "init, mtoken = $mtoken")
        if (!TextUtils.isEmpty(mtoken)) {
            addMtoken(mtoken)
        }
    }

    /**
     * On success the phone number, when present, is cached under "user_phone_number" before the
     * caller is notified; error and failure both report null after the base class handling runs.
     */
    fun getUserMerchant(callBack: MerchantCallback) {
        ApiMerchant.getUserMerchant(object : ApiRequestCallBack<UserMerchantBean>() {

            override fun onSuccess(response: UserMerchantBean?) {
                response?.data?.phone?.let {
                    MMKVManager.getInstance().setString("user_phone_number", it)
                }
                callBack.onMerchantFetched(response)
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                callBack.onMerchantFetched(null)

            }

            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                callBack.onMerchantFetched(null)
            }
        })
    }

    /**
     * The new token is applied before the callback fires, so any request the caller makes in
     * onMerchantChanged already carries it; a missing merchantId is stored as an empty string.
     */
    fun changeMerchant(merchantId: String, callBack: MerchantCallback) {
        ApiMerchant.changeMerchantToken(merchantId, object : ApiRequestCallBack<ChangeMerchantTokenBean>() {

            override fun onSuccess(response: ChangeMerchantTokenBean?) {
                addMtoken(response?.data?.token)
                MMKVManager.getInstance().setString("merchant_id", response?.data?.merchantId ?: "")
                callBack.onMerchantChanged(response)
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                callBack.onMerchantChanged(null)

            }

            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                callBack.onMerchantChanged(null)
            }
        })
    }

    /**
     * Writes the token to four places, the SDK, MMKV and the X5 and system cookie stores for
     * RENMERA_DOMAIN, so native requests, the next cold start and web pages all see the same
     * value.
     */
    fun addMtoken(mtoken: String?) {
        LogUtils.d(TAG, "changeMerchant, mtoken = $mtoken")
        ApiSDK.setMToken(mtoken)
        MMKVManager.getInstance().setString(
            "m_token",
            mtoken
        )
        X5CookieUtils.synCookies(
            MerchantApplication.sAppContext,
            ConstantsCommonBusiness.RENMERA_DOMAIN,
            "m_token=$mtoken"
        )
        CookieUtils.synCookies(
            MerchantApplication.sAppContext,
            ConstantsCommonBusiness.RENMERA_DOMAIN,
            "m_token=$mtoken"
        )
    }

    /**
     * Clears the SDK side through ApiMTokenReader and stores an empty string, and sets the cookie
     * to "m_token=" with no value in both cookie stores.
     */
    fun removeMtoken() {
        LogUtils.d(TAG, "removeMtoken")
        ApiMTokenReader.getInstance().value = ""
        MMKVManager.getInstance().setString("m_token", "")
        // 设置X5的cookie
        X5CookieUtils.synCookies(
            MerchantApplication.sAppContext,
            ConstantsCommonBusiness.RENMERA_DOMAIN,
            "m_token="
        )
        CookieUtils.synCookies(
            MerchantApplication.sAppContext,
            ConstantsCommonBusiness.RENMERA_DOMAIN,
            "m_token="
        )
    }

    /**
     * Only onSuccess is overridden, so on error or failure the base class handling runs and the
     * callback is never invoked.
     */
    fun queryAcceptMerchant(callBack: MerchantAcceptCallback) {
        ApiMerchant.queryAcceptMerchant(object : ApiRequestCallBack<AcceptMerchantBean>() {

            override fun onSuccess(response: AcceptMerchantBean?) {
                callBack.onMerchantAccept(response)
            }
        })
    }

    /**
     * As with queryAcceptMerchant, onAccept fires only on success; errors fall through to the base
     * class.
     */
    fun acceptInvite(merchantId: String, callBack: AcceptCallback) {
        ApiMerchant.acceptInvite(merchantId, object : ApiRequestCallBack<AcceptBean>() {

            override fun onSuccess(response: AcceptBean?) {
                callBack.onAccept()
            }
        })
    }

    /**
     * onRefuse fires on success, error and failure alike, so callers can close the invitation UI
     * whatever the outcome; the base error handlers are not called here.
     */
    fun refuseInvite(merchantId: String, callBack: RefuseCallback) {
        ApiMerchant.refuseInvite(merchantId, object : ApiRequestCallBack<RefuseBean>() {

            override fun onSuccess(response: RefuseBean?) {
                callBack.onRefuse()
            }

            override fun onError(netModel: ApiResponse?) {
                callBack.onRefuse()
            }

            override fun onFailure(
                apiRequest: ApiRequest,
                callback: ApiRequestCallBack<*>?,
                request: Request?
            ) {
                callBack.onRefuse()
            }
        })
    }

    /**
     * On success the new token replaces the old one through addMtoken before the caller is
     * notified; on error or failure the caller's callback is never invoked.
     */
    fun refreshMtoken(callBack: RefreshCallback) {
        ApiMerchant.refreshMtoken(object : ApiRequestCallBack<RefreshMtokenBean>() {

            override fun onSuccess(response: RefreshMtokenBean?) {
                addMtoken(response?.data?.token)
                callBack.onRefresh(response)
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                // For codes 2000000, 2000001 and 2000002 the token is always cleared and the
                // merchant selector opened. Any other code does the same only while the AB flag is
                // on; otherwise the current token is kept.
                if (netModel?.code == 2000000 || netModel?.code == 2000001 || netModel?.code == 2000002) {
                    removeMtoken()
                    RouterHelper.gotoMerchantSelector(null, true)
                } else {
                    if (AppAbTestUtil.refreshMtokenOptimize()) {
                        LogUtils.e(TAG, "refreshMtoken onError, go to selecting merchant.")
                        removeMtoken()
                        RouterHelper.gotoMerchantSelector(null, true)
                    }
                }
            }

            // A transport-level failure always clears the token and sends the user to the merchant
            // selector, with no AB check.
            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                removeMtoken()
                RouterHelper.gotoMerchantSelector(null, true)
            }
        })
    }
}
