/*
 * Turns the inherited photo cropper into a fixed-ratio crop screen for sharing. The bottom line
 * count is read from the intent first, because initCropView uses it to pick heightRatio;
 * addBlockArea then uses heightRatio and the frame that initCropView looked up. Rotation is turned
 * off, the aspect-ratio bar is replaced by confirm and cancel buttons, and once layout has run a
 * rounded overlay is placed just above the crop frame's bottom edge.
 */
package com.renmera.share.sharepic.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.common.business.utils.onClick
import com.renmera.commonui.view.RoundLinearLayout
import com.renmera.photoselector.activity.CropPhotoActivity
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.share.R

class ShareCropPhotoActivity : CropPhotoActivity() {
    companion object {
        /**
         * Intent extra key whose value is read into lineNum; a missing extra gives 0.
         */
        const val BOTTOM_LINE = "bottomLine" // 底部行数
        const val TAG = "ShareCropPhotoActivity"
    }
    var lineNum: Int = 0
    /**
     * Crop height in dp-like units; it sets the target aspect ratio and is converted to pixels
     * again when the overlay is placed.
     */
    var heightRatio: Float = 0.0f
    lateinit var ll_aspect_ratio: ViewGroup
    lateinit var rl_crop_title: ViewGroup
    lateinit var ucrop_frame: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntentValue()
        initCropView()
        addBlockArea()
    }

    override fun needWhiteStatusBar(): Boolean {
        return false
    }

    private fun getIntentValue() {
        lineNum = intent.getIntExtra(BOTTOM_LINE, 0)
    }

    // 清空比例栏并换成确定/取消按钮，隐藏标题栏，禁用旋转，按行数设置裁剪比例
    private fun initCropView() {
        ll_aspect_ratio = findViewById<ViewGroup>(R.id.ll_aspect_ratio)
        rl_crop_title = findViewById<ViewGroup>(R.id.rl_crop_title)
        ucrop_frame = findViewById<ViewGroup>(R.id.ucrop_frame)
        ll_aspect_ratio.removeAllViews()
        rl_crop_title.setVisibility(View.INVISIBLE)
        mGestureCropImageView.setRotateEnabled(false)
        heightRatio = 294f
        // Only the value 2 changes the height, so any other count, 0 included, keeps 294.
        when (lineNum) {
            2 -> heightRatio = 294f + 62
        }
        // Example: with lineNum 2 the height is 294 + 62 = 356, so the ratio is 304 / 356 (about
        // 0.85); otherwise it is 304 / 294 (about 1.03).
        mGestureCropImageView.setTargetAspectRatio(304f / heightRatio)
        // Refits the image to the crop bounds after the ratio change, so the image still covers
        // the new frame.
        mGestureCropImageView.setImageToWrapCropBounds()
        LogUtils.i(
            TAG,
            "ll_aspect_ratio ${ll_aspect_ratio.measuredWidth} ${ll_aspect_ratio.measuredHeight}"
        )
        val bottomView =
            layoutInflater.inflate(R.layout.share_viewgroup_share_crop_photo_bottom, null)
        ll_aspect_ratio.addView(bottomView)
        // 确定按钮：裁剪并保存
        val ctv_bottom_sure = bottomView.findViewById<View>(R.id.ctv_bottom_sure)
        ctv_bottom_sure.onClick {
            cropAndSaveImage()
        }
        // 取消按钮：关闭页面
        val ctv_bottom_cancel = bottomView.findViewById<View>(R.id.ctv_bottom_cancel)
        ctv_bottom_cancel.onClick {
            finish()
        }
    }

    // 在裁剪框上叠加遮挡区域
    private fun addBlockArea() {
        // Posted so the frame's measured size is known; before layout, measuredHeight is 0.
        ucrop_frame.post {
            val w = ucrop_frame.measuredWidth
            val h = ucrop_frame.measuredHeight
            val blockAreaView =
                layoutInflater.inflate(R.layout.share_viewgroup_share_crop_photo_block, null)
            val ucrop_photobox = findViewById<RelativeLayout>(R.id.ucrop_photobox)
            val llp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            var bottomMargin = 0
            var rightMargin = 0
            val leftMargin = DisplayUtil.dip2px(16) + DisplayUtil.dip2px(40)
            DisplayUtil.dip2px(38)
            val height = DisplayUtil.dip2px(152)
            rightMargin = DisplayUtil.dip2px(16) + DisplayUtil.dip2px(40)
            // Ties the overlay to the bottom bar, so bottomMargin is counted from the bar's top
            // edge.
            llp.addRule(RelativeLayout.ABOVE, R.id.ll_aspect_ratio)
            llp.height = height
            llp.rightMargin = rightMargin
            llp.leftMargin = leftMargin
            // Half the leftover frame height plus 6dp puts the overlay 6dp inside the crop box's
            // lower edge. Example: at density 3 with h = 1000 px, (1000 - 882) / 2 + 18 = 77 px.
            bottomMargin = (DisplayUtil.dip2px(6) + (h - DisplayUtil.dip2px(heightRatio)) / 2).toInt()
            llp.bottomMargin = bottomMargin
            ucrop_photobox.addView(blockAreaView, llp)
            val rll_block_area = blockAreaView.findViewById<RoundLinearLayout>(R.id.rll_block_area)
            rll_block_area.setRadius(DisplayUtil.dip2px(12))
        }
    }
}
