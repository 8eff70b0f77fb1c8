/*
 * Tracks when a view becomes mostly visible on screen, so a browse (exposure) callback can fire
 * once each time it comes into view. setProperties attaches a BrowseNodeView to the view as a tag
 * and keeps its attach state current through an attach listener. checkNeedExposure combines the
 * node's root focus, resumed and attached flags with isVisibleGreaterRatio. The node's startTime
 * acts as the "already reported" marker: it is set when exposure starts and cleared when any
 * condition fails.
 */
package com.renmera.log.exposure

import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

import androidx.lifecycle.LifecycleOwner

import com.renmera.log.R

import org.json.JSONObject

object LKViewBrowse {

    val monitorViewMap = SparseArray<BrowseNodeView>()

    fun checkNeedExposure(childNode: BrowseNodeView) {
        // Nothing happens if the node's view reference is empty or it has no rootNode.
        childNode.view?.get()?.let { _ ->
            childNode.rootNode?.let { root ->
                val isNeedExposure = root.hasFocus && childNode.resumed && childNode.isAttachedToWindow
                        && isVisibleGreaterRatio(childNode.view?.get())
                if (isNeedExposure) {
                    // A non-null startTime means this visible stretch was already reported, so
                    // onBrowse fires only on the transition into visibility.
                    if (childNode.startTime == null) {
                        childNode.startTime = SystemClock.elapsedRealtime()
                        childNode.browseCallBack?.onBrowse()
                    }
                } else {
                    // Clearing the marker lets the next visible stretch fire onBrowse again.
                    childNode.startTime = null
                }
            }
        }
    }

    private const val TAG = "LKViewBrowse"

    /**
     * view 是否可见占比
     */
    private const val visibleRadio = 0.5f

    /**
     * Returns true only if the view and every View ancestor are VISIBLE and more than half its
     * area is on screen. Example: a 100x200 view with a visible rect of 100x120 gives 12000/20000
     * = 0.6, which passes; exactly 0.5 fails because the test is strict.
     */
    fun isVisibleGreaterRatio(targetView: View?): Boolean {
        targetView?.let {
            if (it.visibility != View.VISIBLE) {
                return false
            }
            var parent = it.parent
            while (parent != null) {
                if (parent is ViewGroup) {
                    if (parent.visibility != View.VISIBLE) {
                        return false
                    }
                } else if (parent is View) {
                    if (parent.visibility != View.VISIBLE) {
                        return false
                    }
                }
                parent = parent.parent
            }
            val totalArea = it.width * it.height
            var visibleArea = 0
            val rect = Rect()
            val visibleResult = it.getLocalVisibleRect(rect)
            if (visibleResult) {
                visibleArea = (rect.bottom - rect.top) * (rect.right - rect.left)
            }
            // A zero-sized view (not yet laid out) always counts as not visible, which also avoids
            // dividing by zero.
            return totalArea > 0 && (visibleArea * 1.0f / totalArea) > visibleRadio
        }
        return false
    }

    /**
     * Only the first call on a view creates the node and registers the listener. Later calls just
     * replace eventName, properties and the callback on the existing node. A null targetView does
     * nothing.
     */
    fun setProperties(targetView: View?, lifecycleOwner: LifecycleOwner?, eventName: String?, properties: JSONObject?, browseCallBack: BrowseCallBack?) {
        targetView?.let {
            val exposureNode = it.getTag(R.id.lk_view_browse_node)
            if (exposureNode == null) {
                val newNode = BrowseNodeView(targetView, lifecycleOwner, eventName, properties, browseCallBack)
                targetView.setTag(R.id.lk_view_browse_node, newNode);
                it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.getTag(R.id.lk_view_browse_node)?.let { ex ->
                            if (ex is BrowseNodeView) {
                                ex.changeAttachedToWindow(true)
                            }
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v.getTag(R.id.lk_view_browse_node)?.let { ex ->
                            if (ex is BrowseNodeView) {
                                ex.changeAttachedToWindow(false)
                            }
                        }
                    }
                })
                // View.isAttachedToWindow needs API 19. On older versions an already-attached view
                // is not marked attached until its next attach event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && it.isAttachedToWindow) {
                    newNode.changeAttachedToWindow(true)
                }
            } else if (exposureNode is BrowseNodeView) {
                exposureNode.eventName = eventName
                exposureNode.properties = properties
                exposureNode.browseCallBack = browseCallBack
            }
        }
    }


    interface BrowseCallBack {


        fun onBrowse()

    }
}
