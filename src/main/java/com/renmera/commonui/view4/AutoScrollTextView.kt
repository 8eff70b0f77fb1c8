/*
 * A single-line text ticker that repeatedly slides one string out upward while the next string
 * slides in from below. Two TextViews are stacked one row apart. One shared TranslateAnimation
 * moves both up by one row plus the gap. On each animation repeat, the index advances and both
 * texts shift forward, so the motion looks continuous. The list must be set before onStart. If
 * onStart runs before layout, it sets autoPlay so that onLayout starts the ticker once sizes are
 * known.
 */
package com.renmera.commonui.view4

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.renmera.sdk.common.utils.DisplayUtil

/**
 * 可以上下滚动的textview
 */
class AutoScrollTextView @JvmOverloads constructor(
    mContext: Context,
    mAttributeSet: AttributeSet? = null,
    mDefStyleAttr: Int = 0
) : ViewGroup(mContext, mAttributeSet, mDefStyleAttr) {
    private var viewContext: Context = mContext
    /**
     * textView1 is the visible row and textView2 waits one row below it. They are children 0 and
     * 1, which onLayout relies on.
     */
    private lateinit var textView1: TextView
    private lateinit var textView2: TextView
    private var isDraw: Boolean = true
    var taAni: TranslateAnimation? = null
    private var index = 0
    private var mList: ArrayList<String> = arrayListOf()
    /**
     * The vertical gap between the two rows, added to both the second row's position and the slide
     * distance.
     */
    private var itemMargin = dp2px(5f) //卡片的间距
    private var leftMargin = DisplayUtil.dip2px(6)
    private var viewHeight = 0
    private var viewWidth = 0


    /**
     * Rebuilds the two rows from scratch. removeAllViews keeps the child count at exactly two.
     */
    private fun initView(vContext: Context) {
        removeAllViews()
        textView1 = TextView(viewContext)
        textView2 = TextView(viewContext)
        textView1.gravity = Gravity.CENTER_VERTICAL
        textView2.gravity = Gravity.CENTER_VERTICAL
        addView(textView1)
        addView(textView2)
    }

    /**
     * This must stay below the viewContext initializer, because initView reads viewContext.
     */
    init {
        initView(viewContext)
    }

    /**
     * The index is not reset, so the next repeat takes index modulo the new size. For example,
     * index 7 with 3 items shows item 1.
     */
    fun setMList(list: ArrayList<String>) {
        mList = list
    }

    /**
     * Any mode other than EXACTLY yields 0 for that axis. The view therefore needs a fixed size or
     * a match_parent size inside an exact parent, otherwise viewHeight stays 0 and onStart keeps
     * deferring.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specModeW = MeasureSpec.getMode(widthMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specModeH = MeasureSpec.getMode(heightMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        if (specModeW != MeasureSpec.EXACTLY) {
            viewWidth = 0
        }
        if (specModeH != MeasureSpec.EXACTLY) {
            viewHeight = 0
        }

        setMeasuredDimension(viewWidth, viewHeight)
    }

    var autoPlay = false

    /**
     * Text size, colors, single line and end ellipsis are reapplied on every layout pass, so
     * styling set from outside is overwritten here.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child1 = getChildAt(0)
        val child2 = getChildAt(1)
        var params = child1.layoutParams
        params.width = this.viewWidth
        params.height = this.viewHeight
        child1.layoutParams = params
        (child1 as TextView).textSize = 14f
        child1.setBackgroundColor(Color.parseColor("#F7F8FC"))
        child1.setTextColor(Color.parseColor("#CCCCCC"))
        child1.maxLines = 1 //根据自己需要设置最大行
        child1.ellipsize = TextUtils.TruncateAt.valueOf("END")

        params = child2.layoutParams
        params.width = this.viewWidth
        params.height = this.viewHeight
        child2.layoutParams = params
        (child2 as TextView).textSize = 14f
        child2.setBackgroundColor(Color.parseColor("#F7F8FC"))
        child2.setTextColor(Color.parseColor("#CCCCCC"))
        child2.maxLines = 1 //根据自己需要设置最大行
        child2.ellipsize = TextUtils.TruncateAt.valueOf("END")

        // The first row fills the view's height. The second starts at viewHeight + itemMargin,
        // below the view's bounds, so with default child clipping it is hidden until the slide
        // moves it in.
        child1.layout(leftMargin, 0, r, viewHeight)
        child2.layout(
            leftMargin,
            (viewHeight + itemMargin).toInt(),
            r,
            (viewHeight * 2 + itemMargin).toInt()
        )

        // Cleared before calling onStart so that later layout passes do not restart the animation.
        if (autoPlay) {
            autoPlay = false
            onStart()
        }
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    /**
     * Does nothing for an empty list. Calling it again restarts the existing animation from the
     * start instead of creating a new one.
     */
    fun onStart() {
        if (mList.size == 0) {
            return
        }

        // not laid out yet: start once onLayout has run
        if (viewHeight == 0) {
            autoPlay = true
            return
        }

        // Example with [A, B, C]: at index 0 the rows show A and B; after a repeat they show B and
        // C; at index 2 they show C and A through the modulo wrap.
        if (taAni == null) {
            textView1.text = mList[index % mList.size]
            textView2.text = mList[((index + 1) % mList.size)]

            // Sliding up by exactly viewHeight + itemMargin puts the second row where the first
            // started, so resetting on repeat is seamless once the texts shift.
            taAni = TranslateAnimation(0f, 0f, 0f, -viewHeight - itemMargin)
            taAni!!.apply {
                duration = 1500
                startOffset = 2000
                repeatCount = Animation.INFINITE
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                        // The animation jumps back to offset 0 here, so the texts must move
                        // forward one item to match what was just on screen.
                        index++
                        textView1.text = mList[index % mList.size]
                        textView2.text = mList[((index + 1) % mList.size)]

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            }
        }
        // Clearing first makes both rows begin the shared animation together from offset 0.
        textView1.clearAnimation()
        textView2.clearAnimation()
        textView1.startAnimation(taAni)
        textView2.startAnimation(taAni)
    }

    /**
     * Only clears the animations. taAni and index are kept, so a later onStart continues from the
     * current item.
     */
    fun onStop() {
        if (taAni == null) {
            return
        }
        textView1.clearAnimation()
        textView2.clearAnimation()
    }

    private fun dp2px(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

}
