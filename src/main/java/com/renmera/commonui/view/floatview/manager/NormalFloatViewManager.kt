/*
 * Keeps floating views per Activity and rebuilds them as activities move through their lifecycle.
 * attach builds a view from an FVIntent and records a GlobalFloatViewInfo under its tag. It then
 * adds the view to one FrameLayout container per Activity, placed on the window's decor view. On
 * resume, the global info map drives rebuilding or refreshing the views. On pause, countdown views
 * save their remaining seconds into that info so the next attach or resume can restore them. The
 * detach paths remove a tag from every Activity and from the global map, so later resumes stop
 * recreating it.
 */
package com.renmera.commonui.view.floatview.manager

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.collection.ArrayMap
import com.renmera.commonui.R
import com.renmera.commonui.view.floatview.utils.FVUtil
import com.renmera.commonui.view.floatview.widget.FVFrameLayout
import com.renmera.commonui.view.floatview.widget.LKAbsCountDownFloatView
import com.renmera.commonui.view.floatview.widget.LKAbsFloatView
import com.renmera.sdk.common.config.SdkConfig

class NormalFloatViewManager : IFloatViewManager {

    /**
     * 缓存添加到Activity上的floatView。
     */
    private val activityFloatViewMap: MutableMap<Activity, MutableMap<String, LKAbsFloatView>> = ArrayMap()

    /**
     * 全局的浮窗信息，
     * 页面可以恢复浮窗时，直接使用该info重新构建。
     */
    private val globalFloatViewInfoMap: MutableMap<String, GlobalFloatViewInfo> = ArrayMap()

    /**
     * The application context is used for the vibrator, for animations and for building the
     * container view. It is not tied to any Activity.
     */
    private fun getContext(): Context {
        return SdkConfig.getApplicationContext()
    }

    override fun dispatchOnActivityResumed(activity: Activity?) {
        FVUtil.logI(TAG, "${activity?.javaClass?.simpleName} dispatchOnActivityResumed")
        if (activity == null) {
            return
        }

        // 应用首次启动的页面单独处理
        if (FVUtil.isOnlyFirstLaunchActivity(activity)) {
            onMainActivityResume(activity)
            return
        }

        // The lookup uses the class canonical name, so all instances of one Activity class share a
        // status entry. With no entry, nothing happens. With RESUME and isInvokeStopMethod false,
        // onActivityResume runs. With RESUME and isInvokeStopMethod true, onActivityBackResume
        // runs.
        val lifecycleInfo: FVActivityLifecycleStatusInfo? =
            FVActivityLifeCycleManager.ACTIVITY_LIFECYCLE_INFOS[activity::class.java.canonicalName]
        if (lifecycleInfo != null) {
            // 首次resume
            if (lifecycleInfo.lifeCycleStatus === FVActivityLifeCycleStatus.RESUME && !lifecycleInfo.isInvokeStopMethod) {
                onActivityResume(activity)
            }

            // 从后台或其他页面返回
            if (lifecycleInfo.lifeCycleStatus === FVActivityLifeCycleStatus.RESUME && lifecycleInfo.isInvokeStopMethod) {
                onActivityBackResume(activity)
            }

        }
    }

    override fun onMainActivityResume(activity: Activity?) {
        FVUtil.logI(TAG, "${activity?.javaClass?.simpleName} onMainActivityResume 应用启动")
    }

