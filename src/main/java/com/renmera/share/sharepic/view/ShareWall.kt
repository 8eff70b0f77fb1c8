/*
 * Defines the same share-page contract as ShareSingleWall, with a smaller set of members. Here
 * initContentView takes a nullable activity and intent, and there is no appointShareGoneView,
 * requestMatchParent or onShareItemClicked. Its callback interfaces and action codes are separate
 * types and values, so implementations of one class cannot be used as the other.
 */
package com.renmera.share.sharepic.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver

abstract class ShareWall {

    /**
     * 外部来源
     */
    var outerType = 0



    companion object {

        const val ACTION_TAKE_PHOTO = 1
        /**
         * Value 2 also appears as ShareSingleWall.ACTION_CHANGE_BG with a different name, so codes
         * must not be mixed between the two classes.
         */
        const val ACTION_AFTER_COMPLETE_MAKE_SHARE_BITMAP = 2
    }

    open fun registerLifecycleObserver() : LifecycleObserver? = null

    open fun wallOnResume() {}

    open fun wallOnPause() {}

    /**
     * 返回显示的title
     */
    abstract fun getTitle() : String

    /**
     * All three parameters are nullable here, so implementations must handle a missing activity or
     * intent themselves.
     */
    abstract fun initContentView(activity: Activity?, parent: ViewGroup?, intent: Intent?): View?

    abstract fun initData()

    /**
     * 用于生成分享图片的view
     */
    abstract fun appointShareView(): ViewGroup

    abstract fun operationList(): List<View>

    interface ResultCallBack {
        fun result(vararg args: Any) //无脑传参
    }

    /**
     * 用来显示 顶部用戶Tip
     */
    open fun provideTopTip(): View? = null

    open fun setOutCallBack(outCallBack: OutCallBack) {

    }

    /**
     * toolbar右侧是否显示按钮
     */
    open fun toolbarRightButtonIsShow(): Boolean = false

    open fun showFeedOptionShareButton(): Boolean = false

    interface OutCallBack {
        fun registRequire(type: Int, callBack: ResultCallBack)
    }

    open fun bitmapScaleFactor() = 1.0f
}
