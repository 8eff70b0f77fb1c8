/*
 * Defines what a single share page must supply: its title, content view, data loading, the view
 * group captured as the share image, an optional second view group and its operation views.
 * Overridable hooks have no-op or false defaults, so subclasses only override the lifecycle,
 * toolbar, tip and callback behavior they need.
 */
package com.renmera.share.sharepic.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver

abstract class ShareSingleWall {

    /**
     * 外部来源
     */
    var outerType: Int = 0



    companion object {

        /**
         * These action codes are plain ints, and nothing here ties them to the type argument of
         * OutCallBack.registRequire.
         */
        const val ACTION_TAKE_PHOTO = 1
        const val ACTION_CHANGE_BG = 2
        const val ACTION_PHOTO_ALBUM = 3
    }

    open fun registerLifecycleObserver() : LifecycleObserver? = null

    open fun wallOnResume() {}

    open fun wallOnPause() {}

    /**
     * 返回显示的title
     */
    abstract fun getTitle() : String

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun requestMatchParent() : Boolean = false

    abstract fun initContentView(activity: Activity, parent: ViewGroup?, intent: Intent): View?

    abstract fun initData()

    /**
     * 用于生成分享图片的view
     */
    abstract fun appointShareView(): ViewGroup

    abstract fun appointShareGoneView(): ViewGroup?

    abstract fun operationList(): List<View>

    /**
     * The untyped vararg means the sender and the receiver must agree on the count, order and
     * types of the arguments.
     */
    interface ResultCallBack {
        fun result(vararg args: Any) //无脑传参
    }

    /**
     * 用来显示 顶部用戶Tip
     */
    open fun provideTopTip(): View? = null

    /**
     * Does nothing by default. A subclass must override it to keep the OutCallBack if it wants to
     * call registRequire later.
     */
    open fun setOutCallBack(outCallBack: OutCallBack) {

    }

    /**
     * toolbar右侧是否显示按钮
     */
    open fun toolbarRightButtonIsShow(): Boolean = false

    /**
     * 是否显示feed流 分享按钮
     */
    open fun showFeedOptionShareButton(): Boolean = false


    interface OutCallBack {
        fun registRequire(type: Int, callBack: ResultCallBack)
    }

    /**
     * Returns 1.0f unless a subclass overrides it.
     */
    open fun bitmapScaleFactor() = 1.0f

    open fun onShareItemClicked(channelName: String) {}
}
