/*
 * Draws a loading indicator made of three parts: a stroked ring, a filled lightning bolt scaled to
 * the bounds, and a 270-degree arc that turns 6.5 degrees on each draw. All geometry is computed
 * once, on the first draw, from the bounds, and is then reused while mArcRect is non-null. While
 * isRunning is true, each draw ends by calling invalidateSelf, which keeps the animation going;
 * start and stop only toggle that flag. The three setters update both the color field and its
 * paint, but the bolt color is also chosen again from loadingState on every draw.
 */
package com.renmera.commonui.view.loading

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

import com.renmera.sdk.common.utils.DisplayUtil

/**
 * autoRun becomes the initial isRunning, so the arc starts spinning on the first draw without a
 * call to start().
 */
class LKLoadingDrawable constructor(var autoRun: Boolean = false  ) : Drawable() ,Animatable{
    /**
     * The bolt coordinates are laid out in a 42dp frame; scaleXY = bounds width / BASE_WIDTH, so
     * bounds 84dp wide draw the bolt at scale 2.
     */
    private val BASE_WIDTH = DisplayUtil.dip2px(42)

    private var width: Int = 0
    private var height: Int = 0

    private var scaleXY = 1f
    /**
     * Current arc rotation, kept in [0, 360) by onDrawArc.
     */
    private var degrees: Float = 0.toFloat()

    private var circleRadius: Float = 0.toFloat()

    //灰色圆圈
    var circleColor = Color.parseColor("#FFDFD9")
    private val circleWidth = DisplayUtil.dip2px(2f).toFloat()

    private var translateX: Float = 0.toFloat()
    private var translateY: Float = 0.toFloat()

    //闪电
    private val lightningInitialColor = Color.WHITE
    var lightningFillColor = Color.parseColor("#FF6040")

    /**
     * Read only in init, so assigning it directly does not recolor the arc; use setArcPaintColor.
     */
    var arcColor: Int = Color.parseColor("#FF6040") // 弧度的颜色

    //弧度宽度
    private val arcWidth = DisplayUtil.dip2px(2f).toFloat()

    //状态
    private val END = 0x1
    /**
     * Equal to END, the bolt is drawn in lightningFillColor; any other value draws it white. END
     * is the only state defined here.
     */
    var loadingState = END


    //画圆
    private var mCirclePaint: Paint
    private var mRectPaint: Paint
    private var mLightingPaint: Paint
    private var mRectPath: Path? = null

    //闪电路径
    private var mLigntningPath: Path
    //画圆的最小矩阵
    private var mArcRect: RectF? = null
    private var mArcPaint: Paint
    fun setArcPaintColor(paintColor: Int) {
        this.arcColor = paintColor
        mArcPaint.color = this.arcColor
    }

    fun setCirclePaintColor(paintColor: Int) {
        this.circleColor = paintColor
        mCirclePaint.color = this.circleColor
    }

    fun setLightPaintColor(paintColor: Int) {
        this.lightningFillColor = paintColor
        mLightingPaint.color = this.lightningFillColor
    }

    init {
        mLigntningPath = Path()

        mLightingPaint = Paint()
        mLightingPaint.isAntiAlias = true
        //内部颜色与状态有关，所以初始化后，需要状态相关进一步初始化
        mLightingPaint.color = lightningInitialColor
        mLightingPaint.style = Paint.Style.FILL
        mLightingPaint.strokeCap = Paint.Cap.ROUND

        mArcPaint = Paint()
        mArcPaint.isAntiAlias = true
        //设置画笔的颜色
        mArcPaint.color = arcColor
        //设置画笔的风格。Paint.Style.STROKE空心的
        mArcPaint.style = Paint.Style.STROKE
        //设置画笔的宽度
        mArcPaint.strokeWidth = arcWidth
        mArcPaint.strokeCap = Paint.Cap.ROUND

        mCirclePaint = Paint()
        mCirclePaint.isAntiAlias = true
        //设置画笔的颜色
        mCirclePaint.color = circleColor
        //设置画笔的风格。Paint.Style.STROKE空心的
        mCirclePaint.style = Paint.Style.STROKE
        //设置画笔的宽度
        mCirclePaint.strokeWidth = circleWidth


        mRectPaint = Paint()
        mRectPaint.isAntiAlias = true
        mRectPaint.color = Color.TRANSPARENT
        mRectPaint.style = Paint.Style.FILL


        // Placeholder offsets; draw replaces both on its first pass.
        translateX = DisplayUtil.dip2px(14f).toFloat()
        translateY = DisplayUtil.dip2px(7f).toFloat()

    }

