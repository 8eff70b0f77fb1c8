/*
 * Queues bottom dialogs and shows them one at a time on the top activity. pushDialog and
 * removeDialog post their list changes to a main-looper handler. Adding starts a single
 * TaskPushToFront loop, which re-polls every 1000 ms while the channel is closed or no activity is
 * ready. When ready, it waits for the top FragmentActivity to resume before building and showing
 * the head model. Showing closes the channel, GlobalPagePushDialogAdapter.dismiss reopens it, and
 * the loop stops itself once the list is empty.
 */
package com.common.business.power

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renmera.sdk.common.manager.AppManager
import java.util.LinkedList

object GlobalPagePushDialogManager {

    const val STATUS_OPEN = 0
    const val STATUS_CLOSE = 1

    private val dialoagList: LinkedList<GlobalPagePushModel> = LinkedList<GlobalPagePushModel>()

    private val handler = Handler(Looper.getMainLooper())

    private var channel_status: Int = STATUS_OPEN

    fun pushDialog(globalPagePushModel: GlobalPagePushModel) {
        handler.post(GlobalPagePushDialogManager.TaskAddPushModel(globalPagePushModel))
    }


    /**
     * Non-null while the poll loop is scheduled or running; this is what keeps TaskAddPushModel
     * from starting a second loop.
     */
    private var taskPushToFront: Runnable? = null


    fun removeDialog(globalPagePushModel: GlobalPagePushModel) {
        handler.post(GlobalPagePushDialogManager.TaskRemovePushModel(globalPagePushModel))
    }

    class TaskAddPushModel(var globalPagePushModel: GlobalPagePushModel) : Runnable {
        override fun run() {
            dialoagList.add(globalPagePushModel)
            if (taskPushToFront === null) {
                taskPushToFront = GlobalPagePushDialogManager.TaskPushToFront()
                handler.post(taskPushToFront!!)
            }
        }
    }


    class TaskPushToFront : Runnable {
        override fun run() {

            if (dialoagList.size == 0) {
                // Clearing the field lets the next added model restart the loop.
                taskPushToFront = null
                return
            }
            if (STATUS_CLOSE == channel_status) {
                handler.postDelayed(taskPushToFront!!, 1000)
            } else if (channel_status == STATUS_OPEN) {
                var model = dialoagList.peekFirst()
                if (model != null) {
                    var topActiveActivity: Activity = AppManager.getAppManager().topActiveActivity
                            ?: run {
                                // No activity is active yet, so retry after 1000 ms.
                                handler.postDelayed(taskPushToFront!!, 1000)
                                return
                            }
                    // The observer is brought up to the activity's current state when added, so an
                    // already-resumed activity gets onResume right away.
                    if (topActiveActivity is FragmentActivity) {
                        var lifecycleObserver:LifecycleObserver? = null
                        lifecycleObserver = object : LifecycleObserver {
                            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                            fun onResume() {
                                topActiveActivity.lifecycle.removeObserver(this)
                                var dialog = model.builder.setActivity(topActiveActivity).build()
                                dialog.show(
                                        topActiveActivity.supportFragmentManager, null)
                                // The loop keeps polling after this, but nothing more is shown
                                // until dismiss reopens the channel.
                                channel_status = STATUS_CLOSE
                                // The head model is removed by a posted task, so it runs after the
                                // current callback finishes.
                                handler.post(GlobalPagePushDialogManager.TaskRemovePushModel(model))
                                handler.postDelayed(taskPushToFront!!, 1000)
                            }

                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            fun onDestroy() {
                                // If the activity dies before resuming, the model stays at the
                                // head and the loop retries on the next top activity.
                                topActiveActivity.lifecycle.removeObserver(this)
                                handler.postDelayed(taskPushToFront!!, 1000)
                            }
                        }
                        topActiveActivity.lifecycle.addObserver(lifecycleObserver)

                    } else {
                        // Only a FragmentActivity supplies supportFragmentManager, so other
                        // activities are polled past.
                        handler.postDelayed(taskPushToFront!!, 1000)
                    }

                } else {
                    handler.postDelayed(taskPushToFront!!, 1000)
                }

            }

        }
    }

    class TaskRemovePushModel(var globalPagePushModel: GlobalPagePushModel) : Runnable {
        override fun run() {
            dialoagList.remove(globalPagePushModel)
        }
    }

    fun openPushChannel() {
        channel_status = STATUS_OPEN
    }

}
