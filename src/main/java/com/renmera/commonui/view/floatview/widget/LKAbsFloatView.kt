/*
 * Base class for a floating view that sits in a FrameLayout and is positioned by margins. The
 * companion build creates an instance from an FVIntent; performCreate then builds a root
 * FVFrameLayout around the subclass view and derives normalLayoutParams from the subclass's
 * FVLayoutParams and any position saved for the tag. Position state is shared through
 * FloatViewManager under the tag, both as a saved point and as a LastFVPosInfo. Drag callbacks
 * shift the margins, and updateViewLayout clamps them to the screen and applies them; on release
 * the view either keeps its spot or slides to the nearer side. A global layout listener records
 * the measured size that sizing and clamping depend on.
 */
package com.renmera.commonui.view.floatview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.renmera.commonui.R
import com.renmera.commonui.view.floatview.LKFV
import com.renmera.commonui.view.floatview.manager.FVIntent
import com.renmera.commonui.view.floatview.manager.FVLaunchMode
import com.renmera.commonui.view.floatview.manager.FloatViewManager
import com.renmera.commonui.view.floatview.utils.FVUtil
import com.renmera.commonui.view.floatview.utils.LastFVPosInfo
import com.renmera.commonui.view.floatview.utils.getTagName
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.DisplayUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus

abstract class LKAbsFloatView: LKFloatView, TouchProxy.OnTouchEventListener {
    /**
     * Bound to the creating thread's looper; null if that thread has none, and set to null in
     * performDestroy, so post and postDelayed then drop their runnables.
     */
    private var mHandler: Handler? = Looper.myLooper()?.let { Handler(it) }
    protected val viewProps = ViewArgs()
    private var mRootView: FVFrameLayout? = null
    private var mChildView: View? = null
    /**
     * 1 selects the alpha fade pair in getResAni; any other value selects the push-top pair.
     */
    var aniType = 0
    private var mViewTreeObserver: ViewTreeObserver? = null
    private var mAttachActivity: WeakReference<Activity>? = null

    /**
     * Assigned only in performCreate; onNormalLayoutParamsCreated and portraitOrLandscape read it,
     * so touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mFVLayoutParams: FVLayoutParams

    @JvmField
    var mTouchProxy = TouchProxy(this)

    private var mRootViewWidth = 0
    private var mRootViewHeight = 0
    /**
     * When false, addAnimation and removeAnimation skip animating and run their callback at once.
     */
    var isManual: Boolean = false

    /**
     * Resolved on first use from the tag at that moment; when the manager holds none, a new
     * LastFVPosInfo is registered so later reads share one object.
     */
    private val mLastPosInfo by lazy {
        val posManager = if (FloatViewManager.INSTANCE.getLastFVPosInfo(tag) == null){
            LastFVPosInfo().also {
                FloatViewManager.INSTANCE.saveLastFVPosInfo(tag, it)
            }
        }else{
            FloatViewManager.INSTANCE.getLastFVPosInfo(tag)
        }
        posManager!!
    }

    var mode: FVLaunchMode
        get() = viewProps.mode
        set(value) {
            viewProps.mode = value
        }

    /**
     * Once setActivity has run, a collected reference yields null; it does not fall back to the
     * top active activity.
     */
    val activity: Activity?
        get() = if (mAttachActivity != null) {
            mAttachActivity!!.get()
        } else{
            AppManager.getAppManager().topActiveActivity
        }

    /**
     * Key for every FloatViewManager lookup and save here; build replaces the default.
     */
    var tag: String = this.getTagName()

    var type: Int = 1

    var normalLayoutParams: FrameLayout.LayoutParams? = null
        private set

    /**
     * Cancelled in onDestroy, so coroutines launched in it stop with the view.
     */
    val floatViewScope = MainScope() + CoroutineName(this.toString())

