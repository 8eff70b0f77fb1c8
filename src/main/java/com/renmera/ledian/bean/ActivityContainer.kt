/*
 * Keeps, for one Activity, the page entities and virtual nodes keyed by node code, plus the event
 * names that virtual nodes record. bindNodeCode creates a VirtualNode on first use and puts it in
 * unLinkedVirtualNode; root codes also get a PageEntity whose root view is set. Remote node trees
 * and bury-point lists go to the PageEntity for a page code, which is created with a root virtual
 * node if absent. checkTryLink batches link attempts into one Choreographer frame callback that
 * asks every still-unlinked virtual node to search. VirtualNode.onLinked later drops nodes from
 * that list through onLinked here.
 */
package com.renmera.ledian.bean

import android.app.Activity
import android.view.Choreographer
import android.view.View
import com.renmera.ledian.DynamicProperties
import com.renmera.ledian.VirtualNode
import java.util.LinkedList

/**
 * Activity 级别的容器，管理页面实体与虚拟节点
 */
class ActivityContainer constructor(val activity: Activity) {

    /**
     * Choreographer.getInstance() is per thread and needs a Looper, so the container must be built
     * on a Looper thread such as the main thread.
     */
    private val mChoreographer: Choreographer = Choreographer.getInstance()

    /**
     * Holds only page (root) codes, filled by root binds and by the save methods.
     */
    private val pageMap: HashMap<String, PageEntity> = HashMap(2)

    /**
     * One VirtualNode per node code; every entry comes from obtainVirtualNode.
     */
    val virtualNodeMap: HashMap<String, VirtualNode> = HashMap()

    /**
     * 绑定了，但未连接上远端资源的节点
     */
    val unLinkedVirtualNode: LinkedList<VirtualNode> = LinkedList()

    /**
     * 乐点事件上报元素集合
     */
    val leDianEventElementSet: HashSet<String> = HashSet()


    /**
     * isRoot only affects a VirtualNode created by this call; an existing node keeps its isRoot,
     * though a PageEntity is still made when isRoot is true.
     */
    fun bindNodeCode(nodeCode: String, view: View, isRoot: Boolean) {
        //创建或获取节点
        val virtualNode = obtainVirtualNode(nodeCode, isRoot)
        //维护根节点
        if (isRoot) {
            var pageEntity: PageEntity? = pageMap[nodeCode]
            if (pageEntity == null) {
                pageEntity = PageEntity(this, virtualNode)
                pageMap[nodeCode] = pageEntity
            }
            // Called on every root bind, not only when the page entity is first created.
            pageEntity.setRoot(view)
        }
        //建立视图节点
        virtualNode.buildViewNode(view)
    }

    /**
     * These setters do nothing for a node code never bound or saved; otherwise buildViewNode may
     * create a wrapper and schedule a link pass.
     */
    fun setPageGlobalData(nodeCode: String, view: View, key: String?, value: Any) {
        val virtualNode = virtualNodeMap[nodeCode] ?: return
        virtualNode.buildViewNode(view)?.putPageGlobalData(key, value)
    }

    fun setSelfData(nodeCode: String, view: View, value: Any) {
        val virtualNode = virtualNodeMap[nodeCode] ?: return
        virtualNode.buildViewNode(view)?.putSelfData(value)
    }

    fun setSelfData(nodeCode: String, view: View, key: String, value: Any) {
        val virtualNode = virtualNodeMap[nodeCode] ?: return
        virtualNode.buildViewNode(view)?.putSelfData(key , value)
    }

    fun setSelfDynamicData(nodeCode: String, view: View, dynamicProperties: DynamicProperties) {
        val virtualNode = virtualNodeMap[nodeCode] ?: return
        virtualNode.buildViewNode(view)?.dynamicProperties = dynamicProperties
    }


