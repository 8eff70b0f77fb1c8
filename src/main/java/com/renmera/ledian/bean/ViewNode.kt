/*
 * Binds a VirtualNode to an Android View and keeps a per-node JEXL MapContext of data. Until the
 * node is linked, page-level data waits in tempDataMap or tempDataObj. Linking happens through
 * findLinkRemoteNode, called directly or from the attach listener that linkInit installs; it
 * derives an spm from the view and checks it against the activity's page entity. onLinked then
 * sets mSpm and flushes the buffered data to the root node found by
 * LeDianSDKUtils.findRootViewNode. After that, putPageGlobalData writes to the root directly.
 * updateDynamicData fills the context, and findDataByElExpression queries it.
 */
package com.renmera.ledian.bean

import android.os.Build
import android.view.View

import com.google.gson.Gson
import com.renmera.ledian.DynamicProperties
import com.renmera.ledian.LeDianManager
import com.renmera.ledian.VirtualNode
import com.renmera.ledian.utils.LDLogger
import com.renmera.ledian.utils.LeDianSDKUtils
import com.renmera.log.R

import org.apache.commons.jexl3.MapContext
import org.json.JSONException
import org.json.JSONObject

class ViewNode(val virtualNode: VirtualNode, val view: View) {
    var mSpm: String? = null
    var mNodeData: NodeData? = null
    var dynamicProperties: DynamicProperties? = null // 动态属性
    var mapContext : MapContext? = null
    var onAttachStateChangeListener: View.OnAttachStateChangeListener? = null
    var tempDataMap: HashMap<String, Any>? = null // 需要向外传递的数据字典
    var tempDataObj: Any? = null // 需要向外传递的数据实体

    companion object {
        const val TAG = "ViewNode"
    }

    init {
        // Both objects are tagged onto the view, so other code can reach the VirtualNode and this
        // ViewNode from the view alone.
        view.setTag(R.id.led_view_virtual_node, virtualNode)
        view.setTag(R.id.led_view_obj_node, this)
    }

    // 将obj内部属性，放置obj field key - value
    fun putSelfData(obj: Any?) {
        obj ?:return
        try {
            // getDeclaredFields returns only the class's own fields, not inherited ones, and
            // null-valued fields are dropped by the two-argument overload. An exception stops the
            // loop, and fields already copied stay in the context.
            val fields = obj.javaClass.getDeclaredFields()
            if (fields.isNotEmpty()) {
                for (field in fields) {
                    field.isAccessible = true
                    val key = field.name
                    val value = field.get(obj)
                    putSelfData(key, value)
                }
            }
        } catch (e: Exception) {
            LDLogger.e(TAG, "nodeCode=" + virtualNode.nodeCode + " obj=" + obj + " e=" + e)
        }
    }

    // 将key-value，放置当期节点数据字典内
    fun putSelfData(key: String?, value: Any?) {
        // A null key or value is ignored, and the context is created lazily on the first real put.
        if (key != null && value != null) {
            if (mapContext == null) {
                mapContext = MapContext()
            }
            val currValue = mapContext?.get(key)
            // A value equal to the stored one is skipped; putting "price"=5 twice writes only
            // once.
            if (currValue != null && currValue == value) {
                return
            }else {
                mapContext?.set(key, value)
            }
        }
    }

    // 往上一层级节点，传递 key - value
    fun putPageGlobalData(key: String?, value: Any?) {
        if (value == null) {
            return
        }
        // A non-null mSpm means this node is linked, so data goes straight to the root node. A
        // null key means the value is an object spread into its fields.
        if (mSpm != null) {
            var lastNode: ViewNode? = LeDianSDKUtils.findRootViewNode(view)
            if (key != null) {
                lastNode?.putSelfData(key, value)
            } else {
                lastNode?.putSelfData(value)
            }
        } else {
            if (key != null) {
                if (tempDataMap == null) {
                    tempDataMap = HashMap<String, Any>()
                }
                tempDataMap?.put(key, value)
            } else {
                // Only one pending object is kept, so a second null-key call replaces the first.
                tempDataObj = value
            }
        }
    }

