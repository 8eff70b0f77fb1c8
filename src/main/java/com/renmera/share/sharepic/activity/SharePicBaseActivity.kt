/*
 * Builds a shareable picture card on top of BaseActivity. Subclasses supply the card content,
 * title, theme color and optional QR-code data, and this class places that content in a fixed
 * layout, sizes it to the screen, and lets the user swap the background from a server refresh, the
 * camera or the photo picker. When a share channel is tapped, the scroll view is captured to a
 * bitmap and may be merged with a rendered QR-code strip. The result is then saved to the album,
 * shared through UMeng ShareAction, or passed to the post-feed route. Share outcomes are posted as
 * ShareEvent objects on the BusProvider bus, and every view helper needs onCreate's setContentView
 * to have run.
 */
package com.renmera.share.sharepic.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.common.business.api.ApiInfoForJsonRpc
import com.common.business.api.RequestParamsHelper
import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.manager.UserInfoManager
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.common.business.photoselector.helper.PhotoAssist
import com.common.business.router.RouterHelper
import com.common.business.utils.permission.LKActionUtil
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.image.IImage
import com.renmera.commonui.view.CustomPopupWindow
import com.renmera.commonui.view.LKNavigationBar
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.factory.HttpFactory
import com.renmera.photoselector.adapter.AlbumMediaAdapter
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.ImageUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.share.R
import com.renmera.share.event.ShareEvent
import com.renmera.share.sharepic.bean.FeedBean
import com.renmera.share.sharepic.bean.ShareBgImgResponse
import com.renmera.share.sharepic.bean.ShareCodeBean
import com.renmera.share.sharepic.util.BitmapUtil
import com.renmera.share.sharepic.util.SharePicUtil
import com.renmera.share.sharepic.util.VirtualBarUtil
import com.renmera.share.sharepic.view.LKShareView
import com.renmera.share.util.QrCodeUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import java.io.File

import okhttp3.Call

/**
 * Description:
 * 分享类的Base Activity
 */
abstract class SharePicBaseActivity : BaseActivity(), LKShareView.OnShareItemClickListener {

    //判断是拍照还是从相册选图
    val REQUEST_CODE_PHOTO_ALBUM = 1
    /**
     * The camera code is 0 and the album code is 1. onActivityResult tells the two results apart
     * only by these values, so they must stay distinct.
     */
    var REQUEST_CODE_CAREMA = 0
        private set

    /**
     * Holds the most recent scroll-view capture made in itemClick, or null if that capture failed.
     */
    var bitmap: Bitmap? = null
    /**
     * Set through setPostFeed. When present, postFeed copies its topic id and name into the route
     * bundle.
     */
    var feedBean: FeedBean? = null
    /**
     * When non-null, every new background (server refresh, album pick, camera shot) goes to this
     * callback as a URL or path, and the card's own image view is left untouched.
     */
    var replacePicCallback: ReplacePicCallback? = null
    /**
     * File chosen just before the camera is launched. dealFromCarema reads it, and may recompress
     * it, when the result returns.
     */
    var cameraFile: File? = null
    /**
     * Created on the first tap of the exchange-pic row and reused for later taps.
     */
    private var popupWindow: CustomPopupWindow? = null
    /**
     * Serves as the placeholder while the next refreshed background loads, then is replaced by the
     * loaded drawable. setCurrentBgDrawable can seed it.
     */
    private var currentDrawable: Drawable? = null
    /** 跳转过来的intent  */
    private var mSourceIntent: Intent? = null

    /**
     * 实现带背景图片的分享界面
     */
    protected abstract fun addPicCardContent(): View
    /**
     * 获取分享的标题
     */
    abstract fun getShareTitle(): String
    /**
     * 返回界面的主题色
     */
    abstract fun setThemeColor(): Int

    /**
     * 获取到二维码相关数据bean
     */
    abstract fun getShareCodeBean(): ShareCodeBean?

