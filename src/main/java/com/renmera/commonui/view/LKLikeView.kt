/*
 * A like toggle built on a FrameLayout that inflates a layout holding one ImageView and swaps its
 * image between a liked and an unliked drawable. XML attributes supply the icon size, both
 * drawables, the enabled flag and the starting state. Each drawable passes through resizeDrawable,
 * which turns it into a square bitmap iconSize pixels wide. isChecked is the state that onClick,
 * setLiked and both drawable setters read or write. Clicks flip it and then report the new state
 * to an optional OnLikeListener.
 */
package com.renmera.commonui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.renmera.commonui.R

class LKLikeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Holds the scaled copy whenever iconSize is non-zero, because both setters store the result
     * of resizeDrawable rather than the drawable passed in.
     */
    private var likeDrawable: Drawable? = null
    private var unLikeDrawable: Drawable? = null
    /**
     * Kept in step with the shown image by onClick, setLiked and the two setters.
     */
    private var isChecked = false
    private var likeListener: OnLikeListener? = null
    private var icon: ImageView? = null
    /**
     * Edge length in pixels for both drawables; it is set in init before the drawables are loaded
     * so that the setters scale them.
     */
    private var iconSize = 0

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Attaches the inflated layout to this view, so the findViewById call below searches
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.commonui_lk_like, this, true)
        // Every later icon!! relies on this having run; the cast throws if the layout's icon view
        // is missing or is not an ImageView.
        icon = findViewById<View>(R.id.icon) as ImageView
        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.LKLikeView,
            defStyleAttr,
            0)
        // A value of -1 marks the attribute as absent, and the size then falls back to 40 pixels,
        // which goes straight into the bitmap scaling.
        iconSize = typedArray.getDimensionPixelSize(R.styleable.LKLikeView_icon_size, -1)
        if (iconSize == -1) {
            iconSize = 40
        }

        likeDrawable = getDrawableFromResource(typedArray, R.styleable.LKLikeView_like_drawable)
        if (likeDrawable != null) {
            // Routed through the setter so the drawable is scaled to iconSize; a missing attribute
            // leaves likeDrawable null and the image unset at this point.
            setLikeDrawable(likeDrawable)
        }
        unLikeDrawable = getDrawableFromResource(typedArray, R.styleable.LKLikeView_unlike_drawable)
        if (unLikeDrawable != null) {
            setUnlikeDrawable(unLikeDrawable)
        }
        isEnabled = typedArray.getBoolean(R.styleable.LKLikeView_is_enabled, true)
        // Runs after both drawables are loaded so the image matches the starting state, which is
        // unliked unless the liked attribute says otherwise.
        setLiked(typedArray.getBoolean(R.styleable.LKLikeView_liked, false))
        // The view listens to its own clicks, so replacing this listener from outside stops the
        // toggle.
        setOnClickListener(this)
        typedArray.recycle()
    }

    private fun getDrawableFromResource(typedArray: TypedArray, styleableIndexId: Int): Drawable? {
        // -1 is the no-resource sentinel, so an absent attribute yields null without any drawable
        // lookup.
        val resourceId = typedArray.getResourceId(styleableIndexId, -1)
        return if (-1 != resourceId) {
            ContextCompat.getDrawable(context, resourceId)
        } else {
            null
        }
    }

    override fun onClick(v: View) {
        // A disabled view ignores clicks entirely: no state change, no image change and no
        // callback.
        if (isEnabled) {
            isChecked = !isChecked
            // The state flips first, so the image and the callback both reflect the new value;
            // e.g. unliked, then a click sets isChecked to true, shows likeDrawable and calls
            // liked(this).
            icon!!.setImageDrawable(if (isChecked) likeDrawable else unLikeDrawable)
            if (likeListener != null) {
                if (isChecked) {
                    likeListener!!.liked(this)
                } else {
                    likeListener!!.unLiked(this)
                }
            }
        }
    }

    /**
     * 点赞图标
     */
    fun setLikeDrawable(likeDrawable: Drawable?) {
        this.likeDrawable = likeDrawable
        // With iconSize 0 the drawable is kept as given; otherwise it is replaced by a scaled
        // bitmap copy.
        if (iconSize != 0) {
            this.likeDrawable = resizeDrawable(context, likeDrawable, iconSize, iconSize)
        }
        // The image is refreshed only when this drawable is the one currently on display.
        if (isChecked) {
            icon!!.setImageDrawable(this.likeDrawable)
        }
    }

    fun setUnlikeDrawable(unLikeDrawable: Drawable?) {
        this.unLikeDrawable = unLikeDrawable
        if (iconSize != 0) {
            this.unLikeDrawable = resizeDrawable(context, unLikeDrawable, iconSize, iconSize)
        }
        if (!isChecked) {
            icon!!.setImageDrawable(this.unLikeDrawable)
        }
    }

    fun setOnLikeListener(likeListener: OnLikeListener?) {
        this.likeListener = likeListener
    }

    fun isLiked(): Boolean {
        return isChecked
    }

    /**
     * Changes the state without calling the listener, unlike a click, and ignores isEnabled.
     */
    fun setLiked(status: Boolean) {
        if (status) {
            isChecked = true
            icon!!.setImageDrawable(likeDrawable)
        } else {
            isChecked = false
            icon!!.setImageDrawable(unLikeDrawable)
        }
    }

    /**
     * Receives this view after each enabled click: liked follows a change to true, and unLiked a
     * change to false.
     */
    interface OnLikeListener {
        fun liked(view: LKLikeView?)
        fun unLiked(view: LKLikeView?)
    }


    /**
     * Returns a new BitmapDrawable scaled to width x height, e.g. 40 x 40 with the default size. A
     * null drawable throws IllegalArgumentException, and so do both drawable setters given null
     * whenever iconSize is non-zero. Non-bitmap drawables are first drawn into a bitmap.
     */
    fun resizeDrawable(context: Context, drawable: Drawable?, width: Int, height: Int): Drawable {
        val bitmap = getBitmap(drawable, width, height)
        return BitmapDrawable(context.resources,
            Bitmap.createScaledBitmap(bitmap, width, height, true))
    }

    @Throws(IllegalArgumentException::class)
    fun getBitmap(drawable: Drawable?, width: Int, height: Int): Bitmap {
        // A BitmapDrawable returns its own bitmap at its native size and leaves the scaling to
        // resizeDrawable. Any other type is painted into a fresh width x height ARGB_8888 bitmap,
        // e.g. 40 x 40 for the default size.
        return when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            null -> throw IllegalArgumentException("Unsupported drawable type")
            else -> {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Bounds set to the full canvas make the drawable fill the new bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
        }
    }
}
