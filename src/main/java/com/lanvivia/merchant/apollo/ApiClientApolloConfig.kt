/*
 * Requests config values for a list of keys in one namespace from the FeConfigApi JSON-RPC
 * service. The keys and nameSpace go into an ApolloRequest's requestData, the Call is returned,
 * and the result arrives through the callback.
 */
package com.lanvivia.merchant.apollo

import com.common.business.api.ApiInfoForJsonRpc
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiInfo
import com.renmera.net.factory.HttpFactory

import okhttp3.Call

/**
 *  get Apollo Config
 */
object ApiClientApolloConfig {

    fun getApolloJsonByKeys(keys: ArrayList<String>, nameSpace: String, callBack: ApiRequestCallBack<*>): Call {
        val api: ApiInfo = ApiInfoForJsonRpc("com.lanvivia.feconfig.api.front.FeConfigApi", "getApolloConfig", "v2")
        val params = ApolloRequest()
        val data = ApolloRequest.RequestDataBean()
        data.keys = keys
        data.nameSpace = nameSpace
        params.requestData = data
        return HttpFactory.getInstance().post(api, params, callBack)
    }
}
