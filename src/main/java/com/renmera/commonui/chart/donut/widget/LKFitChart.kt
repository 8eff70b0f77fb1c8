/*
 * Draws a ring chart made of a full background circle, one or more value arcs laid end to end
 * clockwise from the top, and an elbowed leader line with a label that points at one arc. setValue
 * or setValues gives each value a paint, a start angle and a sweep angle, then starts an
 * ObjectAnimator that drives setAnimationSeek from 0 to 1. On each frame the arcs are rebuilt up
 * to the current seek angle by a renderer chosen through animationMode. The ring geometry
 * (drawingArea, centre, inner and outer radii) is computed in onSizeChanged, and the indicator
 * position depends on it. Single taps on the ring find the arc under the finger and move the
 * indicator there.
 */
package com.renmera.commonui.chart.donut.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.view.GestureDetectorCompat

import com.renmera.commonui.R
import com.renmera.commonui.chart.donut.model.FitIndicator
import com.renmera.commonui.chart.donut.model.FitValue
import com.renmera.commonui.chart.donut.render.AnimationMode
import com.renmera.commonui.chart.donut.render.RendererFactory
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.LogUtils

class LKFitChart : View {

    companion object {
        /**
         * In canvas angles 0 is three o'clock and angles grow clockwise, so -90 starts every chart
         * at twelve o'clock.
         */
        const val START_ANGLE = -90f
        private const val TAG = "LKFitChart"
        private const val ANIMATION_DURATION = 1000L
        private const val MAXIMUM_SWEEP_ANGLE = 360f
        /**
         * Used only for the fixed preview arc drawn in the layout editor.
         */
        private const val DESIGN_MODE_SWEEP_ANGLE = 216f
        private const val ANIMATION_INITIAL_PROGRESS = 0f
        /**
         * Values of the animationMode XML attribute; readAttributes maps 0 to LINEAR and any other
         * integer to OVERDRAW.
         */
        private const val ANIMATION_MODE_LINEAR = 0
        private const val ANIMATION_MODE_OVERDRAW = 1
        private const val DEFAULT_MAX_VALUE = 100f
        private const val DEFAULT_MIN_VALUE = 0f
    }

    private var valueStrokeColor: Int = 0
    private var indicatorColor: Int = 0
    private var indicatorTextColor: Int = 0
    private var backStrokeColor: Int = 0
    private var strokeSize: Float = 0.toFloat()
    private var radius: Float = 0.toFloat()
    private var animationProgress: Float = 0.toFloat()
    private var needCap: Boolean = false

    private val drawingArea = RectF()
    /**
     * Each read of the paint getter creates a new Paint, so these three fields are separate
     * objects.
     */
    private val backStrokePaint = paint
    private val indicatorPaint = paint
    private val indicatorTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val valueDesignPaint = paint

    var maxValue = DEFAULT_MAX_VALUE
    var minValue = DEFAULT_MIN_VALUE
    private val fitValues = mutableListOf<FitValue>()
    /**
     * Total sweep of all current arcs, which scales the animation so the seek angle ends exactly
     * at the end of the last arc.
     */
    private var sumSweepAngle = MAXIMUM_SWEEP_ANGLE

    private var animationMode = AnimationMode.LINEAR

    /**
     * Assigned in every constructor before initView, so it is set before any touch event can
     * arrive.
     */
    private lateinit var mGestureDetector: GestureDetectorCompat
    private val mDpTextGap = DisplayUtil.dip2px(3)
    private val mDpTextGapLeft = DisplayUtil.dip2px(1)

    /**
     * Value the indicator last pointed at through setValue(FitValue, Boolean) or setValues, kept
     * so onSizeChanged can place the indicator again once the centre is known.
     */
    private var mIndicatorFitValue: FitValue? = null
    private var mRenderIndicator = true // 是否显示Indicator

    // 圆心坐标
    private var mCircleCenterX: Float = 0f
    private var mCircleCenterY: Float = 0f

    /// draw indicator use variable
    private var mRadiusOuter: Float = 0f
    private var mRadiusInner: Float = 0f

