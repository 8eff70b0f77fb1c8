/*
 * Records location events as tracing spans. Each function opens a span with a fixed name, attaches
 * its arguments as attributes, sets a status and ends the span at once, so every span is complete
 * on return and no state carries between calls. Error results get ERROR status, a successful fix
 * gets OK, and the start and cache events get UNSET. A null AMapLocation still produces a span,
 * just without location attributes.
 */
package com.renmera.map.utils

import com.amap.api.location.AMapLocation
import com.renmera.log.linktrace.LKAttribute
import com.renmera.log.linktrace.LKSpan
import com.renmera.log.linktrace.LKTracer

object LogTraceHelper {

    /**
     * 开始定位 打印用户配置
     */
    fun locationStart(locationTimeout: String?, reGeocodeTimeout: String?, reGeocode: String?) {
        LKTracer.startSpan("LocationStart").apply {
            addAttribute(LKAttribute.of("locationTimeout", locationTimeout))
            addAttribute(LKAttribute.of("reGeocodeTimeout", reGeocodeTimeout))
            addAttribute(LKAttribute.of("reGeocode", reGeocode))
            setStatus(LKSpan.StatusCode.UNSET)
        }.end()
    }

    /**
     * 定位错误结果
     */
    fun locationResultError(errorCode: String?, errorMsg: String?) {
        LKTracer.startSpan("LocationResultError").apply {
            addAttribute(LKAttribute.of("errorCode", errorCode))
            addAttribute(LKAttribute.of("errorMsg", errorMsg))
            setStatus(LKSpan.StatusCode.ERROR)
        }.end()
    }

    /**
     * 定位成功返回结果
     */
    fun locationResultSuccess(map: AMapLocation?) {
        LKTracer.startSpan("LocationResultSuccess").apply {
            // With a null location the span is still ended with OK status, but it has no lng or
            // lat attributes.
            map?.let {
                addAttribute(LKAttribute.of("lng", it.longitude))
                addAttribute(LKAttribute.of("lat", it.latitude))
            }

            setStatus(LKSpan.StatusCode.OK)
        }.end()
    }

    /**
     * 逆地理定位结果缓存
     */
    fun regeoLocationCache(map: AMapLocation?) {
        LKTracer.startSpan("RegeoLocationCache").apply {
            // Unlike locationCache, this stores the whole location as one serialized string rather
            // than separate coordinates.
            map?.let { addAttribute(LKAttribute.of("regeoInfo", it.toJson(1))) }
            setStatus(LKSpan.StatusCode.UNSET)
        }.end()
    }

    /**
     * 定位结果缓存
     */
    fun locationCache(map: AMapLocation?) {
        LKTracer.startSpan("LocationCache").apply {
            map?.let {
                addAttribute(LKAttribute.of("lng", it.longitude))
                addAttribute(LKAttribute.of("lat", it.latitude))
                // savedTime is the wall-clock time of this call in epoch milliseconds, not a time
                // read from the location.
                addAttribute(LKAttribute.of("savedTime", System.currentTimeMillis()))
            }
            setStatus(LKSpan.StatusCode.UNSET)
        }.end()
    }
}
