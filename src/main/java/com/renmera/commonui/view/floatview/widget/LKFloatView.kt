/*
 * The contract every float view follows. It sets its layout params, then gets the callbacks
 * onCreate, onCreateView and onViewCreated in that order. It also says whether it can be dragged
 * and receives pause, resume and destroy events.
 */
package com.renmera.commonui.view.floatview.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * LK floatView
 */
interface LKFloatView {

    fun initFVLayoutParams(params: FVLayoutParams)

    /**
     * 在创建实例后的回调方法
     * 可用于初始化所需的各项参数
     */
    fun onCreate(context: Context)

    /**
     * 该方法会在[onCreate]方法之后调用
     */
    fun onCreateView(context: Context, rootView: FrameLayout): View

    /**
     * 在[onCreateView]方法执行之后调用
     */
    fun onViewCreated(rootView: FrameLayout)

    /**
     * @return 是否可拖拽
     */
    fun canDrag(): Boolean

    fun onPause()

    fun onResume()

    fun onDestroy()
}
