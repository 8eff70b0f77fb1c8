/*
 * Response whose data wraps a nullable list of root NodeData pages.
 */
package com.renmera.ledian.bean

import com.renmera.net.model.CommonResponse

/**
 * 页面位点树：pages 为根位点列表，子位点在 NodeData.childs 中
 */
class QueryPositionResult : CommonResponse() {

    var data: Data? = null

    data class Data(var pages: List<NodeData>?)
}
