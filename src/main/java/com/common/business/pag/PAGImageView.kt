/*
 * Plays a PAG animation when it loads and otherwise falls back to a static image loaded with
 * Glide. Both sit in one FrameLayout, with the PAGView stacked above the ImageView. setData stamps
 * a token and asks LKPAG for the file. On the main-thread callback it either plays the composition
 * or calls showImageUrl. The token lets only the newest request change the views. showImageUrl
 * hides the PAGView and skips Glide when the host activity cannot be found or is finishing or
 * destroyed.
 */
package com.common.business.pag

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import org.libpag.PAGView

class PAGImageView : FrameLayout {

    val mImageView: ImageView = ImageView(context)
    val mPAGView: PAGView = PAGView(context)

    // Identifies the latest setData call; callbacks from earlier loads are ignored.
    private var mLoadToken = 0


    /**
     * Both children fill the frame, and the PAGView, added second, draws on top of the image.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(mImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mPAGView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // In libpag a repeat count of 0 loops the animation without end.
        mPAGView.setRepeatCount(0)
    }

    fun setData(pagUrl: String?, imageUrl: String? = null) {
        // Pre-increment makes this call's token the newest. For example, two quick calls get
        // tokens 1 and 2, so when call 1's file arrives late, 1 != 2 and it is dropped.
        val token = ++mLoadToken
        if (!TextUtils.isEmpty(pagUrl)) {
            setVisibility(VISIBLE)
            LKPAG.loadUrl(getContext(), pagUrl) { pagFile ->
                if (token != mLoadToken) {
                    return@loadUrl
                }
                if (pagFile != null) {
                    mPAGView.setComposition(pagFile)
                    mPAGView.setRepeatCount(0)
                    mPAGView.play()
                    mPAGView.visibility = VISIBLE
                } else {
                    // When the PAG load fails, imageUrl is preferred; without one, the PAG URL
                    // itself is handed to Glide.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        showImageUrl(imageUrl)
                    } else {
                        showImageUrl(pagUrl)
                    }
                }
            }
        } else {
            // With no PAG URL, the view shows imageUrl, or collapses to GONE if both are empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                showImageUrl(imageUrl)
                setVisibility(VISIBLE)
            } else {
                setVisibility(GONE)
            }
        }
    }



    private fun showImageUrl(imageUrl: String?) {
        mPAGView.visibility = View.GONE
        if (!TextUtils.isEmpty(imageUrl)) {
            // The view's context may be wrapped, so findActivity unwraps it. Activity.isDestroyed
            // exists only from API 17, hence the version check.
            val activity: Activity? = findActivity(mImageView.getContext())
            if ((activity == null || activity.isFinishing
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed())
            ) {
                return
            }
            Glide.with(mImageView).load(imageUrl).into(mImageView)
            mImageView.visibility = VISIBLE
        } else {
            mImageView.visibility = GONE
        }
    }



    fun setPAGViewScaleMode(mode: Int = 0) {
        mPAGView.scaleMode = mode
    }

    fun setImageViewScaleType(scaleType: ImageView.ScaleType) {
        mImageView.scaleType = scaleType
    }

    /**
     * Follows getBaseContext through ContextWrapper layers until an Activity appears; any other
     * context yields null.
     */
    private fun findActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return findActivity(context.getBaseContext())
        }
        return null
    }

}
