/*
 * Inflates a button with an icon and a label, and lets callers fill it, dim it and react to taps.
 * setButtonContent sets the image, text and highlight state and installs the tap handler.
 * setButtonHighlight later toggles the same isHighlight field, which the handler reads at tap
 * time, so a dimmed button ignores taps without a new listener.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.common.business.utils.onClick
import com.renmera.share.R
import kotlinx.android.synthetic.main.share_item_wall_opration_button.view.*

/**
 * 操作按钮
 */
class OperationButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Read on every tap; when false the tap is dropped.
    var isHighlight = true

    init {
        LayoutInflater.from(context).inflate(R.layout.share_item_wall_opration_button, this)
    }

    /**
     * 设置按钮内容
     *
     * @param imgResId
     * @param buttonText
     * @param listener
     */
    fun setButtonContent(imgResId: Int, buttonText: String, listener: OperationButtonClickListener?, isHighLight: Boolean = true) {
        this.isHighlight = isHighLight
        iv_action_icon.setImageResource(imgResId)
        tv_action_name.text = buttonText
        if (isHighlight) {
            iv_action_icon.alpha = 1.0f
            tv_action_name.alpha = 1.0f
        } else {
            // 0.3 alpha gives the dimmed look; setButtonHighlight uses the same two values.
            iv_action_icon.alpha = 0.3f
            tv_action_name.alpha = 0.3f
        }
        // The handler is attached to layout_operation from the inflated layout, not to this view
        // itself.
        this.layout_operation.onClick {
            if (!isHighlight) return@onClick
            listener?.onClick()
        }


    }

    /**
     * 设置按钮图标
     *
     * @param imgResId
     */
    fun setButtonImgRes(imgResId: Int) {
        iv_action_icon.setImageResource(imgResId)
    }

    /**
     * 设置按钮文本内容
     *
     * @param buttonText
     */
    fun setButtonText(buttonText: String) {
        tv_action_name.text = buttonText
    }

    /**
     * 设置是否高亮
     */
    fun setButtonHighlight(isHighlight: Boolean) {
        this.isHighlight = isHighlight
        if (isHighlight) {
            iv_action_icon.alpha = 1.0f
            tv_action_name.alpha = 1.0f
        } else {
            iv_action_icon.alpha = 0.3f
            tv_action_name.alpha = 0.3f
        }

    }

    interface OperationButtonClickListener {
        fun onClick()
    }

}
