/*
 * Forwards tracked events from the ThirdLog interceptor chain to AppLog as V3 events after the
 * base handling; profile and super-property calls only run the base class behaviour and are not
 * sent to AppLog.
 */
package com.renmera.abtest

import com.bytedance.applog.AppLog
import com.renmera.log.interceptor.BuriedPointInterceptor

import org.json.JSONObject

object VolcanoInterceptor: BuriedPointInterceptor<Any>(){
    override fun logTrack(eventName: String, properties: JSONObject) {
        super.logTrack(eventName, properties)
        AppLog.onEventV3(eventName, properties)
    }

    override fun profileSet(properties: JSONObject) {
        super.profileSet(properties)
    }

    override fun profileSetOnce(properties: JSONObject) {
        super.profileSetOnce(properties)
    }

    override fun registerSuperProperties(properties: JSONObject) {
        super.registerSuperProperties(properties)
    }
}
