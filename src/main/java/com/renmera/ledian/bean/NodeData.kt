/*
 * Holds one position node with its nested children, plus up to three bury points, by event type,
 * that PageEntity attaches after matching ids.
 */
package com.renmera.ledian.bean

/**
 * @description :节点数据结构
 */


data class NodeData(var code: String?,//编号
                    var id: String?,//ID
                    var maxVersion: String?,//最大版本
                    var minVersion: String?,//最小版本
                    var platforms: MutableList<String>?,//平台
                    var childs: MutableList<NodeData>?

) {

    var exposureBuryPoint: BuryPointData? = null

    var clickBuryPoint: BuryPointData? = null

    var browseBuryPoint: BuryPointData? = null


}
