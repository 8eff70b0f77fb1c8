/*
 * Lets web pages read A/B test values over the bridge by passing a key and a default to
 * AbTestManager and returning the result under abValue.
 */
package com.renmera.abtest

import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod

import org.json.JSONObject

class ABTestBridge {

    class WebViewBridge{
        @BridgeMethod(
            module = "Feature",
            callback = ["abValue"],
            params = ["req", "req.abKey", "req.abDefaultValue"]
        )
        fun getABTestConfigValue(jsonObject: JSONObject, callBack: BridgeCallBack) {
            try {
                val abKey = jsonObject.optString("abKey")
                val result = JSONObject()
                // A missing abDefaultValue makes get throw, so the catch answers with an empty
                // object rather than an error.
                result.put("abValue", AbTestManager.getAbConfig(abKey, jsonObject.get("abDefaultValue")))
                callBack.onSuccess(result)
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onSuccess(JSONObject())
            }
        }
    }
}
