/*
 * Puts dialogs into DialogQueue under string page ids and decides when a queue may start showing.
 * Activity and fragment lifecycle events feed the on* methods below. Page ids are the decimal
 * hashCode of the Activity or Fragment instance, so adding a dialog and a later resume or destroy
 * of that same instance resolve to the same queue. Only resumed fragments and the top active
 * activity can show a page dialog at once. init registers DialogLifecycleCallback with the
 * application.
 */
package com.common.business.dialog2

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.renmera.sdk.common.manager.AppManager
import kotlin.jvm.JvmStatic

/**
 * 弹框管理类
 *
 */
object DialogManager {

    /**
     * Page ids of fragments that have been resumed and not yet paused; addPageDialog checks it to
     * show fragment dialogs at once.
     */
    private val activeFragments = mutableListOf<String>()

    @JvmStatic
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(DialogLifecycleCallback())
    }

    /**
     * 添加全局弹框
     */
    @JvmStatic
    fun addGlobalDialog(dialog: SuspendInterface) {
        DialogQueue.addGlobal(dialog)
        // A global dialog is tried against the top activity's page, because showNext drains that
        // page's queue first and uses the global queue only when the page queue is empty or
        // missing.
        val top = AppManager.getAppManager().topActiveActivity
        DialogQueue.showNext(getPageId(top))
    }

    /**
     * 基于 Activity 添加弹框
     */
    @JvmStatic
    fun addPageDialog(activity: Activity, dialog: SuspendInterface) {
        addPageDialog(getPageId(activity), dialog)
    }

    /**
     * 基于 Fragment 添加弹框
     */
    @JvmStatic
    fun addPageDialog(fragment: Fragment, dialog: SuspendInterface) {
        addPageDialog(getPageId(fragment), dialog)
    }

    /**
     * 基于一个特殊的 id 添加弹框
     */
    @JvmStatic
    fun addPageDialog(pageId: String, dialog: SuspendInterface) {
        DialogQueue.add(pageId, dialog)
        val top = AppManager.getAppManager().topActiveActivity
        // Otherwise the dialog waits in its queue until onActivityResumed or onFragmentResumed
        // calls showNext for that id.
        if (getPageId(top) == pageId || activeFragments.contains(pageId)) {
            DialogQueue.showNext(pageId)
        }
    }

    fun setGlobalBlacklist(blacklist: List<String>) {
        DialogQueue.setGlobalBlackList(blacklist)
    }

    @JvmStatic
    fun getPageId(activity: Activity): String {
        // The same instance always yields the same key, but a new instance of the same Activity
        // class gets a different one.
        return activity.hashCode().toString()
    }

    @JvmStatic
    fun getPageId(fragment: Fragment): String {
        return fragment.hashCode().toString()
    }

    //////////////////////////////////////////
    //////////////////////////////////////////
    /// Internal  /////////////////////////////
    //////////////////////////////////////////
    //////////////////////////////////////////

    fun onActivityResumed(activity: Activity) {
        val pageId = getPageId(activity)
        // Tests only for a known key, so a page whose queue was emptied by clear still calls
        // showNext, which then falls back to the global queue.
        if (DialogQueue.contains(pageId)) {
            DialogQueue.showNext(pageId)
        }
    }

    fun onFragmentResumed(fragment: Fragment) {
        // Glide adds this headless fragment to pages, and skipping it keeps it out of
        // activeFragments and the queues.
        if (fragment is SupportRequestManagerFragment) {
            return
        }
        val pageId = getPageId(fragment)
        if (DialogQueue.contains(pageId)) {
            DialogQueue.showNext(pageId)
        }
        // Recorded after showNext, so any addPageDialog call made while the fragment is resumed
        // shows without waiting.
        activeFragments.add(pageId)
    }

    fun onFragmentPaused(fragment: Fragment) {
        if (fragment is SupportRequestManagerFragment) {
            return
        }
        val pageId = getPageId(fragment)
        activeFragments.remove(pageId)
    }

    fun onFragmentDestroyed(fragment: Fragment) {
        val pageId = getPageId(fragment)
        // Empties the queue and frees its showing flag, but the map key stays.
        DialogQueue.clear(pageId)
    }

    fun onActivityDestroyed(activity: Activity) {
        val pageId = getPageId(activity)
        DialogQueue.clear(pageId)
    }

    fun clearAll() {
        // Also empties the SuspendQueue singleton along with every page and global queue.
        DialogQueue.clearAll()
        SuspendQueue.getInstance().clear()
    }

}