    override fun draw(canvas: Canvas) {

        // A null mArcRect marks the first draw: size, scale, radius and offsets are taken from the
        // bounds once here and reused for every later frame.
        if (null == mArcRect) {
            this.width = bounds.width()
            this.height = bounds.height()
            scaleXY = this@LKLoadingDrawable.width * 1f / BASE_WIDTH
            // The ring stroke is centered on the radius, so half the stroke width is taken off
            // each side: width 100px with a 4px stroke gives radius 48, and the outer edge lands
            // at 50.
            circleRadius = (this@LKLoadingDrawable.width - this@LKLoadingDrawable.circleWidth) / 2f
            val paintHWidth = this@LKLoadingDrawable.arcWidth
            // The arc rect is inset by half the arc stroke on every side, so its right edge is
            // width - arcWidth/2. Its bottom follows height, so bounds that are not square give an
            // oval arc.
            val size = (this@LKLoadingDrawable.width - paintHWidth)

            //必须要加上paintHWidth的一般，否则，画面不能响应适当缩小，导致超出当前View的区域
            //画圆的最小矩阵
            this@LKLoadingDrawable.mArcRect = RectF(paintHWidth / 2, paintHWidth / 2,
                    size + paintHWidth / 2
                    , this@LKLoadingDrawable.height - paintHWidth / 2)
            //平移画闪电
            translateX = (BASE_WIDTH - DisplayUtil.dip2px(15f)) / 2f
            // translateX, set just above, centers the 15dp-wide bolt in the 42dp frame, (42 - 15)
            // / 2 = 13.5dp. The bolt also sits 8dp down. Both offsets are in frame units, because
            // the canvas is scaled before it is translated.
            translateY = DisplayUtil.dip2px(8f).toFloat()

        }

        // Draw order is ring, then bolt, then arc, so the arc paints over the other two.
        onDrawCircle(canvas)
        // The save/restore pair limits the scale and translate to the bolt; the ring and arc use
        // raw bounds coordinates.
        canvas.save()
        canvas.scale(scaleXY, scaleXY)
        canvas.translate(translateX, translateY)
        onDrawLigntning(canvas)
        //canvas缩放后，为了保持不缩放，要做相应的修正
        canvas.scale(1 / scaleXY, 1 / scaleXY)

        canvas.restore()
        // The arc goes last; onDrawArc restores the canvas after rotating it.
        onDrawArc(canvas)

    }






    /**
     * Specify an alpha value for the drawable. 0 means fully transparent, and
     * 255 means fully opaque.
     * @param alpha
     */

    override fun setAlpha(alpha: Int) {
        // The same alpha goes to all four paints, so the parts fade together.
        if (mCirclePaint != null) {
            mCirclePaint.alpha = alpha
        }
        if (mLightingPaint != null) {
            mLightingPaint.alpha = alpha
        }
        if (mArcPaint != null) {
            mArcPaint.alpha = alpha
        }
        if (mRectPaint != null) {
            mRectPaint.alpha = alpha
        }
    }

    /**
     * Specify an optional color filter for the drawable.
     * @param cf
     */

