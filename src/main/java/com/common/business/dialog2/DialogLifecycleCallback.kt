/*
 * Registered as Application activity callbacks, it forwards activity resume and destroy events and
 * fragment resume, pause and destroy events to DialogManager. Fragment callbacks are attached only
 * in onActivityCreated, so only FragmentActivity instances created after registration report
 * fragment events. The other activity events are ignored.
 */
package com.common.business.dialog2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 把 Activity 和 Fragment 的生命周期转给 DialogManager：页面回到前台时显示它排队的弹框，页面销毁时清掉它的队列
 */
class DialogLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * One callback object is shared by every activity; each event passes only the fragment on to
     * DialogManager.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            DialogManager.onFragmentResumed(f)
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            DialogManager.onFragmentPaused(f)
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            DialogManager.onFragmentDestroyed(f)
        }
    }

    /**
     * Activities that are not FragmentActivity get only the activity-level forwarding.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is FragmentActivity) {
            // 递归注册，嵌套的子 Fragment 也会回调
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        DialogManager.onActivityResumed(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        DialogManager.onActivityDestroyed(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