    /**
     * The observer is attached before the child is added, so the first layout pass is captured;
     * layout params are built only after onViewCreated.
     */
    fun performCreate(context: Context) {
        FVUtil.logI(TAG, "performCreate")
        onCreate(context)
        mRootView = FVFrameLayout(context)
        addViewTreeObserverListener()
        mChildView = onCreateView(context, mRootView!!)
        mRootView?.addView(mChildView)
        if (canTouchCollapse()) {
            // Touches on the root go to the TouchProxy created with this as its listener.
            mRootView?.setOnTouchListener { v, event -> mTouchProxy.onTouchEvent(v, event) }
        }
        onViewCreated(mRootView!!)
        mFVLayoutParams = FVLayoutParams()
        // These values are overwritten from mFVLayoutParams once they exist.
        normalLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        normalLayoutParams?.gravity = Gravity.START or Gravity.TOP
        mFVLayoutParams.gravity = Gravity.START or Gravity.TOP
        // Lets the subclass set size, position and gravity; onNormalLayoutParamsCreated then
        // copies them into normalLayoutParams.
        initFVLayoutParams(mFVLayoutParams)
        if (normalLayoutParams != null) {
            onNormalLayoutParamsCreated()
        }
    }

    /**
     * The handler and root are dropped before onDestroy runs; afterwards posts are ignored and
     * findViewById returns null.
     */
    fun performDestroy() {
        FVUtil.logI(TAG, "performDestroy")
        removeViewTreeObserverListener()
        mHandler = null
        mRootView = null
        mAttachActivity = null
        onDestroy()
    }

    override fun onResume() {
        FVUtil.logI(TAG, "onResume")
    }

    override fun onPause() {

    }

    override fun onDestroy(){
        FVUtil.logI(TAG, "onDestroy")
        // Only the LastFVPosInfo is removed; the position saved with saveFloatViewPos stays under
        // the tag.
        FloatViewManager.INSTANCE.removeLastFVPosInfo(tag)
        mAttachActivity = null
        floatViewScope.cancel()
    }

    fun detach() {
        LKFV.removeFloating(this)
    }

    fun setActivity(activity: Activity) {
        mAttachActivity = WeakReference(activity)
    }

    val floatView: View?
        get() {
            return mRootView
        }

    open fun restrictBorderline(): Boolean{
        return true
    }

    open fun canTouchCollapse(): Boolean {
        return true
    }

    override fun canDrag(): Boolean {
        return false
    }

    open fun canVibrate(): Boolean {
        return false
    }

    open fun onViewExposure() {}

    open fun immInvalidate() {
        FVUtil.logI(TAG, "immInvalidate and requestLayout")
        mRootView?.requestLayout()
    }

    fun post(run: Runnable) {
        if (mHandler != null) {
            mHandler!!.post(run)
        }
    }

    fun postDelayed(run: Runnable, delayMillis: Long) {
        if (mHandler != null) {
            mHandler!!.postDelayed(run, delayMillis)
        }
    }

    protected fun <T : View> findViewById(id: Int): T? {
        if (mRootView == null) {
            return null
        }
        return mRootView?.findViewById<T>(id)
    }

    fun setFVNotResponseTouchEvent(view: View?) {
        // Replaces any existing touch listener with one that consumes nothing, so the view's own
        // touch handling still runs.
        view?.setOnTouchListener { v, event -> false }
    }

    /**
     * Margins set here are provisional: portraitOrLandscape reassigns both margins in every
     * branch.
     */
    private fun onNormalLayoutParamsCreated() {
        normalLayoutParams?.width = mFVLayoutParams.width
        normalLayoutParams?.height = mFVLayoutParams.height
        normalLayoutParams?.gravity = mFVLayoutParams.gravity
        val loc = FloatViewManager.INSTANCE.getFloatViewPos(tag)
        if (loc != null) {
            if (loc.orientation == Configuration.ORIENTATION_PORTRAIT) {
                normalLayoutParams?.leftMargin = loc.portraitPoint.x
                normalLayoutParams?.topMargin = loc.portraitPoint.y
            } else if (loc.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                normalLayoutParams?.leftMargin = loc.landscapePoint.x
                normalLayoutParams?.topMargin = loc.landscapePoint.y
            }
        }else{
            normalLayoutParams?.leftMargin = mFVLayoutParams.x
            normalLayoutParams?.topMargin = mFVLayoutParams.y
        }
        portraitOrLandscape()
    }

