/*
 * Response whose data wraps a nullable list of BuryPointData events.
 */
package com.renmera.ledian.bean

import com.renmera.net.model.CommonResponse

/**
 * 位点下配置的埋点列表
 */
class QueryBuryPointResult : CommonResponse() {

    var data: Data? = null

    data class Data(var events: List<BuryPointData>?)
}
