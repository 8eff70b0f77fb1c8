/*
 * An AppCompatImageView that draws its content clipped to a rounded rectangle covering the whole
 * view. The corner radius comes from the roundRadius attribute, which is read once at
 * construction. Every onDraw rebuilds the clip path from the current width and height before the
 * image is drawn.
 */
package com.renmera.commonui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.renmera.commonui.R

class LKRoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        AppCompatImageView(
            context, attrs, defStyleAttr
        ) {

    /**
     * In pixels; it stays 15 unless the attribute gives a non-zero size, since 0 is read as not
     * set.
     */
    private var mRoundRadius = 15f

    /**
     * The path and the rect are reused on every draw instead of being allocated per frame.
     */
    private val mClipPath = Path()

    private val mRectF = RectF()

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.LKRoundImageView)
        val wantRoundRadius = typeArray.getDimensionPixelSize(R.styleable.LKRoundImageView_roundRadius, 0)
        if (wantRoundRadius != 0) {
            mRoundRadius = wantRoundRadius.toFloat()
        }
        typeArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val width = this.width
        val height = this.height
        mRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        mClipPath.reset()
        mClipPath.addRoundRect(mRectF, mRoundRadius, mRoundRadius, Path.Direction.CW)
        // Clipping comes before super.onDraw so the image is painted only inside the rounded
        // shape.
        canvas.clipPath(mClipPath)
        super.onDraw(canvas)
    }
}