    /**
     * The base point is the FVLayoutParams x/y when nothing is saved, or the saved point for the
     * last recorded orientation. If the current orientation matches the last recorded one the
     * point is used as is; otherwise it is scaled by the stored percents and truncated, e.g.
     * landscape x 800 with leftMarginPercent 0.5 gives 400.
     */
    private fun portraitOrLandscape() {
        val loc = FloatViewManager.INSTANCE.getFloatViewPos(tag)
        if (loc == null) {
            if (FVUtil.isPortrait) {
                // 变为竖屏
                if (mLastPosInfo.isPortrait) {
                    normalLayoutParams?.leftMargin = mFVLayoutParams.x
                    normalLayoutParams?.topMargin = mFVLayoutParams.y
                } else {
                    normalLayoutParams?.leftMargin = (mFVLayoutParams.x * mLastPosInfo.leftMarginPercent).toInt()
                    normalLayoutParams?.topMargin = (mFVLayoutParams.y * mLastPosInfo.topMarginPercent).toInt()
                }
            } else {
                // 变为横屏
                if (mLastPosInfo.isPortrait) {
                    normalLayoutParams?.leftMargin = (mFVLayoutParams.x * mLastPosInfo.leftMarginPercent).toInt()
                    normalLayoutParams?.topMargin = (mFVLayoutParams.y * mLastPosInfo.topMarginPercent).toInt()
                } else {
                    normalLayoutParams?.leftMargin = mFVLayoutParams.x
                    normalLayoutParams?.topMargin = mFVLayoutParams.y
                }
            }
        } else {
            if (FVUtil.isPortrait) {
                // 变为竖屏
                if (mLastPosInfo.isPortrait) {
                    normalLayoutParams?.leftMargin = loc.portraitPoint.x
                    normalLayoutParams?.topMargin = loc.portraitPoint.y
                } else {
                    normalLayoutParams?.leftMargin = (loc.landscapePoint.x * mLastPosInfo.leftMarginPercent).toInt()
                    normalLayoutParams?.topMargin = (loc.landscapePoint.y * mLastPosInfo.topMarginPercent).toInt()
                }
            } else {
                // 变为横屏
                if (mLastPosInfo.isPortrait) {
                    normalLayoutParams?.leftMargin = (loc.portraitPoint.x * mLastPosInfo.leftMarginPercent).toInt()
                    normalLayoutParams?.topMargin = (loc.portraitPoint.y * mLastPosInfo.topMarginPercent).toInt()
                } else {
                    normalLayoutParams?.leftMargin = loc.landscapePoint.x
                    normalLayoutParams?.topMargin = loc.landscapePoint.y
                }
            }
        }
        // The chosen margins are written back to mLastPosInfo so the next call compares against
        // them.
        mLastPosInfo.setPortrait()
        normalLayoutParams?.let {
            mLastPosInfo.leftMargin = it.leftMargin
            mLastPosInfo.topMargin = it.topMargin
        }
        // Persists the result so a later getFloatViewPos(tag) returns it; 0 stands in when the
        // params are null.
        FloatViewManager.INSTANCE.saveFloatViewPos(tag, normalLayoutParams?.leftMargin ?: 0, normalLayoutParams?.topMargin ?: 0)
    }

    /**
     * 仅在一次完成组装后生效
     */