    val shareListener: UMShareListener = object : UMShareListener {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            // Besides the toast, the platform goes out in a ShareSuccess event so bus subscribers
            // can react.
            ToastUtil.showShort("分享成功")
            val shareSuccess = ShareEvent.ShareSuccess(platform)
            BusProvider.getInstance().post(shareSuccess)
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败的回调
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            // The throwable is not forwarded; the event carries only the platform and a fixed
            // message.
            ToastUtil.showShort("分享失败")
            val shareFail = ShareEvent.ShareFailed(platform, "分享失败")
            BusProvider.getInstance().post(shareFail)
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        override fun onCancel(platform: SHARE_MEDIA?) {
            // A cancel is posted with the same ShareFailed type as an error and differs only in
            // its message string.
            ToastUtil.showShort("分享取消")
            val shareFail = ShareEvent.ShareFailed(platform, "分享取消")
            BusProvider.getInstance().post(shareFail)
        }
    }

    override fun needWhiteStatusBar(): Boolean {
        return false
    }

    /**
     * initView calls addPicCardContent, getShareTitle, setThemeColor and showFeedOptionShareButton
     * from here, so subclasses must be able to answer them when onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_act_pic_base)
        initView()
        initClick()
    }

    /**
     * An empty title returns early and keeps the title initView set from getShareTitle.
     */
    fun setPageTitle(pageTitle: String) {
        if (TextUtils.isEmpty(pageTitle)) {
            return
        }

        val navbar: LKNavigationBar? = findViewById(R.id.navbar)
        navbar?.let {
            it.setTitle(pageTitle)
        }
    }
    /**
     * 是否显示发布到动态的分享按钮
     *
     * @return true 显示，false 不显示
     */
    open fun showFeedOptionShareButton(): Boolean {
        return true
    }

    /**
     * 点击分享的ICON之后，分享之前调用
     */
    open fun beforeShareItemClick(channelName: String) {}

    /**
     * 点击分享的ICON之后，分享之后调用
     */
    open fun afterShareItemClick(channelName: String) {}

    /**
     * 设置阴影
     *
     * @param needShadow 为false时不要阴影
     */
    fun needShadow(needShadow: Boolean) {
        // Only false changes anything; passing true leaves the current shadow and radius as they
        // are.
        if (!needShadow) {
            cardView.setUseCompatPadding(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardView.elevation = 0f
            }
            cardView.radius = 0f

            val layoutParams = cardView.layoutParams
            // The margins are set only when the card sits in a LinearLayout; with any other parent
            // type the cast gives null.
            val linearLayoutParams: LinearLayout.LayoutParams? =
                    if (layoutParams is LinearLayout.LayoutParams) layoutParams else null
            linearLayoutParams?.leftMargin = DisplayUtil.dip2px(24)
            linearLayoutParams?.rightMargin = DisplayUtil.dip2px(24)
            cardView.layoutParams = linearLayoutParams
            cardView.setBackgroundResource(R.drawable.share_bg_white_card)
            // The scroll view gets the same white background, so the captured area matches the
            // flat card.
            findViewById<ScrollView>(R.id.scrollview).setBackgroundResource(R.drawable.share_bg_white_card)
        }
    }

