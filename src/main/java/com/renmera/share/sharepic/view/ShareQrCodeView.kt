/*
 * Shows a share card with a title, a square QR code bitmap and a logo image fetched over the
 * network. The layout is inflated once in init. After that, setData fills the title, QR and logo
 * views from that layout, falling back to the app download address when no QR text is given.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.common.business.utils.ImgUtils
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.share.R
import com.renmera.share.config.ShareConfig
import com.renmera.share.util.QrCodeUtil
import kotlinx.android.synthetic.main.share_qrcodeview.view.*

class ShareQrCodeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    // Read from ShareConfig when each view is built, and used twice: as setData's default argument
    // and as the fallback when an empty or null string is passed.
    private val DEFAULT_QR_CODE_URL = ShareConfig.APP_DOWNLOAD_URL;

    init {
        LayoutInflater.from(context).inflate(R.layout.share_qrcodeview, this)
    }

    fun setData(title: String, qrcodeString: String? = DEFAULT_QR_CODE_URL) {
        tv_title.text = title
        // 29 dp is converted to pixels and passed as both size arguments, so the requested bitmap
        // is square.
        val LOGO_SIZE = 29
        if (!TextUtils.isEmpty(qrcodeString)) {
            val qrcodeBm = QrCodeUtil.createQRCode(qrcodeString, DisplayUtil.dip2px(LOGO_SIZE), DisplayUtil.dip2px(LOGO_SIZE))
            // If no bitmap comes back, the QR view keeps whatever image it already showed.
            if (null != qrcodeBm) {
                iv_qrcode.setImageBitmap(qrcodeBm)
            }
            // The logo is loaded only on this branch, so with an empty or null string the logo
            // view is left untouched.
            Glide
                    .with(iv_logo)
                    .load(ImgUtils.replaceUrlQNToHS("https://img.company.example/ic_logo_exercise.png"))
                    .into(iv_logo)
        } else {
            val qrcodeBm = QrCodeUtil.createQRCode(DEFAULT_QR_CODE_URL, DisplayUtil.dip2px(LOGO_SIZE), DisplayUtil.dip2px(LOGO_SIZE))
            if (null != qrcodeBm) {
                iv_qrcode.setImageBitmap(qrcodeBm)
            }
        }
    }

}