    override fun setColorFilter(cf: ColorFilter?) {
        if (mCirclePaint != null) {
            mCirclePaint.colorFilter = cf
        }
        if (mLightingPaint != null) {
            mLightingPaint.colorFilter = cf
        }
        if (mArcPaint != null) {
            mArcPaint.colorFilter = cf
        }
        if (mRectPaint != null) {
            mRectPaint.colorFilter = cf
        }
    }

    /**
     * This method is called to get the drawable's opacity, which is always
     * TRANSLUCENT.
     */

    override fun getOpacity(): Int {
        // Reports TRANSLUCENT whatever alpha is set.
        return PixelFormat.TRANSLUCENT
    }

    private var isRunning = autoRun

    /**
     * The invalidate only starts the loop; onDrawArc asks for every later frame while the flag
     * stays true.
     */
    override fun start() {
        if (!isRunning()) {
            isRunning = true
            invalidateSelf()//刷新drawable
        }
    }

    /**
     * No redraw is requested, so the arc stops at its current angle after the frame in progress.
     */
    override fun stop() {
        isRunning = false
    }

    override fun isRunning(): Boolean {
        return isRunning
    }

    private fun onDrawArc(canvas: Canvas) {
        // Speed depends on the frame rate rather than on time; for example, 357.5 + 6.5 = 364
        // wraps to 4.
        degrees = (degrees + 6.5f) % 360
        canvas.save()
        // The arc rotates about the bounds center. A 225-degree start with a 270-degree sweep
        // leaves a 90-degree gap.
        canvas.rotate(degrees, width.toFloat() / 2, height.toFloat() / 2)
        // mArcRect is always set by this point, because onDrawArc is called only from draw, after
        // the first-draw block.
        canvas.drawArc(mArcRect!!, 225f, 270f, false, mArcPaint)
        canvas.restore()

        // Asking for the next draw from within draw keeps the animation going for as long as
        // isRunning stays true.
        if (isRunning) {
            //刷新drawable
            invalidateSelf()
        }
    }

    /**
     * 画灰色圆圈
     * @param canvas
     */
    private fun onDrawCircle(canvas: Canvas) {
        canvas.drawCircle(width.toFloat() / 2, height.toFloat() / 2, circleRadius, mCirclePaint)
    }


    private fun onDrawLigntning(canvas: Canvas) {
        // The path is rebuilt on every draw in 42dp-frame coordinates and spans 15dp by 28dp
        // before canvas scaling.
        mLigntningPath.reset()
        mLigntningPath.moveTo(DisplayUtil.dip2px(5f).toFloat(), DisplayUtil.dip2px(2f).toFloat())
        //更平滑
        mLigntningPath.lineTo(DisplayUtil.dip2px(5f).toFloat(), DisplayUtil.dip2px(2f).toFloat())
        mLigntningPath.lineTo(0f, DisplayUtil.dip2px(18f).toFloat())
        mLigntningPath.lineTo(DisplayUtil.dip2px(6f).toFloat(), DisplayUtil.dip2px(17f).toFloat())
        mLigntningPath.lineTo(DisplayUtil.dip2px(4f).toFloat(), DisplayUtil.dip2px(28f).toFloat())
        mLigntningPath.lineTo(DisplayUtil.dip2px(15f).toFloat(), DisplayUtil.dip2px(11f).toFloat())
        //向上闪动一次
        mLigntningPath.lineTo(DisplayUtil.dip2px(9f).toFloat(), DisplayUtil.dip2px(12f).toFloat())
        //向上闪动一次
        mLigntningPath.lineTo(DisplayUtil.dip2px(15f).toFloat(), 0f)

        // The color is picked on every frame, so a direct change to loadingState or
        // lightningFillColor shows on the next draw.
        if (loadingState == END) {
            mLightingPaint.color = lightningFillColor
        } else {
            mLightingPaint.color = lightningInitialColor
        }

        // Rounds the bolt's corners with a 2dp radius.
        mLightingPaint.pathEffect = CornerPathEffect(DisplayUtil.dip2px(2f).toFloat())
        canvas.drawPath(mLigntningPath, mLightingPaint)
    }

}
