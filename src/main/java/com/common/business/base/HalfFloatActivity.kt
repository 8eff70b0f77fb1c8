/*
 * Base activity that can show its content as a sheet, either resting part-way down the screen
 * (half float) or fully open (full float), or as a plain page. The mode comes from an intent extra
 * and is read before setContentView. Once the views exist, step2 sets the background and the
 * sheet's starting offset. dispatchTouchEvent takes vertical drags before any child sees them. It
 * moves the container's translationY while the inner scroll view is at its top. On release it
 * snaps to 0 or to foldDistance, or it finishes the page. changeFoldStatus fades the top slice and
 * tells subclasses the fold state. The three slice views are looked up lazily once and then
 * cached.
 */
package com.common.business.base

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.renmera.sdk.common.utils.DisplayUtil
import kotlin.math.abs

/**
 * 半层浮动的页面
 * 上滑或者下滑，会进入完全显示，或者折叠
 *
 */
abstract class HalfFloatActivity : AbsActivity() {
    //属性
    companion object {
        /**
         * Holds one of the three MODEL_ values; when it is missing the page is a plain page.
         */
        const val KEY_MODEL = "key_model" //类型
        const val MODEL_GENERAL = "model_general" //普通类型
        const val MODEL_HALF_FLOAT = "model_half_float" //半层浮动
        const val MODEL_FULL_FLOAT = "model_full_float" //完全浮动
        /**
         * Values for hal_float_status; they change only when a vertical drag is released.
         */
        const val STATUS_FOLD = "status_fold"
        const val STATUS_UNFOLD = "status_unfold"
        const val TOUCH_DOWN = "touch_down"
        const val TOUCH_DRAG = "touch_drag"
    }
    //动画时间
    var animatorTime: Long = 250
    //初始折叠距离
    var foldDistance = DisplayUtil.dip2px(144)
    //控件
    var sliceTop: ViewGroup? = null
    var sliceContainer: ViewGroup? = null
    var sliceScroll: ViewGroup? = null
    var model: String = MODEL_GENERAL
    /**
     * Starts folded even in full-float mode; a release at offset 0 then sets it to unfolded
     * without any animation.
     */
    var hal_float_status = STATUS_FOLD //页面的状态，
    var mTouchSlop = 0 //最小滑动距离
    /**
     * lastY is the raw y of the previous event, used to get each move's delta; downX and downY are
     * the ACTION_DOWN position, also used by the outside-tap check.
     */
    var lastY = 0f
    var downX = 0f
    var downY = 0f
    /**
     * Set once a move passes the touch slop and is more vertical than horizontal; reset on every
     * ACTION_DOWN.
     */
    var isBeingVerticalDragged = false //是否是上下滑动
    var touchStatus = TOUCH_DOWN
    /**
     * Kept so that an unfold can cancel a fade-out that is still running.
     */
    private var foldAlphaAnimator: ObjectAnimator? = null

    /**
     * Runs before setContentView, so the mode and foldDistance are known before any view is built;
     * step1 reads the mode to choose its transition.
     */
    override fun beforeSetContentView() {
        parseModel()
        step1()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // step2 looks up the content and slice views, so it runs after super.onCreate, not before
        // setContentView like step1.
        step2()
    }

    override fun finish() {
        // In both float modes the exit transition is turned off after finish, so the sheet
        // vanishes without the system window animation.
        super.finish()
        if (model == MODEL_GENERAL) {
            //普通页面，无需处理
        } else if (model == MODEL_HALF_FLOAT) {
            overridePendingTransition(0, 0)
        } else if (model == MODEL_FULL_FLOAT) {
            overridePendingTransition(0, 0)
        }
    }

    private fun parseModel() {
        if (intent.extras != null) {
            val model = intent.extras!!.getString(KEY_MODEL, MODEL_GENERAL)
            if (model != null) {
                this.model = model
            }
        }
        // Only half float gets an offset. 144dp is 432px at density 3. Full float and plain pages
        // start at 0.
        foldDistance = if (model == MODEL_HALF_FLOAT) {
            defaultFoldDistance()
        } else if (model == MODEL_FULL_FLOAT) {
            0
        } else {
            0
        }
    }

    //第一步
    private fun step1() { //第一步
        val configuration =
                ViewConfiguration.get(this)
        // Device-dependent minimum movement, in pixels, before a move counts as a drag.
        mTouchSlop = configuration.scaledTouchSlop
        if (model == MODEL_GENERAL) {} else if (model == MODEL_HALF_FLOAT) {
            overridePendingTransition(0, 0)
        } else if (model == MODEL_FULL_FLOAT) {
            overridePendingTransition(0, 0)
        }
    }