    /**
     * 需要Feed道分享
     * @param needPostFeedOption 是否需要到帖不动态的跳转按钮
     */
    fun needPostFeedShareOption(needPostFeedOption: Boolean) {
        // Can be called after onCreate to override the first choice made from
        // showFeedOptionShareButton.
        findViewById<LKShareView>(R.id.shareview)?.let {
            it.showFeedOption(needPostFeedOption)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * The content container is cleared before the subclass card is added, so it holds only that
     * one view. setContentMaxHeight then arms the sizing listeners.
     */
    private fun initView() {
        findViewById<LKNavigationBar>(R.id.navbar).setTitle(getShareTitle())
        findViewById<LKNavigationBar>(R.id.navbar).setBarColor(Color.TRANSPARENT)
        findViewById<LKNavigationBar>(R.id.navbar).setLineColor(Color.TRANSPARENT)
        findViewById<LKNavigationBar>(R.id.navbar).setLeftIcon(R.mipmap.common_resources_navbar_back_white)
        findViewById<LKNavigationBar>(R.id.navbar).setTitleColor(Color.WHITE)
        findViewById<LKShareView>(R.id.shareview).showFeedOption(showFeedOptionShareButton())
        findViewById<LKShareView>(R.id.shareview).setOnShareItemClickListener(this)
        findViewById<LinearLayout>(R.id.ll_content).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_content).addView(addPicCardContent())
        findViewById<ConstraintLayout>(R.id.fl_root).setBackgroundColor(setThemeColor())

        setContentMaxHeight()
    }

    /**
     * With a bean, the strip is INVISIBLE, so it keeps its layout space and can still be captured
     * by getCacheBitmapFromView while staying off screen. With null, it is GONE,
     * getCacheBitmapFromView returns null, and getShareBitmap shares the plain capture.
     */
    private fun setQrcodeInfo() {
        val shareCodeBean = getShareCodeBean()
        if (shareCodeBean != null){
            findViewById<ConstraintLayout>(R.id.ll_qrcode).visibility = View.INVISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.ll_qrcode).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_share_title).text = shareCodeBean?.title
        findViewById<TextView>(R.id.tv_share_subtitle).text = shareCodeBean?.subtitle
        // The QR bitmap is 42dp square. If createQRCode returns null, iv_code keeps whatever image
        // it had.
        val bmp =  QrCodeUtil.createQRCode(shareCodeBean?.qrcode,DisplayUtil.dip2px(42),DisplayUtil.dip2px(42))
        bmp?.let {
            findViewById<ImageView>(R.id.iv_code).setImageBitmap(bmp)
        }
    }

    /**
     * Arms the pre-draw sizing listeners again before fixing ll_content to the given pixel height,
     * so the top margin and scroll height are recomputed on the next draw.
     */
    fun setCardImgHeight(height: Int) {
        setContentMaxHeight()
        val layoutParam = findViewById<LinearLayout>(R.id.ll_content).layoutParams
        layoutParam.height = height
        findViewById<LinearLayout>(R.id.ll_content).layoutParams = layoutParam
    }