    /**
     * Holds the indicator point, label text and offsets; IndicatorOffsetW and IndicatorOffsetH
     * also size the view in onMeasure and the margins in calculateDrawableArea.
     */
    private val mIndicator = FitIndicator(context)

    constructor(context: Context) : super(context) {
        mGestureDetector = GestureDetectorCompat(context, mGestureListener)
        mRenderIndicator = true
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mGestureDetector = GestureDetectorCompat(context, mGestureListener)
        mRenderIndicator = true
        initView(attrs)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mGestureDetector = GestureDetectorCompat(context, mGestureListener)
        mRenderIndicator = true
        initView(attrs)
    }

    /**
     * The order matters: preparePaints copies the colours and stroke size that readAttributes has
     * just resolved.
     */
    private fun initView(attrs: AttributeSet?) {
        initBackground()
        readAttributes(attrs)
        preparePaints()
    }

    private fun initBackground() {
        // A background from XML is kept, and the editor preview gets none, so the default colour
        // applies only at run time without one.
        if (isInEditMode || background != null) {
            return
        }

        setBackgroundColor(context.resources.getColor(R.color.lkfc_default_back_color))
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val resources = context.resources
        valueStrokeColor = resources.getColor(R.color.lkfc_default_value_color)
        indicatorColor = resources.getColor(R.color.lkfc_default_indicator_color)
        indicatorTextColor = resources.getColor(R.color.lkfc_default_indicator_text_color)
        backStrokeColor = resources.getColor(R.color.lkfc_default_back_stroke_color)
        strokeSize = resources.getDimension(R.dimen.lkfc_default_stroke_size)
        radius = resources.getDimension(R.dimen.lkfc_default_radius_size)

        // Without XML attributes the resource defaults read above stay in effect.
        if (attrs == null) return

        val sets = context.theme.obtainStyledAttributes(attrs, R.styleable.LKFitChart, 0, 0)
        strokeSize = sets.getDimension(R.styleable.LKFitChart_strokeSize, strokeSize)
        radius = sets.getDimension(R.styleable.LKFitChart_radius, radius)
        valueStrokeColor = sets.getColor(R.styleable.LKFitChart_valueStrokeColor, valueStrokeColor)
        indicatorColor = sets.getColor(R.styleable.LKFitChart_indicatorColor, indicatorColor)
        indicatorTextColor = sets.getColor(R.styleable.LKFitChart_indicatorTextColor, indicatorTextColor)
        backStrokeColor = sets.getColor(R.styleable.LKFitChart_backStrokeColor, backStrokeColor)
        animationMode = if (sets.getInteger(R.styleable.LKFitChart_animationMode, ANIMATION_MODE_LINEAR) == ANIMATION_MODE_LINEAR)
            AnimationMode.LINEAR
        else
            AnimationMode.OVERDRAW
        // The TypedArray must be recycled after its last read so the platform can reuse it.
        sets.recycle()
    }

    private fun preparePaints() {
        backStrokePaint.color = backStrokeColor
        backStrokePaint.style = Paint.Style.STROKE
        backStrokePaint.strokeWidth = strokeSize

        indicatorPaint.color = indicatorColor
        indicatorPaint.style = Paint.Style.STROKE
        indicatorPaint.strokeWidth = context.resources.getDimension(R.dimen.lkfc_default_indicator_size)

        indicatorTextPaint.color = indicatorTextColor
        indicatorTextPaint.style = Paint.Style.FILL
        indicatorTextPaint.textAlign = Paint.Align.LEFT
        indicatorTextPaint.isFakeBoldText = true
        indicatorTextPaint.textSize = context.resources.getDimension(R.dimen.lkfc_default_indicator_text_size)

        valueDesignPaint.color = valueStrokeColor
        valueDesignPaint.style = Paint.Style.STROKE
        if (needCap)
            valueDesignPaint.strokeCap = Paint.Cap.ROUND
        valueDesignPaint.strokeWidth = strokeSize
    }

