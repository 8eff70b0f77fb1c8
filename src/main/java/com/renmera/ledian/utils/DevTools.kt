/*
 * Lets a developer capture the tagged view tree of the current screen and upload it. installTool
 * registers CommandReceiver; on the gather-page-tree command it takes the top active activity and
 * walks its view hierarchy with travelViewFindViewNode to find the topmost views tagged with a
 * ViewNode. gatherChild then converts tagged descendants into ToolViewNode children of their
 * nearest tagged ancestor. Each resulting root is serialized with fastjson and sent through
 * ApiLeDian.devToolsSavePageTree, which shows a toast on success.
 */
package com.renmera.ledian.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.renmera.ledian.bean.ToolViewNode
import com.renmera.ledian.bean.ViewNode
import com.renmera.ledian.services.ApiLeDian
import com.renmera.log.R
import com.renmera.net.ApiRequestCallBack
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.ToastUtil

class DevTools {

    companion object {
        const val TAG: String = "DevTools"
        const val COMMAND_GATHER_PAGE_TREE: String = "gather_page_tree"

        fun installTool() {
            initRouterReceiver()
        }

        private fun initRouterReceiver() {
            val filter = IntentFilter()
            // Senders must use this action and put the command in a string extra named cmd.
            filter.addAction("lk.tools.ledian.command")
            // Registered on the application context, so it is not tied to any activity's
            // lifecycle.
            val mServiceRouterBroadcastReceiver = CommandReceiver()
            SdkConfig.getApplicationContext()
                .registerReceiver(
                    mServiceRouterBroadcastReceiver,
                    filter
                )
        }

        // Returns the topmost tagged nodes; a tagged view collects its tagged descendants as children
        private fun travelViewFindViewNode(curView: View?): MutableList<ToolViewNode>? {
            if (curView == null) return null
            // Only views that carry a ViewNode under this tag id count as nodes.
            val viewNode = curView.getTag(R.id.led_view_obj_node)
            if (viewNode is ViewNode) {
                val toolViewNode = ToolViewNode()
                ToolViewNode.convertFromViewNode(toolViewNode, viewNode)
                if (curView is ViewGroup) {
                    var i = 0
                    curView.apply {
                        // i is compared before it is incremented, so getChildAt(i - 1) visits
                        // indices 0 to childCount-1; with two children it reads 0, then 1.
                        while (i++ < childCount) {
                            gatherChild(getChildAt(i - 1), toolViewNode)
                        }
                    }
                }
                // Descendants of a tagged view are gathered by gatherChild, so this branch yields
                // exactly one root.
                return mutableListOf(toolViewNode)
            }

            // An untagged group merges the roots found in each child, in order; an untagged leaf
            // yields null, and a group with no tagged descendants yields an empty list.
            return if (curView is ViewGroup) {
                var treeList = ArrayList<ToolViewNode>()
                var i = 0
                curView.apply {
                    while (i++ < childCount) {
                        val childTree = travelViewFindViewNode(getChildAt(i - 1))
                        if (!childTree.isNullOrEmpty()) {
                            treeList.addAll(childTree)
                        }
                    }
                }
                treeList
            } else null
        }

        private fun gatherChild(curView: View?, parentNode: ToolViewNode) {
            if (curView == null) return
            var viewNode = curView.getTag(R.id.led_view_obj_node)
            val toolViewNode = if (viewNode is ViewNode) {
                ToolViewNode().apply {
                    ToolViewNode.convertFromViewNode(this, viewNode)
                }
            } else null

            // The children list is created on first use, so a node whose subtree has no tagged
            // views keeps childs as null.
            toolViewNode?.apply {
                if (parentNode.childs == null) {
                    parentNode.childs = ArrayList()
                }
                parentNode.childs!!.add(this)
            }

            if (curView is ViewGroup) {
                // Untagged groups pass their parent down, so tagged A > untagged B > tagged C puts
                // C directly under A.
                val parent = toolViewNode ?: parentNode
                var i = 0
                if (curView.childCount > 0) {
                    curView.apply {
                        while (i++ < childCount) {
                            gatherChild(
                                getChildAt(i - 1),
                                parent
                            )
                        }
                    }
                }
            }
        }

        fun devToolsSavePageTree(nodeCode: String, treeData: String) {
            ApiLeDian.devToolsSavePageTree(
                nodeCode,
                treeData,
                object : ApiRequestCallBack<String>() {
                    override fun onSuccess(response: String) {

                        ToastUtil.showShort("保存成功")
                    }
                })
        }

    }

    class CommandReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val cmd = intent?.extras?.getString("cmd")

            if (TextUtils.isEmpty(cmd)) {
                return
            }
            // Every other command value is ignored.
            if (COMMAND_GATHER_PAGE_TREE == cmd) {
                val activity = AppManager.getAppManager().topActiveActivity
                if (null == activity || activity.isFinishing) {
                    return
                }

                val decorView = activity.window.decorView
                // Starting at the decor view covers the whole window of the top activity.
                val tree = travelViewFindViewNode(decorView)
                if (tree.isNullOrEmpty()) {
                    LDLogger.d(TAG, "devTools $cmd 没有采集到关键树")
                    return
                }
                try {
                    // Each root is uploaded by its own request; roots without a nodeCode are
                    // skipped, and an exception stops the remaining uploads.
                    tree.forEach {
                        val treeDataStr = JSON.toJSONString(it)
                        val nodeCode = it.nodeCode ?: return@forEach
                        devToolsSavePageTree(nodeCode, treeDataStr)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