    private fun addViewTreeObserverListener() {
        // The null check keeps the listener from being added twice for one instance.
        if (mViewTreeObserver == null) {
            mRootView?.apply {
                mViewTreeObserver = viewTreeObserver
                mViewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
                // On attach this observer is merged into the window's and dies, and callers detach
                // the root before performDestroy, so the listener follows the window's observer.
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
                        v.viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v.viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
                    }
                })
            }
        }
    }

    private fun removeViewTreeObserverListener() {
        // The stored observer is the one from before attach; once it is no longer alive this does
        // nothing, and removal rests on onViewDetachedFromWindow.
        if (mViewTreeObserver != null && mViewTreeObserver!!.isAlive) {
            mViewTreeObserver!!.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        }
    }

    /**
     * Runs on every layout pass; the sizes stay 0 until the first one, and updateViewLayout and
     * resetBorderline treat 0 as unmeasured.
     */
    private val mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        mRootView?.apply {
            mRootViewWidth = this.measuredWidth
            mRootViewHeight = this.measuredHeight
            mLastPosInfo.viewWidth = mRootViewWidth
            mLastPosInfo.viewHeight = mRootViewHeight
        }
    }

    /**
     * The callback fires only from onAnimationEnd, so if floatView is null no animation starts and
     * result is not invoked.
     */
    internal fun addAnimation(context:Context, result: (() -> Unit)? = null) {
        if (!isManual) {
            result?.invoke()
            return
        }
        val animation = getResAni(true, context)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                result?.invoke()
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
        floatView?.startAnimation(animation)
    }

    /**
     * Same flow as addAnimation, with the exit animation.
     */
    internal fun removeAnimation(context:Context?, result: (() -> Unit)? = null) {
        if (!isManual) {
            result?.invoke()
            return
        }
        val animation = getResAni(false, context)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                result?.invoke()
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
        floatView?.startAnimation(animation)
    }


    fun getResAni(isIn: Boolean, context: Context?): Animation {
        return if (aniType == 1) {
            if (isIn) {
                AnimationUtils.loadAnimation(context, R.anim.alpha_in)
            } else {
                AnimationUtils.loadAnimation(context, R.anim.alpha_out)
            }
        } else {
            if (isIn) {
                AnimationUtils.loadAnimation(context, R.anim.push_top_in)
            } else {
                AnimationUtils.loadAnimation(context, R.anim.push_top_out)
            }
        }
    }

    /**
     * With dragging disabled, any move removes the view through detach. Otherwise the delta is
     * added to the margins, and updateViewLayout also records them into mLastPosInfo.
     */
    override fun onMove(x: Int, y: Int, dx: Int, dy: Int) {
        if (!canDrag()) {
            detach()
            return
        }
        normalLayoutParams?.let {
            it.leftMargin += dx
            it.topMargin += dy
        }

        updateViewLayout(tag,false)
    }

    override fun onUp(x: Int, y: Int) {
        if (!canDrag()) return
        // Without edgePinned the current margins are saved directly; with it they are saved only
        // after the slide ends.
        if (!viewProps.edgePinned) {
            endMoveAndRecord()
        } else {
            animatedMoveToEdge()
        }
    }

    override fun onDown(x: Int, y: Int) {
        if (!canDrag()) {
            return
        }
    }


    /**
     * With isActivityBackResume true, the margins are restored from the saved point for the
     * orientation stored with it. With false, the current margins are recorded into mLastPosInfo.
     * Either way the measured size and clamping are applied before the params are set on the root.
     */
    open fun updateViewLayout(tag:String,isActivityBackResume: Boolean){
        if (!canDrag()){
            FVUtil.logE(TAG,"$tag 悬浮窗不支持拖拽，无需更新位置")
            return
        }
        FVUtil.logI(TAG, "$tag $isActivityBackResume updateViewLayout")
        // Also returns before performCreate has run or after performDestroy has run.
        if (mRootView == null || mChildView == null)return
        normalLayoutParams?.apply {
            if (isActivityBackResume){
                FloatViewManager.INSTANCE.getFloatViewPos(tag)?.apply {
                    if (this.orientation == Configuration.ORIENTATION_PORTRAIT){
                        leftMargin = this.portraitPoint.x
                        topMargin = this.portraitPoint.y
                    }else{
                        leftMargin = this.landscapePoint.x
                        topMargin = this.landscapePoint.y
                    }
                }
            }else{
                mLastPosInfo.setPortrait()
                mLastPosInfo.leftMargin = leftMargin
                mLastPosInfo.topMargin = topMargin
            }
            // A zero size means the root is not yet measured, so the params keep their own width
            // and height.
            if (mRootViewWidth != 0) width = mRootViewWidth
            if (mRootViewHeight != 0) height = mRootViewHeight
            resetBorderline(this)
            mRootView?.layoutParams = this
        }
    }

    /**
     * 限制边界在屏幕区域
     */
    private fun resetBorderline(normalFrameLayoutParams: FrameLayout.LayoutParams?) {
        // Upper bounds are applied first and the zero floor last, so a view larger than the screen
        // ends at margin 0. Example: portrait, screen height 2340, view height 200, topMargin
        // 2300, clamped to 2140; topMargin −30 becomes 0.
        if (!restrictBorderline()) return
        //长边窗
        if (normalFrameLayoutParams != null) {
            if (FVUtil.isPortrait) {
                if (normalFrameLayoutParams.topMargin >= getScreenLongSideLength() - mRootViewHeight) {
                    normalFrameLayoutParams.topMargin = getScreenLongSideLength() - mRootViewHeight
                }
            } else {
                if (normalFrameLayoutParams.topMargin >= getScreenShortSideLength() - mRootViewHeight) {
                    normalFrameLayoutParams.topMargin = getScreenShortSideLength() - mRootViewHeight
                }
            }
            //短边窗
            if (FVUtil.isPortrait) {
                if (normalFrameLayoutParams.leftMargin >= getScreenShortSideLength() - mRootViewWidth) {
                    normalFrameLayoutParams.leftMargin = getScreenShortSideLength() - mRootViewWidth
                }
            } else {
                if (normalFrameLayoutParams.leftMargin >= getScreenLongSideLength() - mRootViewWidth) {
                    normalFrameLayoutParams.leftMargin = getScreenLongSideLength() - mRootViewWidth
                }
            }
            if (normalFrameLayoutParams.topMargin <= 0) {
                normalFrameLayoutParams.topMargin = 0
            }
            if (normalFrameLayoutParams.leftMargin <= 0) {
                normalFrameLayoutParams.leftMargin = 0
            }
        }
    }


    /**
     * Combined with the branches in resetBorderline, top is always bounded by the display height
     * and left by the display width, whatever the orientation.
     */
    fun getScreenShortSideLength() = if (FVUtil.isPortrait) DisplayUtil.getDisplayWidth() else DisplayUtil.getDisplayHeight()
    fun getScreenLongSideLength() = if (FVUtil.isPortrait) DisplayUtil.getDisplayHeight() else DisplayUtil.getDisplayWidth()

    /**
     * Stores the current margins under the tag so a later restore reads them back.
     */
    private fun endMoveAndRecord() {
        normalLayoutParams?.let {
            FloatViewManager.INSTANCE.saveFloatViewPos(tag, it.leftMargin, it.topMargin)
        }
    }

    private fun animatedMoveToEdge() {
        // Needs a laid-out root with a ViewGroup parent; only leftMargin moves, topMargin is kept.
        val viewWidth = mRootView?.width ?: return
        val parent = mRootView?.parent
        if (parent is ViewGroup) {
            val layoutAttrs = normalLayoutParams ?: return
            val left = layoutAttrs.leftMargin
            val parentWidth = parent.width
            makeAnimator(left, viewWidth, parentWidth) { animator ->
                animator.addUpdateListener { valueAnimator ->
                    layoutAttrs.leftMargin = valueAnimator.animatedValue as Int
                    // Each frame goes through updateViewLayout, so the animated margin is still
                    // clamped and recorded.
                    updateViewLayout(tag, false)
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        endMoveAndRecord()
                    }
                })
            }
        }
    }

    // 贴向较近的一侧边缘
    private inline fun makeAnimator(
        from: Int,
        size: Int,
        containerSize: Int,
        setup: (ValueAnimator) -> Unit
    ) {
        // Does nothing before the view and its parent are laid out, so nothing is saved in that
        // case.
        if (size <= 0 || containerSize <= 0) return
        // The midpoint is (containerSize − size) / 2. With container 1080 and size 200 the
        // midpoint is 440: from 500 the view goes to 880, and from 300 or exactly 440 it goes to
        // 0.
        val to = if (from > (containerSize - size) / 2) containerSize - size else 0
        ValueAnimator.ofInt(from, to).apply {
            // Slide length in milliseconds.
            duration = 150
            setup(this)
        }.start()
    }

    /**
     * Holds the launch mode, which defaults to SINGLE_INSTANCE, and edgePinned, which picks the
     * onUp behavior.
     */
    class ViewArgs {
        var mode = FVLaunchMode.SINGLE_INSTANCE
        var edgePinned = false
    }

    companion object {
        const val TAG = "LKAbsFloatView"

        fun build(fvIntent:FVIntent): LKAbsFloatView {
            // Instantiated reflectively through the no-argument constructor, so each targetClass
            // needs one and must extend LKAbsFloatView, or the cast throws.
            val fvView: LKAbsFloatView = fvIntent.targetClass.newInstance() as LKAbsFloatView
            fvView.bundle = fvIntent.bundle
            fvView.mode = fvIntent.mode
            fvView.type = fvIntent.type
            // Set before anything reads mLastPosInfo, so the lazy lookup uses this tag.
            fvView.tag = fvIntent.tag
            // Throws NullPointerException if the intent carries no activity; performCreate is not
            // called here.
            fvView.setActivity(fvIntent.activity!!)
            fvView.isManual = fvIntent.manualAttach
            return fvView
        }
    }

    /**
     * Filled from FVIntent.bundle in build.
     */
    var bundle: Bundle? = null
}
