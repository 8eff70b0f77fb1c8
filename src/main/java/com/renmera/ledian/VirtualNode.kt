/*
 * Groups the ViewNode wrappers for every view bound under one node code, creates them on demand,
 * and tracks whether each has been linked to remote node data. buildViewNode wraps a view and,
 * while its wrapper has no spm, asks the container for a link pass and calls linkInit. The
 * container's pass reaches findLinkRemoteNode, which forwards to each live wrapper. When one
 * wrapper links, onLinked stores its data by spm and links sibling views with the same computed
 * spm. It then leaves the container's unlinked list once no live wrapper lacks an spm, and finally
 * fires tracking for views with that spm.
 */
package com.renmera.ledian

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.renmera.ledian.bean.ActivityContainer
import com.renmera.ledian.bean.BuryPointData
import com.renmera.ledian.bean.NodeData
import com.renmera.ledian.bean.ViewNode
import com.renmera.ledian.utils.LeDianSDKUtils
import com.renmera.log.LkLogDynamicProperties
import com.renmera.log.R
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * '页面' 单位划分
 * 虚拟节点，跟随页面生命周期变化，负责节点的查找，数据注入，匹配
 */
class VirtualNode constructor(
        /**
         * Activity 容器
         */
        val activityContainer: ActivityContainer,
        /**
         * 节点编号
         */
        val nodeCode: String,
        /**
         * 是否根节点，页面编号
         */
        val isRoot: Boolean) {


    /**
     * key 为 view 的 HashCode，回收时要判断一下
     */
    val viewNodeMap: SparseArray<WeakReference<ViewNode>> by lazy {
        // Values are weak, so a wrapper can be collected while its key stays; buildViewNode
        // rebuilds such entries and every loop here skips them.
        SparseArray<WeakReference<ViewNode>>(1)
    }

    /**
     * Filled by onLinked with the NodeData of each spm that has linked; a null NodeData is still
     * stored under its spm.
     */
    val spmMapNodeData: HashMap<String, NodeData?> by lazy {
        HashMap<String, NodeData?>(1)
    }

    /**
     * Returns the cached wrapper for this view or a new one; the view's hashCode is the lookup
     * key.
     */
    fun buildViewNode(view: View): ViewNode? {
        var viewNode: WeakReference<ViewNode>? = viewNodeMap.get(view.hashCode())
        // A missing entry and a collected wrapper are both replaced by a fresh ViewNode under the
        // same key.
        if (viewNode == null || viewNode.get() == null) {
            viewNode = WeakReference(ViewNode(this, view))
            viewNodeMap.put(view.hashCode(), viewNode)
        }
        // Only unlinked wrappers trigger a link attempt, so calling this again for a linked view
        // costs just the lookup.
        if (!isLinked(viewNode.get())) {
            //未被连接的情况下，请求检查远端节点
            activityContainer.checkTryLink()
            viewNode.get()?.linkInit()
        }
        return viewNode.get()
    }

    /**
     * 判断节点是否已经被关联到
     */
    fun isLinked(viewNode: ViewNode?): Boolean {
        return if (viewNode == null) {
            false
        } else {
            // Linkage is judged solely by mSpm being non-null; mNodeData may still be null for a
            // linked node.
            viewNode.mSpm !== null
        }
    }

    /**
     * 尝试触发事件
     * spm 匹配的 view
     */
    fun tryHandleViewEvent(spm: String) {
        // An empty spm fires nothing, so wrappers whose spm is empty never report events.
        if (TextUtils.isEmpty(spm)) {
            return
        }
        val size = viewNodeMap.size()
        // With an empty map the range is 0..-1 and the loop body never runs.
        for (position in 0..(size - 1)) {
            val viewNode = viewNodeMap.valueAt(position)?.get() ?: continue
            if (viewNode.mSpm != spm) continue
            // A click bury point is only recorded by name here; no tracking call is made for it.
            if (viewNode.mNodeData?.clickBuryPoint != null) {
                activityContainer.recordLeDianEventElement(viewNode.mNodeData!!.clickBuryPoint!!.eventName)
            }
            if (viewNode.mNodeData?.exposureBuryPoint != null) {
                //曝光
                activityContainer.recordLeDianEventElement(viewNode.mNodeData!!.exposureBuryPoint!!.eventName)
                val buryPointData = viewNode.mNodeData!!.exposureBuryPoint!!
                // The safe cast yields null when the view has no such tag or the tag is not a
                // LifecycleOwner.
                val lifecycleOwner = viewNode.view.getTag(R.id.led_view_lifecycle_owner) as? LifecycleOwner
                LeDianHelper.viewExposureTrack(
                        1,
                        viewNode.view,
                        lifecycleOwner,
                        buryPointData.eventName,
                        null,
                        LdDynamicProperties(viewNode, buryPointData),
                        2000f
                )
            }
            if (viewNode.mNodeData?.browseBuryPoint != null) {
                //浏览
                activityContainer.recordLeDianEventElement(viewNode.mNodeData!!.browseBuryPoint!!.eventName)
                val buryPointData = viewNode.mNodeData!!.browseBuryPoint!!
                val lifecycleOwner = viewNode.view.getTag(R.id.led_view_lifecycle_owner) as? LifecycleOwner
                LeDianHelper.viewBrowseTrack(
                        1,
                        viewNode.view,
                        lifecycleOwner,
                        buryPointData.eventName,
                        null,
                        LdDynamicProperties(viewNode, buryPointData)
                )
            }
        }
    }

    /**
     * 节点关联成功后回调
     */
    fun onLinked(fromViewNode: ViewNode, spm: String, nodeData: NodeData?) {
        // Stored before the sibling pass so the data is kept even if no other view matches.
        spmMapNodeData[spm] = nodeData
        var allLinked = true
        val size = viewNodeMap.size()
        for (position in 0..(size - 1)) {
            val viewNode = viewNodeMap.valueAt(position)?.get()
            if (viewNode !== null) {
                //如果符合条件，尝试连接
                if (fromViewNode != viewNode && spm == LeDianSDKUtils.buildSpmWithView(viewNode.view)) {
                    viewNode.onLinked(spm, nodeData)
                }
            }
        }
        // Checked after the linking pass so newly linked siblings count; e.g. three live wrappers
        // where two share the spm and one has no spm yet leave allLinked false.
        for (position in 0..(size - 1)) {
            val viewNode = viewNodeMap.valueAt(position)?.get()
            //如果其他已绑定的节点有任意一个未连接，不继续
            if (viewNode !== null && viewNode.mSpm == null) {
                allLinked = false
            }
        }
        // While any live wrapper still lacks an spm, this node stays in the container's unlinked
        // list and keeps joining link passes.
        if (allLinked) {
            //如果全部已连接，则从容器中去除
            activityContainer.onLinked(this)
        }
        // Runs for every live wrapper with this spm, including the one that triggered the link.
        tryHandleViewEvent(spm)
    }


    /**
     * 找到被连接的远端节点
     */
    fun findLinkRemoteNode() {
        // Collected wrappers are skipped; each live one searches for its own remote node.
        val size = viewNodeMap.size()
        for (position in 0..(size - 1)) {
            val viewNode = viewNodeMap.valueAt(position)?.get()
            viewNode?.findLinkRemoteNode()
        }
    }

    companion object {
        const val TAG = "VirtualNode"
        const val SEP = "-"
    }

    override fun toString(): String {
        return "spmMapNodeData:$spmMapNodeData\nviewNodeMap:$viewNodeMap"
    }

    /**
     * mSpm is read when properties are requested, so the JSON carries the wrapper's spm at report
     * time, with custom properties drawn from its view.
     */
    class LdDynamicProperties(var viewNode: ViewNode, var buryPointData: BuryPointData) : LkLogDynamicProperties {
        override fun getDynamicProperties(): JSONObject {
            val jsonObject = JSONObject()
            LeDianHelper.packageCommonData(jsonObject, buryPointData, viewNode.mSpm)
            LeDianSDKUtils.buildCustomProperties(viewNode.view, buryPointData, jsonObject)
            return jsonObject
        }
    }
}