    /**
     * Builds a new Paint on every access, anti-aliased except in the editor preview.
     */
    private val paint: Paint
        get() = if (!isInEditMode) Paint(Paint.ANTI_ALIAS_FLAG) else Paint()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are overridden: the size comes from the ring plus indicator margins,
        // doubled by the shift. With radius 100, stroke 20 and IndicatorOffsetW 40 the width is
        // (100 + 10 + 40) << 1 = 300 px; the height adds IndicatorOffsetH and the text size
        // instead.
        setMeasuredDimension(
                ((radius + strokeSize / 2 + mIndicator.IndicatorOffsetW).toInt() shl 1),
                ((radius + strokeSize / 2 + mIndicator.IndicatorOffsetH + indicatorTextPaint.textSize).toInt() shl 1)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateDrawableArea()
        // The indicator position depends on the centre coordinates, which are only known once the
        // size is set; values set after that place it themselves.
        if (mIndicatorFitValue != null) {
            calculateIndicator(mIndicatorFitValue!!)
        }
    }

    private fun calculateDrawableArea() {
        // These margins mirror onMeasure, so the ring sits centred with room for the indicator
        // lines at the sides and the label text above and below.
        val offset = strokeSize / 2 + mIndicator.IndicatorOffsetW
        val topOffset = strokeSize / 2 + mIndicator.IndicatorOffsetH + indicatorTextPaint.textSize
        drawingArea.set(offset, topOffset, offset + radius * 2, topOffset + radius * 2)

        // Outer and inner edges of the stroke, used by doClick to hit-test taps on the ring.
        mRadiusOuter = radius + strokeSize / 2
        mRadiusInner = radius - strokeSize / 2
        mCircleCenterX = drawingArea.centerX()
        mCircleCenterY = drawingArea.centerY()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Painter's order: the indicator is drawn last so it lies over the arcs.
        renderBack(canvas)
        renderValues(canvas)
        renderIndicator(canvas)
    }

    private fun renderIndicator(canvas: Canvas) {
        LogUtils.e(TAG, "renderIndicator, mRenderIndicator =" + mRenderIndicator +
                ", indicatorX = " + mIndicator.indicatorX + ", indicatorY = " + mIndicator.indicatorY)
        // 动画没有执行完成不出现Indicator
        if (!mRenderIndicator) return

        // indicator 值非法时不显示
        if (mIndicator.isInValid) return

        /* indicator分四种情况：xy相对于中心点
           左上，右上，左下，右下 */

        var indicatorTextLeft: Boolean
        var indicatorTextTop: Boolean
        var elbowX = 0f
        var elbowY = 0f
        var endX = 0f
        var endY = 0f

        // 点在第一象限
        if (mIndicator.indicatorX >= mCircleCenterX && mIndicator.indicatorY <= mCircleCenterY) {
            // 拐点X/Y
            elbowX = mIndicator.indicatorX + mIndicator.IndicatorOffsetH
            // elbowY is measured from the view top, so upper-half leaders bend to a line
            // IndicatorOffsetH below the top edge, while lower-half ones bend IndicatorOffsetH
            // above the bottom edge.
            elbowY = mIndicator.IndicatorOffsetH
            // 终点
            endX = mIndicator.indicatorX + mIndicator.IndicatorOffsetW
            endY = elbowY

            // On the right side the horizontal segment runs outward to endX and the label is
            // placed to the left of that end, back over the line.
            indicatorTextLeft = true
            indicatorTextTop = false
        } else if (mIndicator.indicatorX <= mCircleCenterX && mIndicator.indicatorY <= mCircleCenterY) {
            // 点在第二象限
            // 拐点X/Y
            elbowX = mIndicator.indicatorX - mIndicator.IndicatorOffsetH
            elbowY = mIndicator.IndicatorOffsetH
            // 终点
            endX = mIndicator.indicatorX - mIndicator.IndicatorOffsetW
            endY = elbowY

            indicatorTextLeft = false
            indicatorTextTop = false
        } else if (mIndicator.indicatorX <= mCircleCenterX && mIndicator.indicatorY >= mCircleCenterY) {
            // 点在第三象限
            // 拐点X/Y
            elbowX = mIndicator.indicatorX - mIndicator.IndicatorOffsetH
            elbowY = height - mIndicator.IndicatorOffsetH
            // 终点
            endX = mIndicator.indicatorX - mIndicator.IndicatorOffsetW
            endY = elbowY

            indicatorTextLeft = false
            indicatorTextTop = true
        } else if (mIndicator.indicatorX >= mCircleCenterX && mIndicator.indicatorY >= mCircleCenterY) {
            // 点在第四象限
            // 拐点X/Y
            elbowX = mIndicator.indicatorX + mIndicator.IndicatorOffsetH
            elbowY = height - mIndicator.IndicatorOffsetH
            // 终点
            endX = mIndicator.indicatorX + mIndicator.IndicatorOffsetW
            endY = elbowY
            indicatorTextLeft = true
            indicatorTextTop = true
        } else { // 坐标不属于任何象限时拐点和终点均为0
            indicatorTextLeft = false
            indicatorTextTop = false
        }

        // 画指示线
        canvas.drawLine(mIndicator.indicatorX, mIndicator.indicatorY, elbowX, elbowY, indicatorPaint)
        canvas.drawLine(elbowX, elbowY, endX, endY, indicatorPaint)

        var textX = 0F
        var textY = 0F

        // A left-placed label ends mDpTextGap before endX, measured with the current text;
        // otherwise it starts mDpTextGapLeft after endX.
        if (indicatorTextLeft) {
            textX = endX - (indicatorTextPaint.measureText(mIndicator.text) + mDpTextGap)
        } else {
            textX = endX + mDpTextGapLeft
        }

        // For lower-half points the baseline drops one text size plus textPaddingTop so the text
        // hangs under the line; for upper-half points the baseline sits textPaddingBottom above
        // it.
        if (indicatorTextTop) {
            textY = endY + indicatorTextPaint.textSize + mIndicator.textPaddingTop
        } else {
            textY = endY - mIndicator.textPaddingBottom
        }

        canvas.drawText(mIndicator.text, textX, textY, indicatorTextPaint)
    }