    /***
     * 向上整体移动
     */
    private fun setContentMaxHeight() {
        val statusBarHeight = SharePicUtil.getStatusBarHeight(this)
        val bottomStatusHeight = VirtualBarUtil.getBottomStatusHeight(this)
        LogUtils.d("565656", "底部虚拟按键的高度:$bottomStatusHeight")
        // Space left for the card: screen height minus 90dp and 48dp of fixed chrome, the status
        // bar and the bottom virtual-key bar. Example: a 1920px display at 3x density with a 72px
        // status bar and no key bar gives 1920 - 270 - 144 - 72 = 1434px.
        val cardMaxHeight = (DisplayUtil.getDisplayHeight() - DisplayUtil.dip2px(90)
                - DisplayUtil.dip2px(48) - statusBarHeight - bottomStatusHeight)

        // Each listener removes itself on its first pre-draw, so it reads heights once after
        // layout and leaves later frames alone; returning true lets that frame draw.
        totalContentContainer.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // 当布局的状态或者控件的可见性发生改变回调的接口
                        totalContentContainer.viewTreeObserver.removeOnPreDrawListener(this)
                        val height = totalContentContainer.height
                        val totalyRemainHeight = cardMaxHeight
                        val layoutParams = totalContentContainer.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.topToBottom = R.id.ll_navbar
                        // If the container is at least cardMaxHeight tall, topMargin works out to
                        // 0. Otherwise it is half the leftover space. Example: with 1434px
                        // available and a 1000px container, the margin is (1434 - 1000) / 2 =
                        // 217px.
                        if (totalyRemainHeight <= height && (totalyRemainHeight <= height || totalyRemainHeight - height >= DisplayUtil.dip2px(50))) {
                            layoutParams.topMargin = (totalyRemainHeight - cardMaxHeight) / 2
                        } else {
                            layoutParams.topMargin = (totalyRemainHeight - height) / 2
                        }

                        // A margin of 3dp or less, including the 0 from a tall container, becomes
                        // 3dp when a switch-picture row shows and 12dp when none does.
                        if (layoutParams.topMargin <= DisplayUtil.dip2px(3)) {
                            if (hasSwitchPicButtons()) {
                                layoutParams.topMargin = DisplayUtil.dip2px(3)
                            } else {
                                layoutParams.topMargin = DisplayUtil.dip2px(12)
                            }
                        }
                        totalContentContainer.layoutParams = layoutParams
                        LogUtils.d(TAG, "getTotalContentContainer() height:" + height)
                        LogUtils.d(TAG, "totalyRemainHeight:" + totalyRemainHeight)
                        LogUtils.d(TAG, "cardMaxHeight:" + cardMaxHeight)
                        return true
                    }
                })

        findViewById<LinearLayout>(R.id.ll_content).viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // 当布局的状态或者控件的可见性发生改变回调的接口
                        findViewById<LinearLayout>(R.id.ll_content).viewTreeObserver.removeOnPreDrawListener(this)
                        val height = findViewById<LinearLayout>(R.id.ll_content).height
                        LogUtils.d(TAG, "ll_content height:" + height)
                        val totalyRemainHeight = cardMaxHeight
                        // The scroll view gets a fixed height when the content is taller than the
                        // space or leaves under 35dp spare. Example at 3x density with 1434px
                        // available: content of 1400px leaves 34px, less than 105px, so the height
                        // becomes 1434px, or 1434 - 75 = 1359px with switch rows.
                        if (height > totalyRemainHeight || totalyRemainHeight - height < DisplayUtil.dip2px(35)) {
                            val layoutParams = findViewById<ScrollView>(R.id.scrollview).layoutParams
                            if (!hasSwitchPicButtons()) {
                                layoutParams.height = totalyRemainHeight
                            } else {
                                layoutParams.height = totalyRemainHeight - DisplayUtil.dip2px(25)
                            }
                            findViewById<ScrollView>(R.id.scrollview).layoutParams = layoutParams
                        }
                        return true
                    }
                })
    }

    /**
     * Only GONE counts as hidden, which is what hideTopSwitchPic and hideBottomSwitchPic set; an
     * INVISIBLE row still counts as present.
     */
    fun hasSwitchPicButtons(): Boolean {
        return findViewById<LinearLayout>(R.id.ll_exchange_pic).visibility != View.GONE ||
                findViewById<LinearLayout>(R.id.ll_change_bg).visibility != View.GONE
    }

    fun setPostFeed(feedBean: FeedBean) {
        this.feedBean = feedBean
    }


    fun setPicCallback(replacePicCallback: ReplacePicCallback) {
        this.replacePicCallback = replacePicCallback
    }

    fun setCurrentBgDrawable(currentDrawable: Drawable?) {
        this.currentDrawable = currentDrawable
    }

    /**
     * ll_change_bg fetches a new server image. ll_exchange_pic opens a popup anchored on the
     * background view, and itemsOnClick handles its choices.
     */
    private fun initClick() {
        findViewById<LinearLayout>(R.id.ll_change_bg).setOnClickListener {
            //更换背景
            refreshBgPic()
        }
        findViewById<LinearLayout>(R.id.ll_exchange_pic).setOnClickListener {
            //拍照或者相册
            if (popupWindow == null) {
                popupWindow = CustomPopupWindow(this, itemsOnClick, 3)
            }

            popupWindow?.showPopupWindow(getBgImageView())
        }
    }

    /**
     * 刷新背景图
     */
    private fun refreshBgPic() {
        // Sends the request built by getBgCard and hands the returned Call to pend.
        pend(getBgCard(object : ApiRequestCallBack<ShareBgImgResponse>() {

            override fun onSuccess(apiResponse: ShareBgImgResponse) {

                // With a callback set, only the response's image URL, possibly null, is passed on
                // and nothing is loaded here.
                if (replacePicCallback != null) {
                    if (replacePicCallback != null) {
                        replacePicCallback!!.picCallback(apiResponse.data?.imgUrl)
                    }
                    return
                }

                // The URL is resolved at LARGE size and loaded with currentDrawable as the
                // placeholder; on failure the shown image stays as it was.
                SimpleImgLoadUtil.loadImgWithListenerAndHolder(getBgImageView(),
                        SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, apiResponse.data?.imgUrl),
                        currentDrawable, object : SimpleImgLoadUtil.LoadResultListener {
                    override fun success(drawable: Drawable) {
                        getBgImageView().setImageDrawable(drawable)
                        currentDrawable = drawable
                    }

                    override fun fail() {

                    }
                })
            }
        }))
    }


    /**
     * The popup is dismissed first. tv_popup1 starts the camera writing to a fresh file kept in
     * cameraFile; tv_popup2 opens the selector limited to one photo with the compress flag set to
     * 1. Any other id only dismisses.
     */
    var itemsOnClick: View.OnClickListener = View.OnClickListener { v ->
        popupWindow?.dismiss()
        when (v.id) {
            R.id.tv_popup1 -> {
                cameraFile = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName())
                LKActionUtil.goToCamera(this@SharePicBaseActivity, cameraFile, REQUEST_CODE_CAREMA)
            }
            R.id.tv_popup2 //从相册选择
            -> {
                val bundle = Bundle()
                bundle.putInt("photoNum", 1)
                bundle.putInt("compress", 1)
                LKActionUtil.goToPhotoSelectActivity(this@SharePicBaseActivity, bundle, REQUEST_CODE_PHOTO_ALBUM)
            }
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancel, are ignored, as are request codes other than
     * 0 and 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAREMA) {
                dealFromCarema(data)
            } else if (requestCode == REQUEST_CODE_PHOTO_ALBUM) {
                dealFromPhotoAlbum()
            }
        }
    }

    /**
     * The selection comes from the static AlbumMediaAdapter.mSelectedImage list, not from the
     * result intent, and only its first entry is used; an empty list does nothing. The callback
     * gets the path before the empty-string check below.
     */
    fun dealFromPhotoAlbum() {
        if (AlbumMediaAdapter.mSelectedImage != null && AlbumMediaAdapter.mSelectedImage.size != 0) {
            if (AlbumMediaAdapter.mSelectedImage != null && AlbumMediaAdapter.mSelectedImage.size != 0) {
                val choicePath = AlbumMediaAdapter.mSelectedImage[0]
                if (replacePicCallback != null) {
                    if (replacePicCallback != null) {
                        replacePicCallback!!.picCallback(choicePath)
                    }
                    return
                }
                if (TextUtils.isEmpty(choicePath)) {
                    return
                }
                SimpleImgLoadUtil.loadImg(getBgImageView(),
                        SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, choicePath))
            }
        }
    }

    /**
     * The result intent is not read; the photo is taken from cameraFile, and nothing happens when
     * that is null.
     */
    fun dealFromCarema(data: Intent?) {
        if (cameraFile != null) {
            val path = if (cameraFile == null) null else cameraFile!!.path
            var bitmap: Bitmap? = null
            var quality = 100
            // Files at or under 200 by ImageUtils.getImageLength are decoded as taken. Larger ones
            // are recompressed over the same path at quality 90, 80, 70 and so on until under the
            // limit or quality reaches 0, so the original shot is overwritten.
            if (ImageUtils.getImageLength(path) <= 200L) {
                bitmap = BitmapFactory.decodeFile(path)
            } else {
                // The bitmap is decoded after every pass, so it always holds the latest
                // compression. At most ten passes run, the last at quality 0.
                while (quality > 0 && ImageUtils.getImageLength(path) > 200L) {
                    quality -= 10
                    ImageUtils.compress(path, path, 0.5, quality)
                    bitmap = BitmapFactory.decodeFile(path)
                }
            }
            // The callback receives the file path; without a callback the decoded bitmap is shown
            // directly. The media-scan broadcast below runs in both cases.
            if (replacePicCallback != null) {
                replacePicCallback!!.picCallback(path)
            } else {
                getBgImageView().setImageBitmap(bitmap)
            }
            //更新相册
            val uri = Uri.fromFile(cameraFile)
            LogUtils.d(TAG, "uri:$uri")
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        }
    }

    /**
     * 点击分享渠道
     */
    override fun itemClick(shareItemBean: LKShareView.ShareItemBean) {
        // For every channel except POST_FEED, the card is flattened before capture: card radius 0,
        // only the top background corners rounded at 8dp, and a different mask. resetCornerRadius
        // restores the look during save or share. If the capture returns null, neither the channel
        // action nor afterShareItemClick runs.
        beforeShareItemClick(shareItemBean.channelName)
        /**
         * 不是在分享到动态的时候
         */
        if (LKShareView.POST_FEED != shareItemBean.channelName) {
            //圆角去掉
            cardView.radius = 0f
            getBgImageView().setCornerRadius(DisplayUtil.dip2px(8).toFloat(), DisplayUtil.dip2px(8).toFloat(), 0f, 0f)
            findViewById<View>(R.id.exercise_today_bg_mask_img).setBackgroundResource(R.drawable.share_bg_mask_black20_new)
        }
        val bitmap = SharePicUtil.getBitmapByshotScrollView(findViewById<ScrollView>(R.id.scrollview), 1f)
        this.bitmap = bitmap
        if (bitmap == null) {
            return
        }
        // A channel name not matched here does nothing, but afterShareItemClick still runs for it.
        when (shareItemBean.channelName) {
            LKShareView.SAVE_PIC -> saveToPic(bitmap)
            LKShareView.WEIXIN -> shareToWX(bitmap)
            LKShareView.WEIXIN_CIRCLE -> shareToWXCircle(bitmap)
            LKShareView.POST_FEED -> postFeed(bitmap)
        }
        afterShareItemClick(shareItemBean.channelName)
    }


    /**
     * 保存到本地相册
     */
    fun saveToPic(bitmap: Bitmap?) {
        // The QR strip is merged only once storage permission is granted, through getShareBitmap.
        // On denial, the settings dialog appears only when the permission is permanently denied.
        LkPermissionManager.requestPermission(this,
                object : LkPermissionManager.PermissionResultCallBack {
                    override fun onGranted(permissions: MutableList<String>) {
                        val shareBitmap = this@SharePicBaseActivity.getShareBitmap(bitmap)
                        if (shareBitmap != null) {
                            SharePicUtil.savePicToPhotoAlbum(this@SharePicBaseActivity, shareBitmap)
                            ToastUtil.showShort("图片已保存到相册")
                        }
                        resetCornerRadius()
                    }

                    override fun onDenied(permissions: MutableList<String>) {
                        if (LkPermissionManager.hasAlwaysDeniedPermission(this@SharePicBaseActivity, *LKPermissionConstant.STORAGE)) {
                            LkPermissionManager.showSettingDialog(this@SharePicBaseActivity, "为了您正常使用示例应用，需要您授权我们读取存储权限。")
                            return
                        }
                    }
                }, *LKPermissionConstant.STORAGE)
    }

    /**
     * 发动态
     */
    private fun postFeed(bitmap: Bitmap?) {
        // The capture is written to a temp directory and its path is sent as externalPicPath. This
        // image is the raw capture, without getShareBitmap's QR merge. Topic fields are added only
        // when feedBean and its feedTopicBean are both non-null.
        var path: String? = null
        if (bitmap != null) {
            path = SharePicUtil.savePicToPhotoToTempDir(this, bitmap)
        }
        val bundle = Bundle()
        if (feedBean != null) {
            val topicId = if (feedBean != null && feedBean!!.feedTopicBean != null) this.feedBean!!.feedTopicBean.topicId else null
            bundle.putString("topicId", topicId)
            val topicName = if (feedBean != null && feedBean!!.feedTopicBean != null) this.feedBean!!.feedTopicBean.topicName else null
            bundle.putString("topicName", topicName)
        }
        bundle.putString("externalPicPath", path)
        RouterHelper.goRouter(this, "/club/postFeed", bundle)
    }

    /**
     * 分享到微信圈
     */
    private fun shareToWXCircle(bitmap: Bitmap) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
    }

    /**
     * 分享到微信
     */
    private fun shareToWX(bitmap: Bitmap) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN)
    }


    /**
     * 执行分享
     * @param bitmap 图片
     * @param platform 分享平台 微信 微信朋友圈
     */
    private fun sharePlatfrom(bitmap: Bitmap, platform: SHARE_MEDIA) {
        // On grant the share goes ahead; on any denial the storage settings dialog is shown.
        LkPermissionManager.requestPermission(this,
                object : LkPermissionManager.PermissionResultCallBack {
                    override fun onGranted(permissions: MutableList<String>?) {
                        applyPermissionThenShare(bitmap, platform)
                    }

                    override fun onDenied(permissions: MutableList<String>?) {
                        LkPermissionManager.showStoragePerssionSettingDialog(this@SharePicBaseActivity)
                    }
                }, *LKPermissionConstant.SHARE_PERMISSION)

    }

    /**
     * Corners are restored before getShareBitmap renders the QR strip. The image serves as its own
     * thumbnail, and shareListener receives the outcome.
     */
    private fun applyPermissionThenShare(bitmap: Bitmap, platform: SHARE_MEDIA) {
        resetCornerRadius()
        val shareBitmap = getShareBitmap(bitmap)
        val image = UMImage(this, shareBitmap)
        image.setThumb(image)
        ShareAction(this)
                .setPlatform(platform)
                .setCallback(shareListener)
                .withMedia(image)
                .share()
    }

    /**
     * shareBitmap 不带二维码的图片
     * qrBmp 二维码截图
     * 带二维码的图片
     */
    private fun getShareBitmap(bitmap: Bitmap?): Bitmap? {
        // setQrcodeInfo must run first so the strip's visibility and text match the current bean.
        // When the strip is GONE, qrBmp is null and the input bitmap is returned as is; otherwise
        // BitmapUtil.mergeBitmap combines the two.
        setQrcodeInfo()
        val qrBmp = getCacheBitmapFromView(findViewById<ConstraintLayout>(R.id.ll_qrcode))
        if (qrBmp != null) {
            return BitmapUtil.mergeBitmap(bitmap, qrBmp)
        }
        return bitmap
    }

    /**
     * Undoes itemClick's flattening: all background corners and the card radius go back to 8dp,
     * and the original mask drawable returns.
     */
    private fun resetCornerRadius() {
        getBgImageView().setCornerRadius(DisplayUtil.dip2px(8).toFloat())
        findViewById<View>(R.id.exercise_today_bg_mask_img).setBackgroundResource(R.drawable.share_bg_mask_black20)
        cardView.radius = DisplayUtil.dip2px(8).toFloat()
    }

    fun getBgImageView(): RoundedImageView {
        return findViewById(R.id.iv_bg)
    }

    /***
     * 获取遮罩层
     *
     * @return
     */
    fun getMaskView(): View {
        return findViewById(R.id.exercise_today_bg_mask_img)
    }

    /**
     * These getters call findViewById on every read, so they work only after setContentView.
     */
    val cardView: CardView
        get() = findViewById(R.id.fl_scroll)

    val totalContentContainer: LinearLayout
        get() = findViewById(R.id.ll_center_content)

    /**
     * 显示分享卡片的阴影以及圆角
     */
    fun showCardViewFeature() {
        // Gives the card an 8dp radius, 10dp elevation and 11dp side margins, and clears the outer
        // container's side margins. The casts throw if either parent changes layout type.
        cardView?.setUseCompatPadding(false)
        cardView?.setRadius(DisplayUtil.dip2px(8).toFloat())
        cardView?.setCardElevation(DisplayUtil.dip2px(10).toFloat())


        (cardView?.layoutParams as LinearLayout.LayoutParams).apply {
            leftMargin = DisplayUtil.dip2px(11)
            rightMargin = this.leftMargin
            cardView.layoutParams = this
        }

        (findViewById<LinearLayout>(R.id.ll_center_content)?.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftMargin = 0
            rightMargin = leftMargin
            totalContentContainer?.layoutParams = this
        }
    }

    /**
     * 控制分享卡片的阴影以及圆角的样式
     *
     * @param leftMargin
     * @param rightMargin
     */
    fun removeCardViewFeature(leftMargin: Int, rightMargin: Int) {
        // The reverse of showCardViewFeature: the card loses radius, elevation and margins, and
        // the given margins move to the outer container.
        cardView?.setUseCompatPadding(false)
        cardView?.setRadius(0f)
        cardView?.setCardElevation(0f)

        (cardView?.layoutParams as LinearLayout.LayoutParams).apply {
            this.leftMargin = 0
            this.rightMargin = 0
            cardView.layoutParams = this
        }

        (findViewById<LinearLayout>(R.id.ll_center_content)?.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.leftMargin = leftMargin
            this.rightMargin = rightMargin
            totalContentContainer?.layoutParams = this
        }
    }

    /**
     * 移除背景图和遮罩
     */
    fun removeBgImageAndMask() {
        // Hides both the mask and the background image so the card shows only its content.
        getMaskView().visibility = View.GONE
        getBgImageView().visibility = View.GONE
    }

    /*** 隐藏 上 背景图切换**/
    fun hideTopSwitchPic() {
        findViewById<LinearLayout>(R.id.ll_exchange_pic).visibility = View.GONE
    }

    /***  隐藏 下 切换**/
    fun hideBottomSwitchPic() {
        findViewById<LinearLayout>(R.id.ll_change_bg).visibility = View.GONE
    }

    /**
     * 刷新背景图
     *
     * @param callBack
     */
    fun getBgCard(callBack: ApiRequestCallBack<*>): Call {
        // The user id comes from UserInfoManager, and the !! throws if no user info is loaded. The
        // request names the remote service, method refreshImg and version v2, and the callback
        // receives the parsed response.
        val userInfoBean: UserInfoBean? = UserInfoManager.getInstance().getUserInfo()
        val params: Map<String, Any?> = RequestParamsHelper.builder().userId(userInfoBean!!.getUser_id())
                .build()

        val apiInfoForJsonRpc = ApiInfoForJsonRpc("com.lanvivia.motiondata.api.front.SportItemEditorApi", "refreshImg", "v2")

        return HttpFactory.getInstance().post(apiInfoForJsonRpc, params,
                callBack)
    }

    /***
     * 截取控件的bitmap
     * @param v
     * @return
     */
    fun getCacheBitmapFromView(v: View?): Bitmap? {
        // A null or GONE view gives null, but an INVISIBLE one is still rendered, which is how the
        // hidden QR strip gets captured. On API 11 and above, the view is measured at its current
        // size and laid out at its current position before the drawing cache is copied; the cache
        // is then disabled and destroyed.
        if (v == null || v.visibility == View.GONE) {
            return null
        }
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache()
        val memoryBitmap: Bitmap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
            v.layout(v.x.toInt(), v.y.toInt(), v.x.toInt() + v.measuredWidth,
                    v.y.toInt() + v.measuredHeight)
            memoryBitmap = Bitmap.createBitmap(v.drawingCache, 0, 0,
                    v.measuredWidth, v.measuredHeight)
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            memoryBitmap = Bitmap.createBitmap(v.drawingCache, 0, 0,
                    v.measuredWidth, v.measuredHeight)
        }
        v.isDrawingCacheEnabled = false
        v.destroyDrawingCache()
        return memoryBitmap
    }

    /**
     * Receives the new background as a server URL or a local file path, or null when the refresh
     * response has no image.
     */
    interface ReplacePicCallback {
        fun picCallback(url: String?)
    }
}
