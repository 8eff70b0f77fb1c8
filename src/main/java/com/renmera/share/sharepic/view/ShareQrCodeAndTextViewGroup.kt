/*
 * Inflates a layout that holds a QR code area and can recolor it. setViewStyle keeps the inflated
 * look for VIEW_WHITE_STYLE and any value it does not know. For VIEW_THEME_COLOR_STYLE it paints
 * the body, tints the top image and fills the QR area, all with one shared color.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.renmera.commonui.utils.ColorUtils
import com.renmera.share.R
import kotlinx.android.synthetic.main.share_qrcode_viewgroup.view.*

class ShareQrCodeAndTextViewGroup @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        // 白色样式
        const val VIEW_WHITE_STYLE = 0
        // 主题色样式
        const val VIEW_THEME_COLOR_STYLE = 1
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.share_qrcode_viewgroup, this)
    }

    /**
     * 设置顶部样式
     * 1：主题色
     * 其他：白色
     */
    fun setViewStyle(style: Int) {
        when (style) {
            VIEW_WHITE_STYLE -> {
            }
            VIEW_THEME_COLOR_STYLE -> {
                changeThemeColor()
            }
        }
    }

    /**
     * 修改主题色
     */
    private fun changeThemeColor() {
        // All three views get the same color. A later call with the white style does not undo
        // this, because that branch does nothing.
        v_sqvg_body.setBackgroundColor(Color.parseColor("#F7F8FC"))
        ColorUtils.setTint(iv_sqvg_top, Color.parseColor("#F7F8FC"))
        l_qrcode.setBackgroundColor(Color.parseColor("#F7F8FC"))
    }

}
