/*
 * Keeps one FIFO queue of SuspendInterface items per page id, plus a shared global queue, and
 * shows at most one item per key at a time. showNext polls the page queue and falls through to the
 * global queue when the page queue is empty or absent. Nothing starts while that page or the
 * global key is marked as showing. Each shown Dialog or PopupWindow gets a dismiss listener that
 * clears its key's flag and calls showNext again, so each dismissal pulls the next item. Every
 * enqueue and show attempt is logged as a business event.
 */
package com.common.business.dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.PopupWindow
import com.common.business.utils.ContextUtils
import com.renmera.log.LeoLog
import com.renmera.sdk.common.manager.AppManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONException
import org.json.JSONObject

object DialogQueue {

    private const val KEY_GLOBAL_QUEUE = "global_queue"

    /**
     * Map of page ids to their queues; a present key marks the page as known to contains().
     */
    private val dialogQueues = ConcurrentHashMap<String, ConcurrentLinkedQueue<SuspendInterface>>()
    /**
     * True while an item for that key is on screen; false or absent means the key is free.
     */
    private val isShowingMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Activity class names over which global items are refused in showSuspendable.
     */
    private val blackList = mutableListOf<String>()

    init {
        // The global queue is created here and again in clearAll(), while page queues are created lazily in add().
        dialogQueues[KEY_GLOBAL_QUEUE] = ConcurrentLinkedQueue()
    }

    fun setGlobalBlackList(blacklist: List<String>) {
        blacklist.forEach {
            if (blackList.isEmpty()) {

            }
        }
    }

    /**
     * Category is "global" only for the global key. Status is 0 when an item is queued, and 1 or 0
     * at a show attempt depending on whether it was shown.
     */
    fun logDialog(eventName: String, pageId: String, pageClass: String?, dialogClass: String?, status: Number) {
        val json = JSONObject()
        val category = if (pageId == KEY_GLOBAL_QUEUE) "global" else "page"
        try {
            json.put("pageClass", pageClass)
            json.put("dialogClass", dialogClass)
            json.put("status", status)
            LeoLog.logBusiness(eventName, category, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Gives a class name only when the context is an Activity itself, so a wrapped context or any
     * other item type gives null.
     */
    private fun getDialogContextClassName(dialog: SuspendInterface): String? {
        var context: Context? = null
        when (dialog) {
            is Dialog -> {
                context = dialog.context
            }
            is PopupWindow -> {
                context = dialog.contentView.context
            }
        }
        if (context is Activity) {
            return context.javaClass.name
        }
        return null
    }

    fun addGlobal(dialog: SuspendInterface) {
        logDialog("shouldShowAlert", KEY_GLOBAL_QUEUE, getDialogContextClassName(dialog), dialog.javaClass.name, 0)
        dialogQueues[KEY_GLOBAL_QUEUE]?.add(dialog)
    }

    fun add(pageId: String, dialog: SuspendInterface) {
        logDialog("shouldShowAlert",pageId, getDialogContextClassName(dialog), dialog.javaClass.name, 0)
        var queue = dialogQueues[pageId]
        if (null == queue) {
            queue = ConcurrentLinkedQueue()
            // If two threads create a queue for the same page, putIfAbsent keeps one, and the
            // loser adopts it so neither dialog is lost.
            val old = dialogQueues.putIfAbsent(pageId, queue)
            if (null != old) {
                queue = old
            }
        }
        queue.add(dialog)
    }

    fun clear(pageId: String) {
        val queue = dialogQueues[pageId]
        queue?.clear()
        isShowingMap.remove(pageId)
    }

    fun clearAll() {
        dialogQueues.clear()
        // Recreated because addGlobal adds through ?. and would quietly drop dialogs if the global
        // queue were missing.
        dialogQueues[KEY_GLOBAL_QUEUE] = ConcurrentLinkedQueue()
        isShowingMap.clear()
    }

    fun contains(pageId: String) = dialogQueues.containsKey(pageId)

    fun showNext(pageId: String) {
        // A showing global item blocks every page, while a showing page item blocks only its own
        // key. For example, with page "A" showing, showNext("B") still proceeds.
        if (isShowingMap[pageId] == true ||
                isShowingMap[KEY_GLOBAL_QUEUE] == true) {
            return
        }

        val queue = dialogQueues[pageId]
        if (queue == null || queue.isEmpty()) {
            if (pageId != KEY_GLOBAL_QUEUE) {
                showNext(KEY_GLOBAL_QUEUE)
            }
            return
        }

        // The item leaves the queue before the show attempt, so one refused in showSuspendable is
        // not retried.
        val item = queue.poll() ?: return
        // An item that is neither a Dialog nor a PopupWindow is dropped without a listener, and no
        // showNext follows until some other call.
        if (item is Dialog) {
            showDialog(pageId, item)
        } else if (item is PopupWindow) {
            showPopupWindow(pageId, item)
        }
    }

    private fun showDialog(key: String, dialog: Dialog) {
        // Set before showing, so dismissal frees the key and advances the chain; it replaces any
        // dismiss listener the dialog already had.
        dialog.setOnDismissListener {
            isShowingMap[key] = false
            showNext(key)
        }

        // Brings back the SuspendInterface type, which the Dialog parameter type drops.
        if (dialog is SuspendInterface) {
            showSuspendable(key, dialog, dialog.context)
        }
    }

    private fun showPopupWindow(key: String, popupWindow: PopupWindow) {
        popupWindow.setOnDismissListener {
            isShowingMap[key] = false
            showNext(key)
        }

        if (popupWindow is SuspendInterface) {
            showSuspendable(key, popupWindow, popupWindow.contentView.context)
        }
    }

    private fun showSuspendable(key: String, suspendable: SuspendInterface, context: Context) {
        val topActivity = AppManager.getAppManager().topActiveActivity
        // Example: a global dialog built on activity X while Y is on top fails the second test,
        // gets status 0 and is not shown.
        val show = ContextUtils.isContextExisted(context) &&
                topActivity == ContextUtils.getAppCompActivity(context) && (key != KEY_GLOBAL_QUEUE || !blackList.contains(topActivity.javaClass.name))
        // Stored even when false, so a refused item leaves the key free, though nothing calls
        // showNext for it until the next trigger.
        isShowingMap[key] = show
        logDialog("hasShowedAlert",key, topActivity.javaClass.name, suspendable.javaClass.name, if (show) 1 else 0)
        if (show) {
            suspendable.showSuspend()
        }
    }

}
