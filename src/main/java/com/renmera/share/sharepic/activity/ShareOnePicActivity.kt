/*
 * Shows a share page with one picture card, set up from intent extras. addPicCardContent sets the
 * page title and the club-share option, and builds the QR code bean only when the default-area
 * flag is true and all three QR strings are non-empty. getShareCodeBean reports that bean, so it
 * is null until addPicCardContent has run. The image loads asynchronously. On completion it is
 * sized to the screen width minus 50dp, keeping its aspect ratio, and the card gets 25dp side
 * margins to match.
 */
package com.renmera.share.sharepic.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.common.business.base.BaseActivity
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.share.R
import com.renmera.share.sharepic.bean.ShareCodeBean

class ShareOnePicActivity : SharePicBaseActivity() {

    /**
     * Stays null unless the QR extras pass the check in addPicCardContent.
     */
    var codeBean: ShareCodeBean? = null

    override fun getShareCodeBean(): ShareCodeBean? {
        return codeBean
    }

    override fun setThemeColor(): Int {
        return Color.parseColor("#FF322D46")
    }

    override fun addPicCardContent(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.share_one_pic, null)

        intent?.apply {
            var pageTitle = extras?.getString("pageTitle")
            pageTitle?.apply {
                setPageTitle(this)
            }
            // Defaults to true when the key is missing, so club sharing is offered unless a caller
            // turns it off.
            var isSupportClubShare = extras?.getBoolean("isSupportClubShare", true)
            isSupportClubShare?.apply {
                needPostFeedShareOption(this)
            }

            val qrTitle = extras?.getString("qrTitle")
            val qrSubTitle = extras?.getString("qrSubTitle")
            val qrUrl = extras?.getString("qrUrl")
            val imageUrl = extras?.getString("imageUrl")
            val isUseDefaultQRArea = extras?.getBoolean("useDefaultQRArea", false)
            isUseDefaultQRArea!!
            if (isUseDefaultQRArea == true && !TextUtils.isEmpty(qrTitle) && !TextUtils.isEmpty(qrSubTitle) && !TextUtils.isEmpty(qrUrl)) {
                codeBean = ShareCodeBean(qrTitle.toString(), qrSubTitle.toString(), qrUrl.toString())
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                val imageView = view.findViewById<ImageView>(R.id.iv)
                SimpleImgLoadUtil.loadBitmap(imageUrl, object : SimpleImgLoadUtil.BitmapListener{
                    override fun onError() {
                        LogUtils.d(BaseActivity.TAG, "onError")
                    }

                    override fun onComplete(bitmap: Bitmap) {
                        var params = imageView.layoutParams;
                        // Height keeps the bitmap's aspect ratio. Example: display width 1080,
                        // 50dp = 150 px, and an 800x600 bitmap give 930 * 600 / 800 = 697 px.
                        var height = (DisplayUtil.getDisplayWidth()-DisplayUtil.dip2px(50))*bitmap.height/bitmap.width
                        setCardImgHeight(height)
                        params.height = height
                        imageView.layoutParams = params
                        imageView.setImageBitmap(bitmap)

                        // Drops the compat padding so the card edges line up with the 25dp margins
                        // below.
                        cardView.useCompatPadding = false
                        var layoutParams = cardView.layoutParams
                        var linearLayoutParams = if (layoutParams is LinearLayout.LayoutParams){layoutParams } else null
                        // Two 25dp margins make up the 50dp taken from the display width when the
                        // image height was computed.
                        linearLayoutParams?.leftMargin=DisplayUtil.dip2px(25)
                        linearLayoutParams?.rightMargin=DisplayUtil.dip2px(25)
                        cardView.layoutParams = linearLayoutParams
                    }
                })
            }
        }

        hideBottomSwitchPic()
        hideTopSwitchPic()
        return view
    }

    override fun getShareTitle(): String {
        return "分享"
    }

}