    // 将临时列表的数据，push提交到上一层级节点信息中
    fun pushUpGlobalData() {
        if (tempDataMap != null && !tempDataMap!!.isEmpty() || tempDataObj != null) {
            // If no root node is found, the buffers stay filled for a later push.
            var lastNode: ViewNode? = LeDianSDKUtils.findRootViewNode(view) ?: return
            if (tempDataMap != null && !tempDataMap!!.isEmpty()) {
                for ((key, value) in tempDataMap!!) {
                    lastNode?.putSelfData(key, value)
                }
                // Clearing after the push keeps the same entries from being sent to the root
                // twice.
                tempDataMap?.clear()
            }
            if (tempDataObj != null) {
                lastNode?.putSelfData(tempDataObj)
                tempDataObj = null
            }
        }
    }

    // 节点attach上界面时候，唤起虚拟节点信息关联
    fun linkInit() {
        if (onAttachStateChangeListener == null) {
            onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    // Attaching triggers linking, because findLinkRemoteNode returns early while
                    // the view is detached on API 19 and above.
                    findLinkRemoteNode()
                }

                override fun onViewDetachedFromWindow(v: View?) {

                }
            }
            // The null check above means each ViewNode adds at most one listener.
            view.addOnAttachStateChangeListener(onAttachStateChangeListener)
        }
    }

    fun onLinked(spm: String, nodeData: NodeData?) {
        mSpm = spm
        mNodeData = nodeData
        if (onAttachStateChangeListener != null) {
            // The field stays non-null after removal, so a later linkInit call does not re-add the
            // listener.
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener)
        }
        pushUpGlobalData()
    }

    @Throws(JSONException::class)
    fun updateDynamicData() {
        val dynamicPropertiesNotNull: DynamicProperties = dynamicProperties ?: return
        val dataResponse: JSONObject? = dynamicPropertiesNotNull.getDynamicProperties()
        if (dataResponse == null) {
            return
        }
        val iter = dataResponse.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            // Each key replaces a stored value that differs from it. JSONObject.get returns nested
            // JSONObject or JSONArray values as they are, and JSONObject.NULL is non-null, so it
            // is stored too.
            putSelfData(key, dataResponse.get(key))
        }
    }

    fun findDataByElExpression(expression: String?): Any? {
        if (expression == null ) {
            return null
        }
        val context = mapContext ?: return null
        try {
            val jexlExpression = LeDianManager.jexlEngine.createExpression(expression)
            // Evaluation sees only this node's context. A null return can mean a null expression,
            // no context, a failed evaluation or a genuinely null result.
            return jexlExpression.evaluate(context)
        }catch (e: Exception) {
            var json = Gson().toJson(mapContext)
            LDLogger.e(TAG, "nodeCode=" + virtualNode.nodeCode + " expression=" + expression + " mapContext=" + json + " e=" + e)
            return  null
        }
    }


    // 寻找可以链接节点的命名空间类。
    fun findLinkRemoteNode(): Unit {
        if (mSpm != null) {
            return
        }
        // isAttachedToWindow exists from API 19, so on older devices the attach check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !view.isAttachedToWindow) {
            return
        }
        val linkSpm = LeDianSDKUtils.buildSpmWithView(view)
        if (linkSpm.length > 0) {
            // The spm is dash-separated, and its first segment picks the page entity. For example,
            // "a-b-c" looks up page "a" and then checks that "a-b-c" exists in it.
            val spms = linkSpm.split("-")
            if (spms.isEmpty()) {
                return
            }
            val firstSpm = spms.get(0)
            val pageEntity = virtualNode.activityContainer.getPageEntity(firstSpm)
            if (pageEntity?.findSpmExist(linkSpm)==true) {
                val nodeData = pageEntity?.getNodeDataBySpm(linkSpm)
                // This node's own state is set, and its buffered data flushed, before the
                // VirtualNode is told about the link.
                onLinked(linkSpm, nodeData)
                virtualNode.onLinked(this, linkSpm, nodeData)
            }
        }
    }
}