    override fun onActivityResume(activity: Activity?) {
        FVUtil.logI(TAG, "${activity?.javaClass?.simpleName} onActivityResume")
        if (activity == null) {
            return
        }

        // Each global float view is rebuilt through attach from a clone of its saved info. If the
        // tag already exists on the target Activity, attach either refreshes it or replaces it,
        // depending on manualAttach.
        if (globalFloatViewInfoMap.isNotEmpty()) {
            for (info in globalFloatViewInfoMap.values) {
                FVUtil.logE(TAG, "${activity::class.java.simpleName} onActivityResume 重新attach ${info.tag}")
                attach(FVIntent.clone(info))
            }
        } else {
            FVUtil.logE(TAG, "${activity::class.java.simpleName} onActivityResume 没有全局悬浮窗")
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        FVUtil.logI(TAG, "${activity?.javaClass?.simpleName} onActivityPaused")
        if (activity == null) {
            return
        }

        // onPause runs for every view. Countdown views also copy their remaining seconds into the
        // global info, which restoreCountTime reads later.
        val floatViewMap: Map<String, LKAbsFloatView> = getFloatViews(activity)
        for (floatView in floatViewMap.values) {
            // 必要操作，无论何种操作都需要执行该方法
            floatView.onPause()

            // 保存倒计时时间
            saveCountTime(floatView, activity)
        }
    }

    override fun onActivityBackResume(activity: Activity?) {
        FVUtil.logI(TAG, "${activity?.javaClass?.simpleName} onActivityBackResume")
        if (activity == null) {
            return
        }

        // A null or empty map means no view is found, so every global tag is re-attached.
        val floatViewMap: Map<String, LKAbsFloatView>? = activityFloatViewMap[activity]

        // 检查全局悬浮窗在当前activity上的状态
        if (globalFloatViewInfoMap.isNotEmpty()) {
            for (info in globalFloatViewInfoMap.values) {
                val floatView = if (floatViewMap == null || floatViewMap.isEmpty()) {
                    null
                } else {
                    floatViewMap[info.tag]
                }

                // Suppose a wrapper exists but its inner view is null. It is destroyed and removed
                // from this Activity's map before attach runs. Otherwise attach would find the
                // tag, and in the non-manual case it would only refresh the broken wrapper instead
                // of rebuilding it.
                if (floatView?.floatView == null) {
                    if (floatView != null) {
                        floatView.performDestroy()
                        activityFloatViewMap[activity]?.remove(info.tag)
                    }
                    FVUtil.logE(
                        TAG,
                        "${activity::class.java.simpleName} onActivityBackResume 不存在${info.tag}，重新attach"
                    )
                    attach(FVIntent.clone(info))
                } else {
                    FVUtil.logE(
                        TAG,
                        "${activity::class.java.simpleName} onActivityBackResume 已存在${info.tag}，更新位置信息"
                    )
                    floatView.updateViewLayout(floatView.tag, true)

                    // This restores the countdown seconds saved by saveCountTime during the
                    // preceding pause.
                    restoreCountTime(floatView)

                    floatView.onResume()
                }
            }
        } else {
            FVUtil.logE(TAG, "${activity::class.java.simpleName} onActivityBackResume 没有全局悬浮窗")
        }
    }

    override fun onActivityStopped(activity: Activity?) {
        FVUtil.logI(TAG, "${activity?.javaClass?.simpleName} onActivityStopped")
    }

    override fun onActivityDestroyed(activity: Activity?) {
        FVUtil.logI(TAG, "${activity?.javaClass?.simpleName} onActivityDestroyed")
        if (activity == null) {
            return
        }

        // 移除该Activity上所有的浮窗View
        val floatRootContentView: View? = activity.findViewById(R.id.float_contentview_id)
        if (floatRootContentView != null) {
            val decorView = getDecorView(activity)
            decorView.removeView(floatRootContentView)
        }

        val floatViewMap: Map<String, LKAbsFloatView> = getFloatViews(activity)
        for (floatView in floatViewMap.values) {
            floatView.performDestroy()
        }

        activityFloatViewMap.remove(activity)


        // 如果退出的是MainActivity则移除所有全局浮窗
        if (activity::class.simpleName?.contains("MainActivity") == true) {
            FVUtil.logE(TAG, "MainActivity 退出，移除所有悬浮窗！！！")
            detachAll()
        }
    }

    override fun attach(fvIntent: FVIntent) {
        FVUtil.logI(TAG, "attach")
        var floatViewMap: MutableMap<String, LKAbsFloatView>?
        if (activityFloatViewMap[fvIntent.activity] == null) {
            floatViewMap = mutableMapOf()
            activityFloatViewMap[fvIntent.activity] = floatViewMap
        } else {
            floatViewMap = activityFloatViewMap[fvIntent.activity]
        }

        // 每次只允许启动一次
        val floatView: LKAbsFloatView? = floatViewMap!![fvIntent.tag]
        if (floatView != null) {
            if (!fvIntent.manualAttach) {
                // 当前页面已有该浮窗，则更新位置和倒计时
                FVUtil.logE(TAG, "attach，该类型的floatView已在页面上显示，更新位置")

                floatViewMap[fvIntent.tag]?.updateViewLayout(fvIntent.tag, true)
                restoreCountTime(floatViewMap[fvIntent.tag])
                floatViewMap[fvIntent.tag]?.onResume()
                return
            } else {
                // 手动启动，但悬浮窗已存在，则先移除。
                FVUtil.logI(TAG, "手动启动，但悬浮窗已存在，则先移除。")
                detachInternal(floatViewMap[fvIntent.tag]!!)
            }
        }

        FVUtil.logI(TAG, "attach，创建${fvIntent.tag} ！！！")

        val absFloatView = LKAbsFloatView.build(fvIntent)

        // A non-manual view takes the countdown seconds stored by a previous instance with the
        // same tag. A manual view vibrates instead, if canVibrate allows it.
        if (!absFloatView.isManual) {
            // 如果是倒计时组件，自动恢复上一次的时间
            restoreCountTime(absFloatView)
        } else {
            // 手动启动，震动
            if (absFloatView.canVibrate()) vibrate()
        }

        // 创建floatView
        absFloatView.performCreate(fvIntent.activity)

        // 缓存全局悬浮窗
        globalFloatViewInfoMap[absFloatView.tag] = createGlobalFloatViewInfo(absFloatView)

        // The view is added to the container only when both the view and its params exist. The
        // wrapper is still cached below either way.
        if (absFloatView.normalLayoutParams != null && absFloatView.floatView != null) {
            // 获取每个Activity上的帧布局
            val rootView = getFloatRootContentView(fvIntent.activity)

            // 将浮窗添加到帧布局上
            rootView.addView(absFloatView.floatView, absFloatView.normalLayoutParams)

            // 添加动画
            absFloatView.addAnimation(getContext())

            // 显示浮窗
            absFloatView.postDelayed({
                // onResume, and exposure for manual views, run 100 ms after the view is added and
                // its animation is set.
                absFloatView.onResume()

                // 手动启动的，显示浮窗时进行曝光
                if (absFloatView.isManual) {
                    absFloatView.onViewExposure()
                }
            }, 100)

        }

        // The wrapper is cached last, so the duplicate check above saw only the previous state.
        floatViewMap[absFloatView.tag] = absFloatView
    }

    private fun vibrate() {
        val vibrator = getContext().getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
        if (vibrator.hasVibrator()) {
            // The vibration lasts 200 ms and happens only on devices that report a vibrator.
            vibrator.vibrate(200L)
        }
    }

    private fun detachInternal(floatView: LKAbsFloatView) {
        FVUtil.logI(TAG, "detach internal")

        // The flag is cleared on the wrapper being removed. The public detach(LKAbsFloatView) sets
        // it to true instead.
        floatView.isManual = false

        realDetach(floatView.tag)
    }

    override fun detach(floatView: LKAbsFloatView) {
        FVUtil.logI(TAG, "detach 11")

        floatView.isManual = true

        detach(floatView.tag)
    }

    override fun detach(floatViewClass: Class<out LKAbsFloatView>) {
    }

    override fun detach(tag: String) {
        FVUtil.logI(TAG, "detach 33")

        realDetach(tag)
    }

    private fun realDetach(tag: String) {
        FVUtil.logI(TAG, "realDetach")

        // A tag is removed from every Activity that holds it. For example, if the tag lives on A
        // and B, both views are destroyed. Only the inner maps change here, not the outer key set
        // being iterated.
        for (activity in activityFloatViewMap.keys) {
            val floatViewMap: MutableMap<String, LKAbsFloatView>? = activityFloatViewMap[activity]

            val floatView: LKAbsFloatView = floatViewMap?.get(tag) ?: continue

            if (floatView.floatView != null) {
                // The view is removed from the container of the Activity stored on the wrapper.
                // getFloatRootContentView creates that container if it does not exist yet.
                val activity = floatView.activity
                if (activity != null) {
                    floatView.removeAnimation(getContext())
                    val rootContentView = getFloatRootContentView(activity)
                    rootContentView.removeView(floatView.floatView)
                }
            }

            floatView.performDestroy()

            floatViewMap?.remove(tag)
        }

        // Dropping the global info stops onActivityResume and onActivityBackResume from rebuilding
        // this tag.
        if (globalFloatViewInfoMap.containsKey(tag)) {
            globalFloatViewInfoMap.remove(tag)
        }
    }

    override fun detachAll() {
        FVUtil.logI(TAG, "detachAll")

        for (activity in activityFloatViewMap.keys) {
            val floatViewMap: MutableMap<String, LKAbsFloatView>? = activityFloatViewMap[activity]
            // The whole container is emptied at once, creating it first if absent. The wrappers
            // are then destroyed one by one.
            getFloatRootContentView(activity).removeAllViews()

            floatViewMap?.values?.forEach { floatView ->
                if (floatView.floatView != null) {
                    floatView.removeAnimation(getContext())
                }
                floatView.performDestroy()
            }

            floatViewMap?.clear()
        }

        // Both maps are cleared only after every wrapper has been destroyed.
        globalFloatViewInfoMap.clear()
        activityFloatViewMap.clear()
    }

    override fun <T : LKAbsFloatView?> getFloatView(
        activity: Activity?,
        clazz: Class<T>
    ): LKAbsFloatView? {
        return null
    }

    override fun getFloatViews(activity: Activity?): Map<String, LKAbsFloatView> {
        // A null or unknown Activity yields an empty map. A known Activity yields its live inner
        // map, not a copy.
        return activityFloatViewMap[activity] ?: emptyMap()
    }


    /**
     * Non-countdown views store Long.MAX_VALUE as their countTime.
     */
    private fun createGlobalFloatViewInfo(floatView: LKAbsFloatView): GlobalFloatViewInfo {
        return GlobalFloatViewInfo(
            floatView.javaClass,
            floatView.type,
            floatView.tag,
            floatView.mode,
            floatView.bundle,
            (floatView as? LKAbsCountDownFloatView)?.mCurrentTimeInSeconds ?: Long.MAX_VALUE
        )
    }

    /**
     * The container is found by id on the decor view, or created and added last so it sits above
     * existing decor children. Setting the id lets later lookups and onActivityDestroyed find it.
     */
    private fun getFloatRootContentView(activity: Activity): FrameLayout {
        val decorView = getDecorView(activity)
        val floatRootContentView: FrameLayout? = decorView.findViewById(R.id.float_contentview_id)
        if (floatRootContentView != null) {
            return floatRootContentView
        }

        val rootContentView: FrameLayout = FVFrameLayout(getContext())
        rootContentView.setClipChildren(false)
        rootContentView.setClipToPadding(false)
        rootContentView.setFocusable(true)
        rootContentView.setFocusableInTouchMode(true)
        rootContentView.requestFocus()
        rootContentView.setId(R.id.float_contentview_id)
        // The container fills the window and is anchored to the bottom.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.BOTTOM
        rootContentView.setLayoutParams(params)
        decorView.addView(rootContentView)
        return rootContentView
    }

    private fun getDecorView(activity: Activity): ViewGroup {
        return activity.window.decorView as ViewGroup
    }


    private fun saveCountTime(floatView: LKAbsFloatView, activity: Activity?) {
        // This works only for countdown views that already have global info. For example,
        // mCurrentTimeInSeconds 42 becomes countTime 42.
        if (floatView is LKAbsCountDownFloatView) {

            if (globalFloatViewInfoMap[floatView.tag] != null) {
                val globalFloatViewInfo = globalFloatViewInfoMap[floatView.tag]
                val currentTimeInSeconds: Long = floatView.mCurrentTimeInSeconds
                globalFloatViewInfo!!.countTime = currentTimeInSeconds

                FVUtil.logE(
                    TAG,
                    "${activity?.javaClass?.simpleName} onActivityPaused 同步时间=$currentTimeInSeconds"
                )
            }
        }
    }

    private fun restoreCountTime(floatView: LKAbsFloatView?) {
        // A null argument fails the type check and does nothing. Otherwise the saved countTime
        // overwrites the view's current seconds.
        if (floatView is LKAbsCountDownFloatView) {
            if (globalFloatViewInfoMap[floatView.tag] != null) {
                val globalFloatViewInfo = globalFloatViewInfoMap[floatView.tag]
                val countTime = globalFloatViewInfo!!.countTime
                floatView.mCurrentTimeInSeconds = countTime

                FVUtil.logE(TAG, "attach，设置悬浮窗倒计时，同步时间=$countTime")
            }
        }
    }

    private fun detachCountDownFloatView(activity: Activity) {
        // Matching views are collected first, because detach removes entries from the same inner
        // map.
        val needDetachViews: MutableList<LKAbsFloatView> = ArrayList()

        val floatViewMap = activityFloatViewMap[activity]
        if (floatViewMap != null) {
            for (entry in floatViewMap.entries) {
                if (entry.value.mode === FVLaunchMode.COUNTDOWN) {
                    needDetachViews.add(entry.value)
                }
            }
        }

        for (view in needDetachViews) {
            detach(view.tag)
        }
    }

    private fun attachCountDownFloatView(activity: Activity) {
        // This builds an intent for the base countdown class in COUNTDOWN mode and passes it to
        // attach.
        val fvIntent = FVIntent(LKAbsCountDownFloatView::class.java)
        fvIntent.mode = FVLaunchMode.COUNTDOWN

        attach(fvIntent)
    }

    companion object {
        private const val MC_DELAY = 100
        private const val TAG = "NormalFloatViewManager"
    }
}
