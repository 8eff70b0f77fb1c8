/*
 * A singleton entry point for showing and closing floating views. The object's initializer runs
 * once, on first access, and registers an FVActivityLifecycleCallbacks on the SDK's application
 * context when that context is an Application. Opening a float packs the target class, bundle,
 * launch mode and type into an FVIntent and passes it to FloatViewManager.INSTANCE.attach. Closing
 * hands the view instance to detach.
 */
package com.renmera.commonui.view.floatview

import android.app.Application
import android.os.Bundle

import com.renmera.commonui.view.floatview.manager.FVActivityLifecycleCallbacks
import com.renmera.commonui.view.floatview.manager.FVIntent
import com.renmera.commonui.view.floatview.manager.FVLaunchMode
import com.renmera.commonui.view.floatview.manager.FloatViewManager
import com.renmera.commonui.view.floatview.utils.FVUtil
import com.renmera.commonui.view.floatview.widget.LKAbsFloatView
import com.renmera.sdk.common.config.SdkConfig

object LKFV {

    /**
     * 普通浮窗
     */
    const val FV_TYPE_NORMAL = 1

    /**
     * 子级页面浮窗
     */
    const val FV_TYPE_SUB = 2

    private const val FV_TYPE_START = 0
    private const val FV_TYPE_END = 99

    private const val FV_LAYER_START = 0
    private const val FV_LAYER_FIRST = 1
    private const val FV_LAYER_END = 9

    /**
     * 普通浮窗入场/退场动画
     */
    const val FV_ANI_TYPE_PUSH = 0
    const val FV_ANI_TYPE_TRANSPARENT = 1
    private var mIsInit = false
    /**
     * Guards against registering the lifecycle callbacks twice across the initializer and the
     * deprecated init.
     */
    private var mCallbacksRegistered = false

    init {
        if(!mIsInit) {
            FVUtil.logE(msg = "初始化LKFV模块>>>>>")
            mIsInit = true
            val app = SdkConfig.getApplicationContext()
            // When the SDK context is not an Application nothing is registered here, and the
            // deprecated init(app) is then the only path that registers the callbacks.
            if (app is Application) {
                app.registerActivityLifecycleCallbacks(FVActivityLifecycleCallbacks())
                mCallbacksRegistered = true
            }
        }else{
            FVUtil.logE(msg = "已经初始化LKFV模块啦！！！")
        }
    }

    @Deprecated("已废弃，由LKFV模块内部初始化")
    fun init(app: Application) {
        // Any call to this first runs the object initializer, so registration here happens only
        // when the SDK context was not an Application.
        if (!mCallbacksRegistered) {
            app.registerActivityLifecycleCallbacks(FVActivityLifecycleCallbacks())
            mCallbacksRegistered = true
        }
    }

    /**
     * 悬浮窗显示
     * @param targetClass 悬浮窗对应的类，必须是LKAbsFloatView类型
     * @param bundle 传参
     * @param mode 同Activity的mode规则
     * @param type 悬浮窗打开动画规则
     * @see LKFV.FV_ANI_TYPE_PUSH
     * @see LKFV.FV_ANI_TYPE_TRANSPARENT
     */
    fun launchFloating(
        targetClass: Class<out LKAbsFloatView>,
        bundle: Bundle? = null,
        mode: FVLaunchMode = FVLaunchMode.SINGLE_INSTANCE,
        type: Int = FV_TYPE_NORMAL
    ) {
        // With the defaults this opens a single-instance, normal-type float with no arguments.
        val floatViewIntent = FVIntent.build(targetClass, bundle, mode, type)
        FloatViewManager.INSTANCE.attach(floatViewIntent)
    }

    fun launchFloating(targetClass: Class<out LKAbsFloatView>, bundle: Bundle) {
        launchFloating(targetClass, bundle, FVLaunchMode.SINGLE_INSTANCE, FV_TYPE_NORMAL)
    }

    /**
     * 悬浮窗关闭
     * @param floatView 悬浮窗对应的实例
     * @see LKAbsFloatView
     */
    fun removeFloating(floatView: LKAbsFloatView) {
        FloatViewManager.INSTANCE.detach(floatView)
    }
}
