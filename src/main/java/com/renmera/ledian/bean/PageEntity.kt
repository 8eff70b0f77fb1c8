/*
 * Maps each position node of one page by its dash-joined chain of codes, then attaches bury points
 * to nodes whose id matches. The tree and the bury point list may arrive in either order; each
 * arrival retries the link, which completes only once both are non-empty.
 */
package com.renmera.ledian.bean

import android.view.View
import com.renmera.ledian.VirtualNode
import java.util.HashMap
import java.util.LinkedList

/**
 * @description :页面对象
 */

class PageEntity(
        var activityContainer: ActivityContainer,
        val virtualNode: VirtualNode
) {
    //节点树选项
    private var remoteNodeTreeMap: HashMap<String, NodeData>? = null
    //是否已经关联上了位点和埋点
    var linkedPositionWithBuryPoint: Boolean = false
    //埋点列表
    private var buryPointList: MutableList<BuryPointData>? = null

    private var rootView: View? = null

    fun setRoot(view: View) {
        rootView = view
    }

    fun drawRemoteNodeTreeMap(positionList: MutableList<NodeData>?) {
        if (positionList == null) return
        // Clearing the map and resetting the flag makes lookups answer false until the new tree is
        // linked.
        remoteNodeTreeMap?.clear()
        linkedPositionWithBuryPoint = false
        //准备生成树的素材
        val nodeLink = LinkedList<NodeData>()
        //遍历构造SPM树
        traversalBuildSpm(nodeLink, positionList)

        // Does nothing until a non-empty bury point list has been saved.
        linkPositionWithBuryPoint()
    }

    fun saveBuryPointList(buryPointList: MutableList<BuryPointData>?) {
        this.buryPointList = buryPointList
        linkPositionWithBuryPoint()
        activityContainer.checkTryLink()
    }

    fun findSpmExist(spm: String): Boolean?{
        // Before linking this is false; once linked the map is non-empty, never null.
        return if(!linkedPositionWithBuryPoint)
            false
        else
            remoteNodeTreeMap?.containsKey(spm)
    }

    fun getNodeDataBySpm(spm: String): NodeData?{
        return remoteNodeTreeMap?.get(spm)
    }

    private fun linkPositionWithBuryPoint() {
        if (buryPointList == null) return
        if (buryPointList.isNullOrEmpty()) return
        if (remoteNodeTreeMap == null) return
        if (remoteNodeTreeMap.isNullOrEmpty()) return
        buryPointList?.forEach { buryPointData ->
            remoteNodeTreeMap?.let { map ->
                for ((_, v) in map) {
                    // Each bury point scans all entries; when several paths hold the same id, only
                    // the first in HashMap order gets linked.
                    if (v.id == buryPointData.positionId) {
                        when {
                            buryPointData.eventType?.toLowerCase() == BuryPointData.EVENT_TYPE_CLICK ->
                                v.clickBuryPoint = buryPointData
                            buryPointData.eventType?.toLowerCase() == BuryPointData.EVENT_TYPE_EXPOSURE ->
                                v.exposureBuryPoint = buryPointData
                            // Types compare case-insensitively; an unknown type links nothing but
                            // still ends the scan.
                            buryPointData.eventType?.toLowerCase() == BuryPointData.EVENT_TYPE_BROWSE || buryPointData.eventType?.toLowerCase() == BuryPointData.EVENT_TYPE_BROWSE2  ->
                                v.browseBuryPoint = buryPointData
                        }
                        //只关联第一个匹配的位点
                        break
                    }
                }
            }
        }
        linkedPositionWithBuryPoint = true
    }

    /**
     * Depth-first: children are stored before their parent, while nodeLink holds the code chain
     * from the root.
     */
    private fun traversalBuildSpm(nodeLink: LinkedList<NodeData>, positionList: MutableList<NodeData>?) {
        if (positionList == null) return
        positionList.forEach {
            nodeLink.addLast(it)
            traversalBuildSpm(nodeLink, it.childs)
            //当前节点添加到节点树
            val spm = StringBuilder().apply {
                nodeLink.forEach { b ->
                    if (isNotEmpty()) append("-")
                    append(b.code)
                }
            }
            if (remoteNodeTreeMap == null) remoteNodeTreeMap = HashMap<String, NodeData>()
            remoteNodeTreeMap?.put(spm.toString(), it)
            // Pops this node so the next sibling reuses the parent chain.
            nodeLink.removeLast()
        }
    }


    override fun toString(): String {
        return "remoteNodeTreeMap:$remoteNodeTreeMap"
    }

    companion object {
        const val TAG = "PageEntity"
    }

}
