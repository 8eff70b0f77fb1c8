/*
 * Wraps the merchant-account JSON-RPC calls. Each method builds an ApiInfoForJsonRpc from a
 * service path, a server method name and the version "v2". It then fills a RequestParamsBuilder
 * with any arguments and posts through the shared HttpFactory instance. Results reach the caller
 * only through the typed ApiRequestCallBack, and the returned okhttp Call may be null. The methods
 * share no state and need no particular call order.
 */
package com.lanvivia.merchant.api

import com.common.business.api.ApiInfoForJsonRpc
import com.common.business.api.RequestParamsHelper
import com.lanvivia.merchant.main.merchant.bean.AcceptBean
import com.lanvivia.merchant.main.merchant.bean.AcceptMerchantBean
import com.lanvivia.merchant.main.merchant.bean.ChangeMerchantTokenBean
import com.lanvivia.merchant.main.merchant.bean.RefreshMtokenBean
import com.lanvivia.merchant.main.merchant.bean.RefuseBean
import com.lanvivia.merchant.main.merchant.bean.UserMerchantBean
import com.lanvivia.merchant.main.message.bean.MerchantUserDetailResponse
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiInfo
import com.renmera.net.factory.HttpFactory

import okhttp3.Call

object ApiMerchant {
    /**
     * 获取商家下用户信息
     */
    fun getUserMerchant(callBack: ApiRequestCallBack<UserMerchantBean>): Call? {
        // The service path and method name together select the remote procedure, so both must
        // match the server exactly.
        val path = "com.lanvivia.merchant.portal.api.merchant.MerchantJsonRpcApi"
        val api: ApiInfo =
            ApiInfoForJsonRpc(path, "getUserMerchant", "v2")
        // No data items are added, so the request carries no arguments of its own.
        val builder = RequestParamsHelper.RequestParamsBuilder()
        return HttpFactory.getInstance().post(
            api, builder.build(),
            callBack
        )
    }

    /**
     * 商户切换
     */
    fun changeMerchantToken(
        merchantId: String,
        callBack: ApiRequestCallBack<ChangeMerchantTokenBean>
    ): Call? {
        val path = "com.lanvivia.merchant.portal.api.permission.MerchantTokenJsonRpcApi"
        val api: ApiInfo =
            ApiInfoForJsonRpc(path, "changeMerchantToken", "v2")
        val builder = RequestParamsHelper.RequestParamsBuilder()
        // The merchant to switch to is sent under the key "merchantId".
        builder.requestDataItem("merchantId", merchantId)
        return HttpFactory.getInstance().post(
            api, builder.build(),
            callBack
        )
    }


    /**
     * 等待接受邀请
     */
    fun queryAcceptMerchant(callBack: ApiRequestCallBack<AcceptMerchantBean>): Call? {
        val path = "com.lanvivia.merchant.portal.api.merchantuser.MerchantUserRpcApi"
        // The server method name differs from this wrapper's name.
        val api: ApiInfo =
            ApiInfoForJsonRpc(path, "queryWaitAcceptInviteRecords", "v2")
        val builder = RequestParamsHelper.RequestParamsBuilder()
        return HttpFactory.getInstance().post(
            api, builder.build(),
            callBack
        )
    }

    /**
     * 接受邀请
     */
    fun acceptInvite(
        merchantId: String,
        callBack: ApiRequestCallBack<AcceptBean>
    ): Call? {
        // Same service path as queryAcceptMerchant and refuseInvite; only the method name tells
        // the three calls apart.
        val path = "com.lanvivia.merchant.portal.api.merchantuser.MerchantUserRpcApi"
        val api: ApiInfo = ApiInfoForJsonRpc(path, "acceptInvite", "v2")
        val builder = RequestParamsHelper.RequestParamsBuilder()
        builder.requestDataItem("merchantId", merchantId)
        return HttpFactory.getInstance().post(
            api, builder.build(),
            callBack
        )
    }

    /**
     * 拒绝邀请
     */
    fun refuseInvite(
        merchantId: String,
        callBack: ApiRequestCallBack<RefuseBean>
    ): Call? {
        val path = "com.lanvivia.merchant.portal.api.merchantuser.MerchantUserRpcApi"
        // Same request shape as acceptInvite; only the method name selects refusal.
        val api: ApiInfo = ApiInfoForJsonRpc(path, "refuseInvite", "v2")
        val builder = RequestParamsHelper.RequestParamsBuilder()
        builder.requestDataItem("merchantId", merchantId)
        return HttpFactory.getInstance().post(
            api, builder.build(),
            callBack
        )
    }

    /**
     * refreshMtoken刷新商户token
     */
    fun refreshMtoken(
        callBack: ApiRequestCallBack<RefreshMtokenBean>
    ): Call? {
        val path = "com.lanvivia.merchant.portal.api.permission.MerchantTokenJsonRpcApi"
        // The server method is refreshMerchantToken, and it takes no arguments.
        val api: ApiInfo =
            ApiInfoForJsonRpc(path, "refreshMerchantToken", "v2")
        val builder = RequestParamsHelper.RequestParamsBuilder()
        return HttpFactory.getInstance().post(
            api, builder.build(),
            callBack
        )
    }

    /**
     * getMerchantUserDetailInfo 获取用户信息
     */
    fun getMerchantUserDetailInfo(merchantId: String, callBack: ApiRequestCallBack<MerchantUserDetailResponse>): Call? {
        val path = "com.lanvivia.merchant.portal.api.merchantuser.MerchantUserRpcApi"
        val api: ApiInfo = ApiInfoForJsonRpc(path, "getMerchantUserDetailInfo", "v2")
        val builder = RequestParamsHelper.RequestParamsBuilder()
        // Unlike getUserMerchant, this call targets one merchant, chosen by merchantId.
        builder.requestDataItem("merchantId", merchantId)
        return HttpFactory.getInstance().post(
            api, builder.build(),
            callBack
        )
    }
}