    private fun renderBack(canvas: Canvas) {
        val arc = Path()
        // viewRadius equals radius once calculateDrawableArea has run, so the circle traces the
        // middle of the stroke.
        arc.addCircle(drawingArea.centerX(), drawingArea.centerY(), viewRadius.toFloat(), Path.Direction.CCW)
        canvas.drawPath(arc, backStrokePaint)
    }

    private val viewRadius: Float
        get() = drawingArea.width() / 2

    private fun renderValues(canvas: Canvas) {
        if (!isInEditMode) {
            // Iterates from the last value to the first, so earlier values are painted over later
            // ones where they overlap.
            for (i in fitValues.indices.reversed()) {
                renderValue(canvas, fitValues[i])
            }
        } else {
            // In the editor there is no data, so one fixed preview arc stands in for the values.
            renderValue(canvas, null)
        }
    }

    private fun renderValue(canvas: Canvas, fitValue: FitValue?) {
        if (!isInEditMode) {
            if (fitValue == null) return
            // The seek angle grows with animationProgress, and the renderer cuts each arc off at
            // it.
            val animationSeekAngle = calculateAnimationSeekAngle()
            val drawingPath = RendererFactory.getRenderer(animationMode, fitValue, drawingArea).buildPath(animationProgress, animationSeekAngle)
            // A null path means the renderer has nothing to draw for this arc at this progress, so
            // the arc is skipped.
            if (drawingPath != null) {
                // The gradient is anchored at the current centre on every draw, so it follows
                // layout changes.
                fitValue.setGradient(mCircleCenterX, mCircleCenterY)
                canvas.drawPath(drawingPath, fitValue.paintReal)
            }
        } else {
            val designArc = Path()
            designArc.addArc(drawingArea, START_ANGLE, DESIGN_MODE_SWEEP_ANGLE)
            canvas.drawPath(designArc, valueDesignPaint)
        }
    }

    private fun calculateAnimationSeekAngle(): Float {
        // Example: with arcs totalling 180 degrees and progress 0.5, the seek angle is -90 + 90 =
        // 0, which is three o'clock.
        return START_ANGLE + sumSweepAngle * animationProgress
    }

    /**
     * buildPaint reads this flag when values are set, so it must be called before setValue or
     * setValues to round their arc ends.
     */
    fun setNeedCap(needCap: Boolean) {
        this.needCap = needCap
    }

