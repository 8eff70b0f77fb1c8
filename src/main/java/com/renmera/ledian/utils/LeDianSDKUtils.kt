/*
 * Helpers that climb an Android view hierarchy through view tags to find ViewNode and VirtualNode
 * objects, read data from them by node code and path expression, and build tracking strings and
 * property objects from that data. The upward searches stop at a node marked isRoot, or at the
 * first parent that is not a ViewGroup. buildCustomProperties runs findParseData for each param
 * map of a BuryPointData and converts each value to the declared type. It then merges
 * privateParams through mergeJSONObject. buildSpmWithView joins the node codes found on the way up
 * with "-", with the outermost code first.
 */
package com.renmera.ledian.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.renmera.ledian.VirtualNode
import com.renmera.ledian.bean.BuryPointData
import com.renmera.ledian.bean.ViewNode
import com.renmera.log.R
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class LeDianSDKUtils {

    companion object {

        const val TAG = "LeDianSDKUtils"

        /**
         * Compared against paramMap.type in buildCustomProperties; an entry whose type matches
         * none of these three is skipped and puts nothing.
         */
        const val DATA_TYPE_NUMBER = "number"
        const val DATA_TYPE_BOOLEAN = "boolean"
        const val DATA_TYPE_STRING = "string"

        /**
         * 根据提供的 Context 查找其底层的 Activity 实例。
         *
         * @param context 要查询的上下文。
         * @return 底层的 Activity 实例，如果未找到，则返回 null。
         */
        fun findActivity(context: Context?): Activity? {
            // Unwraps nested ContextWrapper.baseContext links recursively until an Activity
            // appears; a context that is neither an Activity nor a wrapper ends the search with
            // null.
            if (context == null) return null
            return when (context) {
                is Activity -> context
                is ContextWrapper -> findActivity(context.baseContext)
                else -> null
            }
        }

        /**
         * 当前是否在主线程
         */
        val isMainThread: Boolean
            get() = Thread.currentThread() == Looper.getMainLooper().thread


        /**
         * 查找解析虚拟节点的 动态数据
         *
         * @param curView 当前视图对象，从该视图开始向上查找节点。
         * @param nodeCode 要查找的节点编码，用于定位目标节点。
         * @param path 数据路径表达式，用于从节点中提取数据。
         * @return 解析后的数据对象，如果未找到或解析失败则返回 null。
         */
        @Throws(JSONException::class)
        fun findParseData(curView: View?, nodeCode: String?, path: String?): Any? {
            // A null view or an empty path returns null before any view tag is read.
            if (curView == null) return null
            if (TextUtils.isEmpty(path)) return null
            var viewNode = upFindViewNodeByNodeCode(curView, nodeCode)
            // updateDynamicData runs on the found node before every expression lookup; if no node
            // matches, both calls are skipped and null is returned.
            viewNode?.updateDynamicData()
            return viewNode?.findDataByElExpression(path)
        }

        /**
         * 向上回溯查找符合给定 nodeCode 的 ViewNode(获取标签属性和 nodeCode的 ViewNode)
         *
         * @param curView 当前视图对象，从该视图开始向上查找节点。
         * @param nodeCode 节点编码
         * @return 找到的 ViewNode 虚拟视图节点，如果未找到则返回 null。
         */
        fun upFindViewNodeByNodeCode(curView: View?, nodeCode: String?): ViewNode? {
            if (curView == null) return null
            // The ViewNode is read from the led_view_obj_node tag; untagged views are passed
            // through on the way up.
            var viewNode = curView.getTag(R.id.led_view_obj_node) as? ViewNode
            // When nodeCode is null, the first view with no ViewNode (or with a node lacking a
            // nodeCode) matches, so the search ends there with that tag value.
            if (nodeCode == viewNode?.virtualNode?.nodeCode) return viewNode
            // A root node whose code does not match ends the search, so the lookup never reaches
            // nodes above the enclosing root.
            if (viewNode?.virtualNode?.isRoot == true) return null
            val parent = curView.parent ?: return null
            // Recursion continues only through ViewGroup parents; a top-level ViewParent that is
            // not a ViewGroup ends the search with null.
            if (parent is ViewGroup) return upFindViewNodeByNodeCode(parent, nodeCode)
            return null
        }

        /**
         * 查找根视图节点，如果查找跟虚拟视图节点，有跨布局没有获取到，请先用找跟示图方法获取根View，然后查找根视图节点。
         *
         * @param curView 当前视图对象，从该视图开始向上查找节点。
         * @return 找到的根节点 ViewNode 对象，如果未找到则返回 null。
         */
        fun findRootViewNode(curView: View?): ViewNode? {
            if (curView == null) return null
            val viewNode = curView.getTag(R.id.led_view_obj_node) as? ViewNode
            if (viewNode?.virtualNode?.isRoot == true) return viewNode
            val parent = curView.parent ?: return null
            if (parent is ViewGroup) return findRootViewNode(parent)
            return null
        }

        /**
         * 构建自定义属性。
         * BuryPoint中的PrivateParam属性最后合并，会覆盖同名属性
         *
         * @param curView 当前视图对象，用于解析动态数据。
         * @param buryPoint 埋点数据对象，包含自定义参数映射信息。
         * @param srcProperties 源 JSON 对象，可为空。
         * @return 构建后的 JSON 对象，如果输入无效则返回原 srcProperties 或 null。
         */
        fun buildCustomProperties(
            curView: View?, buryPoint: BuryPointData?,
            srcProperties: JSONObject?
        ): JSONObject? {
            // A null view returns null even when srcProperties was given.
            if (curView == null) return null
            // Any caller-supplied object is filled in place; a new one is created only once a
            // value or privateParams actually needs storing.
            var properties = srcProperties
            var paramMaps = buryPoint?.paramMaps
            if (paramMaps?.isNotEmpty() == true) {
                for (paramMap in paramMaps) {
                    if (TextUtils.isEmpty(paramMap.alias)) continue
                    // This call sits outside the try block, so a JSONException from the path
                    // lookup leaves this method.
                    val data = findParseData(curView, paramMap.nodeCode, paramMap.path)
                    if (data != null) {
                        if (properties == null) properties = JSONObject()
                        try {
                            // Any non-String value is stored as its toString text; for example, 12
                            // becomes "12".
                            if (DATA_TYPE_STRING == paramMap.type) {
                                var endValue = data
                                if (data !is String) {
                                    endValue = data.toString()
                                }
                                properties.put(paramMap.alias, endValue)
                                continue
                            }
                            // Boxed numbers are stored unchanged and strings are parsed as Double,
                            // so "3" becomes 3.0. A non-numeric string throws
                            // NumberFormatException, which the catch below logs, and the alias
                            // stays unset. Other value types, such as Boolean, are dropped.
                            if (DATA_TYPE_NUMBER == paramMap.type) {
                                if (data is Int || data is Long || data is Short || data is Double || data is Float) {
                                    properties.put(paramMap.alias, data)
                                } else if (data is String) {
                                    properties.put(paramMap.alias, data.toDouble())
                                }
                                continue
                            }
                            if (DATA_TYPE_BOOLEAN == paramMap.type) {
                                if (data is Boolean) {
                                    properties.put(paramMap.alias, data)
                                } else if (data is String) {
                                    // "true" and "false" match in any letter case, and "1" and "0"
                                    // also count; any other string, such as "yes", stores nothing.
                                    if (data.lowercase() == "true" || data == "1") {
                                        properties.put(paramMap.alias, true)
                                    } else if (data.lowercase() == "false" || data == "0") {
                                        properties.put(paramMap.alias, false)
                                    }
                                } else if (data is Int || data is Long) {
                                    if (data is Int) {
                                        // Only positive values give true, so 0 and -1 both store
                                        // false.
                                        if (data > 0) properties.put(paramMap.alias, true)
                                        else properties.put(paramMap.alias, false)
                                    } else if (data is Long) {
                                        if (data > 0) properties.put(paramMap.alias, true)
                                        else properties.put(paramMap.alias, false)
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // Errors are logged with their stack trace, and the loop moves on to
                            // the next param map.
                            val logInfo = "message=${e.message}\n${
                                android.util.Log.getStackTraceString(
                                    e
                                )
                            }"
                            LDLogger.e(TAG, logInfo)
                        }
                    }
                }
            }
            // 构建目前接口层已经拿到的私有参数。
            if (buryPoint?.privateParams != null) {
                // privateParams alone are enough to create the result object, even when no param
                // map produced a value.
                if (properties == null) properties = JSONObject()
                mergeJSONObject(JSONObject(buryPoint.privateParams!!), properties)
            }
            return properties
        }

        /**
         * 若当前视图绑定了虚拟节点，把该节点的 nodeCode 以 "-" 分隔拼到 spmBuilder 的最前面。
         *
         * @param curView 当前视图
         * @param spmBuilder StringBuilder 用于构建最终的 spm 标签路径。
         * @return 绑定的虚拟节点是否为 root 节点；未绑定虚拟节点时返回 false。
         */
        fun checkRootNodeAndBuildSpm(curView: View, spmBuilder: StringBuilder): Boolean {
            // Reads the led_view_virtual_node tag, not the ViewNode tag used by the upward
            // lookups; a view without it leaves the builder unchanged.
            val baseVirtualNode = curView.getTag(R.id.led_view_virtual_node) as? VirtualNode
            if (baseVirtualNode != null) {
                if (spmBuilder.isNotEmpty()) spmBuilder.insert(0, "-")
                spmBuilder.insert(0, baseVirtualNode.nodeCode)
                return baseVirtualNode.isRoot
            }
            return false
        }


        /**
         * Walks from lastView upward and prefixes each tagged node code, stopping after the first
         * root node. For example, views coded page (root), list and item give "page-list-item".
         * Untagged views add nothing, and with no root found the codes reach the top of the
         * hierarchy.
         */
        fun buildSpmWithView(lastView: View): String {
            var currentView: Any? = lastView
            val spmBuilder: StringBuilder = StringBuilder()
            while (currentView != null) {
                val checkRootNode =
                    if (currentView is View) checkRootNodeAndBuildSpm(currentView, spmBuilder) else false
                if (checkRootNode) break
                if (checkRootNode == false && currentView is View) {
                    // 优先沿绑定的虚拟父视图向上查找
                    val parentViewNode =
                        (currentView.getTag(R.id.led_virtual_parent_view) as? WeakReference<*>)?.get() as? View
                    currentView = if (parentViewNode != null) {
                        parentViewNode
                    } else {
                        currentView.parent//下一轮循环
                    }
                } else {
                    // Reached when the parent is a ViewParent that is not a View; clearing it ends
                    // the loop on the next check.
                    currentView = null // break 退出
                }
            }
            return spmBuilder.toString()
        }

        /**
         * 把 source 中的键值合并进 dest
         */
        fun mergeJSONObject(source: JSONObject, dest: JSONObject) {
            // Each key overwrites any existing key in dest. If an exception occurs, the keys
            // copied so far stay in dest, and the exception is printed rather than rethrown.
            try {
                for (key in source.keys()) {
                    dest.put(key, source.get(key))
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
