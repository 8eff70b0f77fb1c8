/*
 * Detects a double tap by timing successive ACTION_DOWN events and then plays a like animation at
 * the touch point. The animation has a main heart that pops in and then grows, rises and fades,
 * plus three or four small icons that fly along random cubic Bezier curves. Each icon is an
 * ImageView added as a child and removed in its animation's end listener, so these children last
 * only as long as their animations. An optional callback hears of each double tap before the
 * animation is drawn, and every touch event is still passed to FrameLayout after the timing check.
 */
package com.renmera.commonui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.renmera.commonui.R
import com.renmera.sdk.common.utils.DisplayUtil
import java.util.Random

/**
 * LKLikeLayout
 * description 双击点赞效果
 */
class LKLikeLayout : FrameLayout {
    // ~ Members
    // ----------------------------------------------------------------------------------------
    private var mHeartMainDrawable: Drawable? = null
    /**
     * Pool of small drawables; each fly-away view picks one at random.
     */
    private val icons = ArrayList<Drawable>()
    /**
     * Only index 0 is read, by getBzierAnimator.
     */
    private val interpolators = ArrayList<Interpolator>()
    /**
     * Time of the last ACTION_DOWN in ms. It starts at 0, so the first tap's gap is huge and never
     * counts as a double tap.
     */
    private var currentTime: Long = 0
    /**
     * Largest gap in ms between two downs that still counts as a double tap.
     */
    private val timeout = 300
    private var mGestureCallback: GestureCallback? = null

    /**
     * Called on each detected double tap; onTouchEvent ignores the Boolean it returns.
     */
    interface GestureCallback {
        fun onDoubleTap(event: MotionEvent): Boolean
    }

    fun setGestureCallback(gestureCallback: GestureCallback?) {
        this.mGestureCallback = gestureCallback
    }

    // ~ Init
    // ----------------------------------------------------------------------------------------
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Loads the main heart and eight fly-away icons. Turning off clipChildren lets children that
     * are scaled, rotated or moved past their own bounds still draw.
     */
    private fun init() {
        mHeartMainDrawable = resources.getDrawable(R.mipmap.commonui_like_heart_main)
        icons.add(resources.getDrawable(R.mipmap.commonui_like_heart_child1))
        icons.add(resources.getDrawable(R.mipmap.commonui_like_heart_child2))
        icons.add(resources.getDrawable(R.mipmap.commonui_like_heart_child3))
        icons.add(resources.getDrawable(R.mipmap.commonui_like_heart_child4))
        icons.add(resources.getDrawable(R.mipmap.commonui_like_dumbbell_child1))
        icons.add(resources.getDrawable(R.mipmap.commonui_like_dumbbell_child2))
        icons.add(resources.getDrawable(R.mipmap.commonui_like_dumbbell_child3))
        icons.add(resources.getDrawable(R.mipmap.commonui_like_dumbbell_child4))
        interpolators.add(DecelerateInterpolator())
        clipChildren = false
    }

