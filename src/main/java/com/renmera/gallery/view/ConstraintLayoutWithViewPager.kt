/*
 * Detects horizontal swipes on their way to the pager with id browse_viewpager and shows a toast
 * when the user swipes past its first or last page. ACTION_DOWN stores the finger's x, and
 * ACTION_UP compares the lift point against it. Every event is still passed to super, so the
 * pager's own paging is left unchanged.
 */
package com.renmera.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.renmera.gallery.R
import com.renmera.sdk.common.utils.ToastUtil

import kotlin.math.abs

class ConstraintLayoutWithViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mChildViewpager: ViewPager2? = null
    private val mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var mDownX = 0f

    override fun onFinishInflate() {
        super.onFinishInflate()
        mChildViewpager = findViewById(R.id.browse_viewpager)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        ev ?: return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_UP -> {
                // Movement within the touch slop is treated as a tap. For example, with a slop of
                // 8, a down at 100 and an up at 105 give a delta of 5, so no toast appears.
                if (abs(ev.x - mDownX) > mTouchSlop) {
                    // A positive delta means the finger moved right, which is a request for the
                    // previous page.
                    if (ev.x - mDownX > 0) {
                        // The toast says there is no earlier image.
                        if (mChildViewpager?.currentItem == 0) {
                            ToastUtil.showShort("已经是第一张图片啦")
                        }
                    } else {
                        // 手指向左边移动
                        if (mChildViewpager?.currentItem == mChildViewpager?.adapter?.itemCount?.minus(1)) {
                            ToastUtil.showShort("没有更多图片啦")
                        }
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
            }
        }
        // The event is always passed on after the check, so this layout never consumes touches.
        return super.dispatchTouchEvent(ev)
    }
}