    //第二步
    private fun step2() {
        if (model == MODEL_GENERAL) {
            val parentView = findViewById<ViewGroup>(android.R.id.content)
            parentView.setBackgroundColor(Color.WHITE)
        } else if (model == MODEL_HALF_FLOAT) {
            val parentView = findViewById<ViewGroup>(android.R.id.content)
            parentView.setBackgroundColor(Color.TRANSPARENT)
            // The top slice starts hidden because the sheet starts folded; it fades in when the
            // sheet unfolds.
            requireSliceTop().alpha = 0f
            requireSliceContainer().visibility = View.INVISIBLE
            // The offset is set in post, after the view is laid out. Until then the container
            // stays INVISIBLE, so it is never drawn at its unshifted position.
            requireSliceContainer().post {
                requireSliceContainer().translationY = foldDistance.toFloat()
                requireSliceContainer().visibility = View.VISIBLE
            }
            // A tap on the transparent area closes the page only while folded, and only if the
            // last ACTION_DOWN was above the container's top. downY is a raw screen y, the same
            // system that getLocationOnScreen uses.
            parentView.setOnClickListener {
                if (hal_float_status == STATUS_FOLD) {
                    val location = IntArray(2)
                    requireSliceContainer().getLocationOnScreen(location)
                    if (downY < location[1]) {
                        finish()
                    }
                }
            }
        } else if (model == MODEL_FULL_FLOAT) {
            val parentView = findViewById<ViewGroup>(android.R.id.content)
            parentView.setBackgroundColor(Color.TRANSPARENT)
            requireSliceContainer().visibility = View.VISIBLE
        }
    }

    //获取Activity对应需要移动的控件，子类必须实现
    abstract fun findSliceTop(): ViewGroup
    abstract fun findSliceScroll(): ViewGroup

    //取getAbsContainerId()对应控件的父视图
    protected fun findSliceContainer(): ViewGroup { //默认父布局
        // A zero id means no default container was given; require then throws
        // IllegalArgumentException.
        require(absContainerId != 0) { "findSliceContainer() must be override or getAbsContainerId() override" }
        // The sheet is the parent of the view with that id, painted white so it stands out over
        // the transparent root.
        val parent = findViewById<ViewGroup>(absContainerId).parent as ViewGroup
        parent.setBackgroundColor(Color.WHITE)
        return parent
    }

