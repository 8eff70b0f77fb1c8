/*
 * Inflates a QR code card and can switch it from the look defined in its layout to a colored theme
 * with white text and a white logo. Callers pick the look by passing one of the companion style
 * constants to setThemeStyle.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.renmera.share.R
import kotlinx.android.synthetic.main.share_qrcode_view_v2.view.*

class ShareQrCodeViewV2 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.share_qrcode_view_v2, this)
    }

    // The white style returns without changes, so once the theme has been applied, passing
    // VIEW_WHITE_STYLE does not restore the original colors. Any value other than the two
    // constants is ignored.
    fun setThemeStyle(style: Int) {
        when (style) {
            VIEW_WHITE_STYLE -> {
                return
            }
            VIEW_THEME_COLOR_STYLE -> {
                setTheme()
            }
        }
    }

    private fun setTheme() {
        // 修改背景颜色
        qr_bg.setBackgroundColor(Color.parseColor("#FF5A20"))
        // 文字颜色
        qr_desc_1.setTextColor(Color.WHITE)
        qr_desc_2.setTextColor(Color.WHITE)
        // logo图
        qr_logo_iv.setImageResource(R.mipmap.share_icon_share_white_logo)
    }

    companion object {
        const val VIEW_WHITE_STYLE = 0
        const val VIEW_THEME_COLOR_STYLE = 1
    }

}