    // ~ Methods
    // ----------------------------------------------------------------------------------------
    /**
     * 添加心形走势动画
     */
    fun drawHeartAnimator(event: MotionEvent?): Boolean {
        // The event must be non-null; a null one throws here.
        val x = event!!.x
        val y = event.y
        val rand = Random()
        // Gives 3 or 4 fly-away views per tap.
        val rangeNum = rand.nextInt(2) + 3
        (0 until rangeNum).forEach { _ ->
            addFlyDanceView(x, y)
        }
        addHeartView(x, y)
        // Always returns false.
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                // For example, downs at 1000 and 1250 ms give a gap of 250 < 300, which is a
                // double tap. A third down at 1400 gives a gap of 150 and fires again, because
                // currentTime is updated on every down.
                val timestamp = System.currentTimeMillis()
                val timeGap = timestamp - currentTime
                if (timeGap < timeout) {
                    mGestureCallback?.onDoubleTap(event)
                    drawHeartAnimator(event)
                }
                currentTime = timestamp
            }
        }
        // Whether later events of the gesture reach this view depends on the default handler's
        // result, not on the double-tap check.
        return super.onTouchEvent(event)
    }

    /**
     * 爱心动画
     */
    private fun addHeartView(x: Float, y: Float) {
        // Non-null once init has run.
        val drawable = mHeartMainDrawable

        val layoutParams =
            LayoutParams(drawable!!.intrinsicWidth, drawable.intrinsicHeight)
        // The heart is centred on the tap and its bottom edge sits at the tap; e.g. a 100x80
        // drawable at (300,500) gets margins 250 and 420.
        layoutParams.leftMargin = (x - drawable.intrinsicWidth / 2).toInt()
        layoutParams.topMargin = (y - drawable.intrinsicHeight).toInt()

        val img = ImageView(context)
        // MATRIX scale type makes the imageMatrix rotation, a whole number of degrees from -10 to
        // 9, apply to the drawn heart.
        img.scaleType = ImageView.ScaleType.MATRIX
        val matrix = Matrix()
        val rotate = getRandomRotate()
        matrix.postRotate(rotate)
        img.imageMatrix = matrix
        img.setImageDrawable(drawable)
        img.layoutParams = layoutParams
        addView(img)

        val showSet = getShowAnimSet(img)
        val hideSet = getHideAnimSet(img)
        // The show set (100 ms) is chained to the hide set (500 ms) through the end listener, and
        // the view is removed only after the hide set ends.
        showSet.start()
        showSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                hideSet.start()
            }
        })
        hideSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The qualified this is needed because, inside the anonymous listener, a bare this
                // refers to the adapter.
                this@LKLikeLayout.removeView(img)
            }
        })
    }

    /**
     * 获得 隐藏心形时候的动画
     */
    private fun getHideAnimSet(iv: ImageView): AnimatorSet {
        // The view is removed when this set ends, so its final alpha of 0.1 does not stay on
        // screen.
        val alpha = ObjectAnimator.ofFloat(iv, "alpha", 1.0f, 0.1f)
        val scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 2f)
        val scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 2f)
        val moveY = ObjectAnimator.ofFloat(iv, "translationY", 0f, -150f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, scaleX, scaleY, moveY)
        animatorSet.duration = 500
        return animatorSet
    }

    /**
     * 获得 显示心形时候的动画
     */
    private fun getShowAnimSet(iv: ImageView): AnimatorSet {
        val scaleX2 = ObjectAnimator.ofFloat(iv, "scaleX", 0.8f, 1f)
        val scaleY2 = ObjectAnimator.ofFloat(iv, "scaleY", 0.8f, 1f)
        val animatorSet2 = AnimatorSet()
        animatorSet2.playTogether(scaleX2, scaleY2)
        animatorSet2.duration = 100
        return animatorSet2
    }

    /**
     * 获得随机转的角度
     */
    private fun getRandomRotate(): Float {
        val random = Random()
        // nextInt(20) is 0..19, so the result runs from -10 to 9.
        return (random.nextInt(20) - 10).toFloat()
    }

    /**
     * 添加飞屑动画
     */
    fun addFlyDanceView(x: Float, y: Float) {
        val random = Random()
        // The pool is never empty after init, so nextInt gets a positive bound.
        val drawable = icons[random.nextInt(icons.size)]
        val layoutParams =
            LayoutParams(drawable.intrinsicWidth, drawable.intrinsicHeight)
        val iv = ImageView(context)
        iv.layoutParams = layoutParams
        iv.setImageDrawable(drawable)
        addView(iv)
        // The start position matches the heart's placement; the Bezier animator then overwrites x
        // and y on every frame.
        iv.x = x - drawable.intrinsicWidth / 2
        iv.y = y - drawable.intrinsicHeight

        val animatorSet = getAnimatorSet(iv, x, y)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                removeView(iv)
            }
        })
    }

    /**
     * 飞屑动画集合
     */
    private fun getAnimatorSet(iv: ImageView, x: Float, y: Float): AnimatorSet {
        // Four values over 1000 ms keep the icon opaque for the first two thirds and fade it to
        // 0.2 in the last third.
        val alpha = ObjectAnimator.ofFloat(iv, "alpha", 1f, 1f, 1f, 0.2f)
        alpha.duration = 1000
        val random = Random()
        // nextInt(11)/10 gives 0.0 to 1.0 in tenths, and anything below 0.4 is raised to 0.4. That
        // makes 0.4 the most likely scale, at five of eleven outcomes.
        var scale = random.nextInt(11) * 1f / 10

        if (scale < 0.4) {
            scale = 0.4f
        }
        val scaleX1 = ObjectAnimator.ofFloat(iv, "scaleX", 1f, scale)
        val scaleY1 = ObjectAnimator.ofFloat(iv, "scaleY", 1f, scale)
        val animatorSet1 = AnimatorSet()
        animatorSet1.playTogether(scaleX1, scaleY1)
        // A 1 ms duration makes the scale an almost instant jump to its final size.
        animatorSet1.duration = 1
        val animator = getBzierAnimator(iv, x, y)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, animatorSet1, animator)
        animatorSet.setTarget(iv)
        return animatorSet
    }

    private fun getBzierAnimator(iv: ImageView, x: Float, y: Float): ValueAnimator {
        // Points 0 and 3 become the animator's start and end values, and points 1 and 2 become the
        // evaluator's control points.
        val pointFs = getPointFs(x, y)
        val evaluator = BasEvaluator(pointFs[1], pointFs[2])
        val animator = ValueAnimator.ofObject(evaluator, pointFs[0], pointFs[3])
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // The previous frame's position is null until the first update, so the first frame
            // moves the icon without rotating it.
            var lastX: Float? = null
            var lastY: Float? = null

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val pointF = animation.animatedValue as PointF
                iv.x = pointF.x
                iv.y = pointF.y
                if (lastX != null && lastY != null) {
                    // The icon turns to face its direction of travel. Moving straight up gives
                    // atan2(-d, 0) = -90 degrees, and adding 90 leaves the icon unrotated.
                    val radians = Math.atan2((pointF.y - lastY!!).toDouble(), (pointF.x - lastX!!).toDouble())
                    iv.rotation = Math.toDegrees(radians).toFloat() + 90
                }
                lastX = pointF.x
                lastY = pointF.y
            }
        })
        animator.setTarget(iv)
        animator.duration = 1000
        // A DecelerateInterpolator, so the icon slows down towards the end of its path.
        animator.interpolator = interpolators[0]
        return animator
    }

    /**
     * 计算贝塞尔曲线的起点、两个控制点和终点
     */
    private fun getPointFs(x: Float, y: Float): ArrayList<PointF> {
        // Every point lies above the tap, using values from DisplayUtil.dip2px. xOffset falls in
        // [-60, 60) and yOffset in [60, 180) in those units, and the control x offset takes the
        // sign of xOffset, so the curve bulges towards the side where it ends.
        val minHeight1 = DisplayUtil.dip2px(50)
        var startY = y - minHeight1
        val random = Random()
        val maxXOffset = DisplayUtil.dip2px(60)
        val maxYOffset = DisplayUtil.dip2px(60)
        val xOffset =
            random.nextInt(DisplayUtil.dip2px(120)).toFloat() - maxXOffset
        val yOffset = random.nextInt(DisplayUtil.dip2px(120)).toFloat() + maxYOffset

        val isRight = xOffset > 0
        val flag = if (isRight) 1f else -1f
        // With a dip2px of n equal to n, a tap at (200,600) with xOffset 20, yOffset 80 and
        // xOffset1 40 gives points (200,550), (240,500), (240,460) and (220,420).
        val xOffset1 = random.nextInt(DisplayUtil.dip2px(90)) * flag
        val ret = ArrayList<PointF>()

        val p1 = PointF()
        p1.x = x
        p1.y = startY
        // Each point is added as a placeholder and then replaced at the same index, so the list
        // holds exactly four points in order.
        ret.add(PointF())

        ret[0] = p1

        // 第二个点
        val point2 = PointF()
        point2.x = (xOffset1 + x)
        val minHeight2 = DisplayUtil.dip2px(30)
        point2.y = startY - minHeight2 - yOffset / 4
        ret.add(PointF())
        ret[1] = point2

        //第三个点
        val point3 = PointF()
        point3.x = point2.x
        // startY is lowered a second time, so the second control point and the end point are both
        // measured from 50 higher than the start.
        startY -= DisplayUtil.dip2px(50)
        point3.y = startY - yOffset / 4 * 2
        ret.add(PointF())
        ret[2] = point3


        // 终点
        val dest = PointF()
        dest.x = x + xOffset
        dest.y = startY - yOffset
        ret.add(PointF())
        ret[3] = dest
        return ret
    }

    /**
     * 自定义一个
     * 三次方Bezier估值器(BezierEvaluator)实现TypeEvaluator
     */
    class BasEvaluator// 传入的控制点的坐标
    /**
     * The two control points stay fixed, while ValueAnimator supplies the start and end values as
     * p0 and p3.
     */
    constructor(//第一个控制点坐标
            private val p1: PointF,

            //第二个控制点坐标
            private val p2: PointF) : TypeEvaluator<PointF> {

        // Computes the cubic Bezier (1-t)^3 p0 + 3t(1-t)^2 p1 + 3t^2(1-t) p2 + t^3 p3, so t=0
        // gives p0 and t=1 gives p3. A new PointF is built on every call.
        override fun evaluate(t: Float, p0: PointF, p3: PointF): PointF {
            val point = PointF()
            //计算贝塞尔曲线公式
            point.x = p0.x * (1 - t) * (1 - t) * (1 - t) + 3 * p1.x * t * (1 - t) * (1 - t) + 3 * p2.x * t * t * (1 - t) + p3.x * t * t * t
            point.y = p0.y * (1 - t) * (1 - t) * (1 - t) + 3 * p1.y * t * (1 - t) * (1 - t) + 3 * p2.y * t * t * (1 - t) + p3.y * t * t * t
            return point
        }
    }
}