    // 页面折叠
    protected open fun onPageFoldStatusChange(fold: Boolean) {}
    /**
     * Runs for every touch before any child view sees it, but only in the float modes. Returning
     * true on a move keeps the event from the children, so the list does not scroll while the
     * sheet moves.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (model == MODEL_HALF_FLOAT || model == MODEL_FULL_FLOAT) {
            val x = ev.rawX
            val y = ev.rawY
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStatus = TOUCH_DOWN
                    lastY = y
                    downX = x
                    downY = y
                    isBeingVerticalDragged = false
                }
                MotionEvent.ACTION_MOVE -> {
                    touchStatus = TOUCH_DRAG
                    val dy = y - lastY
                    // With a slop of 24, moving 30 down and 10 across counts as a vertical drag;
                    // 20 down does not.
                    if (!isBeingVerticalDragged && abs(y - downY) > mTouchSlop && abs(y - downY) > abs(
                                    x - downX
                            )
                    ) {
                        isBeingVerticalDragged = true
                    }
                    if (!isBeingVerticalDragged) {
                        return super.dispatchTouchEvent(ev)
                    }
                    // Raw y grows downward, so dy >= 0 means the finger is moving down.
                    val scrollBottom = dy >= 0
                    lastY = y
                    //如果子控件可以向上滑动，说明超过了折叠点
                    if (requireSliceScroll().canScrollVertically(-1)) {
                        changeFoldStatus(false)
                        return super.dispatchTouchEvent(ev)
                    }
                    //如果列表滑动到达顶端，下滑
                    if (0 < requireSliceContainer().translationY) { //正在滑动
                        var moveY = dy
                        if (requireSliceContainer().translationY + moveY < 0) {
                            moveY = 0 - requireSliceContainer().translationY
                        }
                        requireSliceContainer().translationY = requireSliceContainer().translationY + moveY
                        changeFoldStatus(true)
                        return true
                    } else if (0f == requireSliceContainer().translationY) {
                        if (scrollBottom) {
                            requireSliceContainer().translationY = requireSliceContainer().translationY + dy
                            changeFoldStatus(true)
                            return true
                        } else {
                            return super.dispatchTouchEvent(ev)
                        }
                    }
                    return true
                }
                // If the list has scrolled away from its top, releasing does not snap the sheet.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (requireSliceScroll().canScrollVertically(-1)) {
                    changeFoldStatus(false)
                    return super.dispatchTouchEvent(ev)
                } else if (!isBeingVerticalDragged) {
                    return super.dispatchTouchEvent(ev)
                } else {
                    val currentFoldDistance = foldDistance
                    // Releasing beyond this closes the page. At density 3 with a 432px fold this
                    // is 432 + 450 = 882px.
                    val finishDistance = foldDistance + DisplayUtil.dip2px(150)
                    if (0f == requireSliceContainer().translationY && hal_float_status == STATUS_FOLD) {
                        hal_float_status = STATUS_UNFOLD
                        changeFoldStatus(false)
                    }
                    // A release between 0 and the fold point toggles the state. Folded at 432 and
                    // dragged up to 300, the sheet opens to 0; unfolded and dragged down to 100,
                    // it folds back to 432. In full float the fold is 0, so this range is empty.
                    if (0f < requireSliceContainer().translationY && requireSliceContainer().translationY <= currentFoldDistance) {
                        if (hal_float_status == STATUS_FOLD) {
                            hal_float_status = STATUS_UNFOLD
                            changeFoldStatus(false)
                            animateTranslationY(0f - requireSliceContainer().translationY)
                        } else {
                            hal_float_status = STATUS_FOLD
                            changeFoldStatus(true)
                            animateTranslationY(foldDistance.toFloat() - requireSliceContainer().translationY)
                        }
                        return true
                    }
                    // Pulled past the fold point but not far enough to close: full float goes back
                    // to 0, half float goes back to the fold point.
                    if (foldDistance.toFloat() < requireSliceContainer().translationY && requireSliceContainer().translationY <= finishDistance) {
                        if (currentFoldDistance == 0) {
                            hal_float_status = STATUS_UNFOLD
                            changeFoldStatus(false)
                            animateTranslationY(0f - requireSliceContainer().translationY)
                        } else {
                            hal_float_status = STATUS_FOLD
                            changeFoldStatus(true)
                            animateTranslationY(currentFoldDistance.toFloat() - requireSliceContainer().translationY)
                        }
                        return true
                    }
                    if (requireSliceContainer().translationY > finishDistance) {
                        finish()
                        return true
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The argument is a delta, not a target: the sheet animates from its current offset to that
     * offset plus the delta.
     */
    private fun animateTranslationY(translationY: Float) {
        val set = ObjectAnimator.ofFloat(requireSliceContainer(), "translationY", requireSliceContainer().translationY, requireSliceContainer().translationY + translationY)
        set.duration = animatorTime
        set.start()
    }

    protected fun defaultFoldDistance(): Int {
        return DisplayUtil.dip2px(144)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * The first call asks the subclass for the view; every later call returns the cached view.
     */
    private fun requireSliceTop(): ViewGroup {
        if (sliceTop != null) {
            return sliceTop!!
        }
        sliceTop = findSliceTop()
        return sliceTop!!
    }

    private fun requireSliceScroll(): ViewGroup {
        if (sliceScroll != null) {
            return sliceScroll!!
        }
        sliceScroll = findSliceScroll()
        return sliceScroll!!
    }

    private fun requireSliceContainer(): ViewGroup {
        if (sliceContainer != null) {
            return sliceContainer!!
        }
        sliceContainer = findSliceContainer()
        return sliceContainer!!
    }

    /**
     * Fade-out runs only from full opacity, and fade-in only from 0 or while a fade-out is still
     * running. This way repeated calls during one drag start a single animation, and the subclass
     * callback fires only when an animation starts.
     */
    private fun changeFoldStatus(fold: Boolean) {
        if (fold) {
            if (requireSliceTop().alpha != 1f) {
                return
            }
            // Starting below 1 means later fold calls stop at the check above while this fade
            // runs.
            requireSliceTop().alpha = 0.9f
            val set = ObjectAnimator.ofFloat(requireSliceTop(), "alpha", 0.9f, 0f)
            set.duration = animatorTime
            set.start()
            foldAlphaAnimator = set
            onPageFoldStatusChange(fold)
        } else {
            if (requireSliceTop().alpha != 0f && foldAlphaAnimator?.isRunning != true) {
                return
            }
            foldAlphaAnimator?.cancel()
            // Alpha 0.1, with the fade-out cancelled, makes later unfold calls return early until
            // the next fold.
            requireSliceTop().alpha = 0.1f
            val set = ObjectAnimator.ofFloat(requireSliceTop(), "alpha", 0.1f, 1f)
            set.duration = animatorTime
            set.start()
            onPageFoldStatusChange(fold)
        }
    }
}
