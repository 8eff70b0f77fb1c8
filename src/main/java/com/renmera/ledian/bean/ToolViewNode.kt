/*
 * Flattens a ViewNode into a plain snapshot holding the root flag, spm, node code, view class
 * name, view resource name and the raw map behind its JEXL MapContext. The map is read by
 * reflection. convertFromViewNode fills a caller-supplied instance in place and does not touch
 * childs.
 */
package com.renmera.ledian.bean

import android.view.View
import com.renmera.sdk.common.config.SdkConfig

import org.apache.commons.jexl3.MapContext

class ToolViewNode {
    var isRoot: Boolean? = false
    var spm: String? = null
    var nodeCode: String? = null
    var viewClassName: String? = null
    var viewResId: String? = null
    var mapContext: Any? = null //数据，通过反射获取原始值
    var childs: ArrayList<ToolViewNode>? = null

    companion object {
        fun convertFromViewNode(toolViewNode: ToolViewNode, viewNode: ViewNode) {
            toolViewNode.isRoot = viewNode.virtualNode.isRoot
            toolViewNode.spm = viewNode.mSpm
            toolViewNode.nodeCode = viewNode.virtualNode.nodeCode
            toolViewNode.mapContext = getMapContextFromViewNode(viewNode)

            toolViewNode.viewClassName = viewNode.view.javaClass.name
            try {
                // Views without an id are skipped; ids with no resource entry make
                // getResourceName throw, which is caught and leaves viewResId null.
                if (viewNode.view.id != View.NO_ID) {
                    // getResourceName returns the full "package:type/entry" name, so a resource id
                    // maps to a readable identifier in the snapshot.
                    toolViewNode.viewResId = SdkConfig.getApplicationContext().resources.getResourceName(viewNode.view.id)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun getMapContextFromViewNode(viewNode: ViewNode): Any? {
            return if (viewNode.mapContext == null) {
                null
            } else {
                // Reflection opens the private "map" field of MapContext, so the result is the
                // context's backing map object itself rather than the MapContext wrapper.
                var field = MapContext::class.java.getDeclaredField("map");
                field.isAccessible = true;
                field.get(viewNode.mapContext)
            }
        }
    }

}