    /**
     * The renderer is fetched on every draw, so a new mode applies from the next frame.
     */
    fun setAnimationMode(mode: AnimationMode) {
        animationMode = mode
    }

    /**
     * ObjectAnimator reaches this setter through the property name "animationSeek". The indicator
     * stays hidden while progress is below 1 and appears on the animator's final value of exactly
     * 1.0f.
     */
    fun setAnimationSeek(animationSeek: Float) {
        this.mRenderIndicator = animationSeek == 1F
        this.animationProgress = animationSeek
        invalidate()
    }

    fun setIndicatorWidth(width: Int) {
        mIndicator.IndicatorOffsetW = width.toFloat()
        invalidate()
    }

    fun getIndicatorWidth(): Float {
        return mIndicator.IndicatorOffsetW
    }

    fun getIndicatorHeight(): Float {
        return mIndicator.IndicatorOffsetH
    }

    /**
     * Sets the indicator width to the ring radius minus half the stroke. The drawing area keeps
     * its old size until onSizeChanged recomputes it.
     */
    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        mIndicator.IndicatorOffsetW = this.radius - strokeSize / 2
        invalidate()
    }

    /**
     * Replaces all data with one arc labelled with a fixed unit string; the indicator is not
     * moved.
     */
    fun setValue(value: Float) {
        fitValues.clear()
        val fitValue = FitValue(value, valueStrokeColor, "次")
        fitValue.paint = buildPaint()
        fitValue.startAngle = START_ANGLE
        fitValue.sweepAngle = calculateSweepAngle(value)
        fitValues.add(fitValue)
        sumSweepAngle = fitValue.sweepAngle
        playAnimation()
    }

    /**
     * With calculateAngle false the caller's own sweepAngle is kept and also becomes the animation
     * total.
     */
    fun setValue(fitValue: FitValue, calculateAngle: Boolean) {
        fitValues.clear()
        sumSweepAngle = 0f
        fitValue.paint = buildPaint()
        fitValue.startAngle = START_ANGLE
        if (calculateAngle) fitValue.sweepAngle = calculateSweepAngle(fitValue.value)
        fitValues.add(fitValue)
        sumSweepAngle = fitValue.sweepAngle
        mIndicatorFitValue = fitValue
        calculateIndicator(fitValue)
        playAnimation()
    }

    /**
     * Example with range 0..100 and values 25, 25, 50: start angles -90, 0, 90, sweeps 90, 90,
     * 180, total 360, and the indicator goes to the 50.
     */
    fun setValues(values: Collection<FitValue>) {
        fitValues.clear()
        sumSweepAngle = 0f
        var nextAngle = START_ANGLE
        var maxFitValue: FitValue? = null
        for (fitValue in values) {
            val sweepAngle = calculateSweepAngle(fitValue.value)
            fitValue.paint = buildPaint()
            fitValue.startAngle = nextAngle
            fitValue.sweepAngle = sweepAngle
            fitValues.add(fitValue)
            nextAngle += sweepAngle
            sumSweepAngle += sweepAngle
            // The strict comparison keeps the earliest of several equal maxima.
            if (maxFitValue == null || maxFitValue.value < fitValue.value) {
                maxFitValue = fitValue
            }
        }

        // An empty collection leaves no arcs and keeps the previous indicator, but the animation
        // still runs.
        if (maxFitValue != null) {
            mIndicatorFitValue = maxFitValue
            calculateIndicator(maxFitValue)
        }
        playAnimation()
    }

    private fun calculateSweepAngle(value: Float): Float {
        // Degrees per unit are 360 divided by the width of the min/max range, whichever order they
        // are in. With 0..100 a value of 25 sweeps 90 degrees. Equal bounds make the factor an
        // infinite float rather than an error.
        return value * (MAXIMUM_SWEEP_ANGLE / (Math.max(minValue, maxValue) - Math.min(minValue, maxValue)))
    }

    private fun playAnimation() {
        // Every call starts a fresh animation from progress 0.
        val animator = ObjectAnimator.ofFloat(this, "animationSeek", ANIMATION_INITIAL_PROGRESS, 1.0f)
        val animationSet = AnimatorSet()
        animationSet.duration = ANIMATION_DURATION
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.setTarget(this)
        animationSet.play(animator)
        animationSet.start()
    }

    private fun buildPaint(): Paint {
        val paint = paint
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeSize
        if (needCap)
            paint.strokeCap = Paint.Cap.ROUND
        return paint
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch goes to the gesture detector, and its result decides whether the view
        // consumes the event.
        return mGestureDetector.onTouchEvent(event)
    }

    private val mGestureListener: GestureDetector.SimpleOnGestureListener
        get() = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                doClick(e)
                return super.onSingleTapConfirmed(e)
            }

            // Returning true on down keeps the rest of the gesture coming to the detector, which
            // it needs in order to confirm a single tap.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        }

    // 改变Indicator所指示位置
    // 这里只简单判断某区块
    private fun doClick(e: MotionEvent) {
        if (fitValues.isEmpty()) {
            return
        }
        val x = e.x.toDouble()
        val y = e.y.toDouble()
        // 首先计算此点到圆心的距离
        val distance = Math.pow(x - mCircleCenterX, 2.0) + Math.pow(y - mCircleCenterY, 2.0)

        // 如果点在圆环内
        if (distance < Math.pow((mRadiusOuter + 30).toDouble(), 2.0) && distance > Math.pow((mRadiusInner - 30).toDouble(), 2.0)) {
            // 计算此点的角度
            var theta = Math.toDegrees(Math.atan2(y - mCircleCenterY, x - mCircleCenterX))
            // atan2 gives -180..180; shifting values below -90 maps them to -90..270, the same
            // range as the arc angles. A tap at upper left gives -135, which becomes 225.
            if (theta < -90) {
                theta += 360.0
            }

            for (value in fitValues) {
                val startAngle = value.startAngle
                val endAngle = startAngle + value.sweepAngle
                LogUtils.d(TAG, "theta = $theta, startAngle = " + value.startAngle + ", endAngle = " + endAngle)
                // The first arc whose closed range holds theta wins, so a tap on a shared boundary
                // selects the earlier arc.
                if (theta in startAngle..endAngle) {
                    LogUtils.e(TAG, "onclick, theta = $theta, startAngle = " + value.startAngle + ", endAngle = " + endAngle)
                    onArcClick(value)
                    break
                }
            }
        }
    }

    private fun onArcClick(fitValue: FitValue) {
        performIndicator(fitValue)
    }

    /**
     * Unlike the setters, a tap only moves the indicator and redraws; it does not restart the
     * animation.
     */
    private fun performIndicator(fitValue: FitValue) {
        // 1 计算Indicator位置
        calculateIndicator(fitValue)

        // 2 刷新
        invalidate()
    }

    private fun calculateIndicator(fitValue: FitValue) {
        // 此段角度中线和中心点连线
        val startAngle = fitValue.startAngle
        val endAngle = fitValue.startAngle + fitValue.sweepAngle
        // The leader starts at the mid-angle of the arc. An arc from -90 sweeping 90 gives -45, a
        // point on the ring at upper right.
        val angle = (startAngle + endAngle) / 2
        LogUtils.e(TAG, "calculateIndicator, angle = $angle, startAngle = $startAngle, endAngle = $endAngle， middleAngle = $angle")

        val radian = Math.toRadians(angle.toDouble())
        // Before the first layout drawingArea is empty, so this radius and the centre are 0 and
        // the point lands at the origin until onSizeChanged recomputes it.
        val radius = viewRadius.toDouble()
        LogUtils.e(TAG, "calculateIndicator, radian = $radian, radius = $radius, mCircleCenterX = $mCircleCenterX， mCircleCenterY = $mCircleCenterY")
        mIndicator.indicatorX = (mCircleCenterX + radius * Math.cos(radian)).toFloat()
        mIndicator.indicatorY = (mCircleCenterY + radius * Math.sin(radian)).toFloat()

        // The label is the extra value truncated toward zero, followed by the value's unit string.
        mIndicator.text = fitValue.valueExtra.toInt().toString() + fitValue.unit

        LogUtils.e(TAG, "calculateIndicator, indicatorX = " + mIndicator.indicatorX + ", indicatorY = " + mIndicator.indicatorY)
    }
}