    /**
     * 添加页面远端树
     * @param list 远端节点列表
     */
    fun savePageRemoteNodeTree(pageNodeCode: String, list: List<NodeData>?) {
        // Remote data can arrive before the page view is bound; the page and its root virtual node
        // are created here and reused by a later bindNodeCode.
        var pageEntity: PageEntity? = pageMap[pageNodeCode]
        if (pageEntity == null) {
            val virtualNode = obtainVirtualNode(pageNodeCode, true)
            pageEntity = PageEntity(this, virtualNode)
            pageMap[pageNodeCode] = pageEntity
        }
        // The list is copied into a mutable list; null is passed on as null.
        pageEntity.drawRemoteNodeTreeMap(list?.toMutableList())
    }

    /**
     * 保存一列埋点数据
     */
    fun saveBuryPointList(pageNodeCode: String, list: List<BuryPointData>?) {
        var pageEntity: PageEntity? = pageMap[pageNodeCode]
        if (pageEntity == null) {
            val virtualNode = obtainVirtualNode(pageNodeCode, true)
            pageEntity = PageEntity(this, virtualNode)
            pageMap[pageNodeCode] = pageEntity
        }
        pageEntity.saveBuryPointList(list?.toMutableList())
    }

    /**
     * 获取构建好的静态树，如果为空，可做日志告警处理
     */
    fun getPageEntity(nodeCode: String): PageEntity? {
        // Null when the code was neither bound as a root nor given remote data or bury points.
        return pageMap[nodeCode]
    }

    fun onLinked(virtualNode: VirtualNode) {
        // Removal goes through the iterator to avoid concurrent modification; VirtualNode has no
        // equals override, so matching is by identity.
        val iterator: MutableIterator<VirtualNode> = unLinkedVirtualNode.iterator()
        while (iterator.hasNext()) {
            val linkedNode = iterator.next()
            if (linkedNode == virtualNode) {
                iterator.remove()
            }
        }
    }

    fun recordLeDianEventElement(element: String?) {
        // Null names are ignored, and the set keeps each name once.
        if (element == null) return
        leDianEventElementSet.add(element)
    }

    fun checkEventHasInLeDian(element: String?): Boolean {
        if (element == null) return false
        return leDianEventElementSet.contains(element)
    }

    private var requestedNextFind = false

    /**
     * 请求下一帧尝试检查远端连接
     */
    fun checkTryLink() {
        // Only one frame callback is pending at a time; the flag is cleared when it runs, so a
        // request made during that pass schedules another frame.
        if (requestedNextFind) {
            return
        }
        requestedNextFind = true
        mChoreographer.postFrameCallback {
            requestedNextFind = false
            findLinkRemoteNode()
        }
    }

    private fun findLinkRemoteNode() {
        // Nothing to do once every virtual node has linked.
        if (unLinkedVirtualNode.size == 0) return
        // The loop walks a copy, so it is unaffected if onLinked removes nodes from the list
        // during the pass.
        val clone = unLinkedVirtualNode.clone() as LinkedList<VirtualNode>
        var iterator: Iterator<VirtualNode> = clone.iterator()
        while (iterator.hasNext()) {
            iterator.next().findLinkRemoteNode()
        }
    }

    /**
     * New nodes start in unLinkedVirtualNode; an existing node is returned unchanged whatever
     * isRoot is passed.
     */
    private fun obtainVirtualNode(nodeCode: String, isRoot: Boolean): VirtualNode {
        var virtualNode = virtualNodeMap[nodeCode]
        if (virtualNode == null) {
            virtualNode = VirtualNode(this, nodeCode, isRoot)
            virtualNodeMap[nodeCode] = virtualNode
            unLinkedVirtualNode.add(virtualNode)
        }
        return virtualNode
    }

    companion object {
        const val TAG = "ActivityContainer"
    }

    override fun toString(): String {
        return "pageMap:$pageMap\nvirtualNodeMap:$virtualNodeMap"
    }
}
