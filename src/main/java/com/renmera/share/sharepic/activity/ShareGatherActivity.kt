/*
 * Hosts a tabbed share page where each tab is a share wall module loaded through ARouter, and
 * turns the visible card into an image to save, send to WeChat or post to the community feed.
 * initData resets all state, works out the query day from the intent, asks the server which
 * modules to show, and builds one tab per module it can resolve. Selecting a tab builds that
 * module's view lazily, swaps it into ll_content, and refills the top tip, the operation buttons
 * and the share bar from that module. Modules reach back through outCallBack to ask for a photo,
 * which comes back via onActivityResult, or to run hooks after each share bitmap is made.
 */
package com.renmera.share.sharepic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.common.business.api.ApiInfoForJsonRpc
import com.common.business.api.RequestParamsHelper
import com.common.business.base.AbsActivity
import com.common.business.manager.UserInfoManager
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.common.business.photoselector.helper.PhotoAssist
import com.common.business.router.RouterHelper
import com.common.business.utils.DateFormatUtil
import com.common.business.utils.permission.LKActionUtil
import com.common.business.utils.setVisible
import com.renmera.commonui.view.CustomPopupWindow
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.log.LeoLog
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.factory.HttpFactory
import com.renmera.photoselector.adapter.AlbumMediaAdapter
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.StringUtils
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.share.R
import com.renmera.share.bean.CallBack
import com.renmera.share.sharepic.ShareWallService
import com.renmera.share.sharepic.bean.FeedBean
import com.renmera.share.sharepic.bean.ShareGatherPageResponse
import com.renmera.share.sharepic.util.SharePicUtil
import com.renmera.share.sharepic.view.LKShareView
import com.renmera.share.sharepic.view.ShareWall
import com.renmera.share.util.ShareBitmapUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.share_activity_gather.*

import okhttp3.Call

/**
 * Also receives the share bar's item clicks; tabIndex, moduleShareWalls and moduleViews must stay
 * aligned by index, because every share action reads moduleShareWalls[tabIndex].
 */
class ShareGatherActivity : AbsActivity(), LKShareView.OnShareItemClickListener {
    val REQUEST_CODE_CAREMA: Int = 0
    /**
     * Set when the camera is launched and read again in dealFromCarema, so it has to outlive the
     * trip to the camera app.
     */
    var cameraFile: File? = null
    /**
     * Used by postFeed only when it is non-null, to pass topic id and name to the feed page.
     */
    var feedBean: FeedBean? = null

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first, because initData reads its date and tab extras from
        // getIntent().
        setIntent(intent)
        initData()
    }

    private fun initView() {
        navbar.setBarColor(Color.TRANSPARENT)
        navbar.setLineColor(Color.TRANSPARENT)
        navbar.setLeftIcon(R.mipmap.navbar_icon_back_white)
        navbar.setTitleColor(Color.WHITE)
        navbar.setRightTitle("相册")
        navbar.setRightTitleColorAndText(Color.parseColor("#FFFFFF"))
        //点击运动相册
        navbar.setRightOptionClickListener {
            val bundle = Bundle()
            RouterHelper.goRouter(this, "/groupCourse/sportsPhotoAlbum", bundle)
            LeoLog.elementClick("Share_SportsAlbum").page("Share_Course").log()
        }
        // Starts hidden; changeModuleShareWall shows it again only for modules whose
        // toolbarRightButtonIsShow returns true.
        val tv_right = navbar.findViewById<TextView>(R.id.tv_righttitle)
        tv_right.setVisible(false)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        params.leftMargin = DisplayUtil.dip2px(30)
        params.rightMargin = DisplayUtil.dip2px(30)
        // The tab strip is inflated without a parent and placed in the middle of the navbar with
        // 30dp on each side, so it sits between the back icon and the right title.
        mXTabLayout = LayoutInflater.from(context).inflate(R.layout.share_gather_page_tab, null) as XTabLayout
        mXTabLayout.setLayoutParams(params)
        navbar.addView(mXTabLayout)
        mXTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {

                // An empty ll_content means nothing has been shown yet, so there is no old wall to
                // detach or pause.
                if (ll_content.childCount == 0) {
                    getViewByIndex(mXTabLayout.selectedTabPosition, ll_content)
                    moduleShareWalls[mXTabLayout.selectedTabPosition].wallOnResume()
                } else {
                    // tabIndex still holds the previous tab here; it is used to find and detach
                    // the old view, and the old wall is paused only after the new one is resumed.
                    ll_content.removeView(getViewByIndex(tabIndex))
                    getViewByIndex(mXTabLayout.selectedTabPosition, ll_content)
                    moduleShareWalls[mXTabLayout.selectedTabPosition].wallOnResume()
                    moduleShareWalls[tabIndex].wallOnPause()
                }
                // Updated only after the swap, because the branch above depends on the old value.
                tabIndex = mXTabLayout.selectedTabPosition
                changeModuleShareWall(tabIndex)
            }
        })
        fl_root.setBackgroundColor(Color.parseColor("#4A445C"))
    }

    private fun initData() {
        // Everything left from an earlier load is torn down before a reload, including lifecycle
        // observers registered by the old walls.
        layout_top_tip.removeAllViews() // 顶部tip容器
        ll_content.removeAllViews() // 内容容器
        layout_operation_list.removeAllViews() // 按钮容器
        wallObserverRemovers.forEach { it() }
        wallObserverRemovers.clear()
        moduleShareWalls.clear()
        mXTabLayout.removeAllTabs()
        afterMakeShareBitmapCallBack.clear()
        shareview.clearShareView()
        tabIndex = 0
        val extras = intent.extras
        val date = extras?.getString(Date)
        val idxDate = extras?.getString("idxDate")
        // An eight-character value is read as yyyyMMdd; any other non-empty value is taken as
        // epoch milliseconds, and toLong throws if it is not numeric.
        if (date != null && date!!.length > 0) {
            if (date!!.length == 8) {
                queryDate = DateFormatUtil.getTimeStamp(date!!, "yyyyMMdd")
            } else {
                queryDate = extras?.getString(Date)?.toLong()!!
            }
            // The resolved timestamp is written back into the intent as a string, because
            // getViewByIndex hands this same intent to each wall's initContentView.
            intent.putExtra(Date, queryDate.toString())
        } else if (idxDate != null && idxDate.length > 0) {
            queryDate = DateFormatUtil.getTimeStamp(idxDate, "yyyy-MM-dd")
            intent.putExtra(Date, queryDate.toString())
        } else {
            // With no date extras the query day is local midnight of today: the hour is set to 0
            // and the minute, second and millisecond fields are cleared.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.clear(Calendar.MINUTE)
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MILLISECOND)
            queryDate = calendar.timeInMillis
            intent.putExtra(Date, calendar.timeInMillis.toString())
        }
        pend(requestPageType(object : ApiRequestCallBack<ShareGatherPageResponse>() {
            override fun onSuccess(response: ShareGatherPageResponse?) {
                showContentView()
                val businessType = extras?.getString(TabType)
                // Element defaults to 0, so the first tab is chosen when no module matches the
                // businessType extra.
                val selectedIndex = Ref.IntRef()
                response?.data?.forEach {
                    // An outerType with no entry in modulesMap, or an ARouter target that is not a
                    // ShareWallService, produces no tab and is dropped.
                    var path = modulesMap[it.outerType.toString()]
                    if (StringUtils.isEmpty(path)) return@forEach
                    val shareWallService = ARouter.getInstance().build(path).navigation() as? ShareWallService
                    val shareWall = shareWallService?.shareWall
                    shareWall?.outerType = it.outerType
                    shareWall?.let { moduleShareWalls.add(it) }
                    if (it.outerType.toString() == businessType) {
                        // The index is taken after the add, so it counts only modules that were
                        // actually added; for example, if the second of three entries is dropped,
                        // a match on the third becomes index 1.
                        selectedIndex.element = moduleShareWalls.size - 1
                    }
                }
                // One lazily filled slot per wall; getViewByIndex creates each view the first time
                // its tab is shown.
                moduleViews = arrayOfNulls(moduleShareWalls.size)

                // Tabs are built in a posted Runnable, so they are added after the current message
                // finishes, not inside the network callback.
                mXTabLayout.post(Runnable {
                    mXTabLayout.removeAllTabs()
                    moduleShareWalls.forEach {
                        val newTab = mXTabLayout.newTab()
                        newTab.text = it.getTitle()
                        mXTabLayout.addTab(newTab)
                    }
                    if (moduleShareWalls.size == 1) {
                        // With a single module the underline is hidden by giving it zero height.
                        mXTabLayout.setSelectedTabIndicatorHeight(0)
                    } else {
                        mXTabLayout.setSelectedTabIndicatorHeight(DisplayUtil.dip2px(4))
                    }

                    // Guards the case of no modules: 0 < 0 is false, so no tab is selected.
                    if (selectedIndex.element < moduleShareWalls.size) {
                        mXTabLayout.getTabAt(selectedIndex.element)?.select()
                        tabIndex = selectedIndex.element
                    }
                })
            }
        }))

    }

    /**
     * Posts the JSON-RPC call with the query date and the user id; with no logged-in user it opens
     * the login page, shows the error view and returns null without sending anything.
     */
    fun requestPageType(back: ApiRequestCallBack<*>): Call? {
        var userInfo = UserInfoManager.getInstance().userInfo
        val builder = RequestParamsHelper.builder().requestDataItem("date", queryDate)
        if (userInfo != null) {
            builder.userId(userInfo.user_id)
            val api = ApiInfoForJsonRpc("com.lanvivia.motiondata.api.front.MotionAlbumApi", "queryShareMotionList", "v2")
            return HttpFactory.getInstance().post(api, builder.build(), back)
        } else {
            RouterHelper.goToLogin(context, Companion.javaClass.name)
            showNetErrorView("")
            return null
        }
    }

    override fun reloadData() {
        super.reloadData()
        initData()
    }

    /**
     * Rebuilds the chrome that belongs to the selected wall: top tip, operation buttons, whether
     * the share bar offers the feed option, and the navbar's right title.
     */
    private fun changeModuleShareWall(index: Int) {

        val shareWall = moduleShareWalls[index]
        layout_top_tip.removeAllViews()
        val topTip = shareWall.provideTopTip()
        if (topTip != null) {
            layout_top_tip.addView(topTip)
        }

        layout_operation_list.removeAllViews()
        if (shareWall.operationList() != null) {
            val operationList = shareWall.operationList()
            layout_operation_list.visibility = View.VISIBLE
            operationList?.forEach {
                // Each operation view is given a fixed 32dp height and 10dp side margins,
                // replacing any layout params it came with.
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(32))
                layoutParams.leftMargin = DisplayUtil.dip2px(10)
                layoutParams.rightMargin = DisplayUtil.dip2px(10)
                it.layoutParams = layoutParams
                layout_operation_list.addView(it)
            }
        } else {
            layout_operation_list.visibility = View.GONE
        }

        val showFeedOption = shareWall.showFeedOptionShareButton()
        shareview.showFeedOption(showFeedOption)
        // Set again on every tab change, so the share bar always reports clicks back to this
        // activity.
        shareview.setOnShareItemClickListener(this)
        val toolbar_right_button = navbar.findViewById<TextView>(R.id.tv_righttitle)
        toolbar_right_button.setVisible(shareWall.toolbarRightButtonIsShow())
    }

    private fun getViewByIndex(index: Int): View {
        return getViewByIndex(index, null)
    }

    /**
     * Returns the cached view for a tab, creating and initializing it on first use; when parent is
     * null it only looks the view up, as onTabSelected does to find the view to remove.
     */
    private fun getViewByIndex(indexSource: Int, parent: ViewGroup?): View {
        var index = indexSource
        if (index >= moduleViews.size) {
            // An index past the end wraps around; with 3 walls, index 4 becomes 1. With no walls
            // the size is 0 and the modulo throws.
            index = index % moduleViews.size
        }
        if (moduleViews[index] == null) {
            var moduleShareWall = moduleShareWalls[index]
            // The wall gets outCallBack before initContentView and initData, so it can register
            // camera or post-bitmap requests during setup.
            moduleShareWall.setOutCallBack(outCallBack)
            moduleViews[index] = moduleShareWall.initContentView(this, parent, this.intent)
            moduleShareWall.initData()
            var observer = moduleShareWall.registerLifecycleObserver()
            observer?.let { o ->
                lifecycle.addObserver(o)
                // A remover is kept for each observer so initData can detach it before the walls
                // are rebuilt.
                wallObserverRemovers.add { lifecycle.removeObserver(o) }
            }

            // On this first-creation path the code does not call addView itself; the parent
            // reaches the wall only as an argument to initContentView.
            return moduleViews[index]!!
        } else {
            // A cached view can be attached to only one parent, so it is detached first; note this
            // clears every child of that old parent, not just this view.
            if (moduleViews[index]?.parent != null) {
                (moduleViews[index]?.parent as ViewGroup).removeAllViews()
            }
            parent?.addView(moduleViews[index])
            return moduleViews[index]!!
        }
    }


    /**
     * Holds the wall that last asked for a photo, so the result of the camera or album activity
     * goes back to it.
     */
    var takePhotoCallBack: ShareWall.ResultCallBack? = null
    val REQUEST_CODE_PHOTO_ALBUM = 1
    override fun afterCreate(savedInstanceState: Bundle?) {

        initView()
        initData()
    }

    @JvmField
    val mDisposables = CompositeDisposable()
    val context: Context
        get() = this

    override fun getContentViewId(): Int {
        return R.layout.share_activity_gather
    }

    /**
     * Maps a server outerType to the ARouter path of the service that supplies its ShareWall.
     */
    var modulesMap = mapOf<String, String>(
            "0" to "/sportshare/todayMovementShareService",
            "4" to "/sportshare/runningResultShareService",
            "1" to "/app/shareWallService"
    )

    //ShareWall接口属性 shareWall.outerType 用于区分哪个子view（outertype:1,4,0）
    override fun needWhiteStatusBar(): Boolean {
        return false
    }

    companion object {
        const val Date = "date"
        const val TabType = "businessType"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the waiting wall receives no callback at
        // all.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE_CAREMA) {
            dealFromCarema()
        } else if (requestCode == REQUEST_CODE_PHOTO_ALBUM) {
            dealFromPhotoAlbum()
        }
    }


    fun dealFromPhotoAlbum() {
        // The album pick is read from the adapter's static selection list, not from the returned
        // Intent; only the first entry is used.
        if (AlbumMediaAdapter.mSelectedImage == null || AlbumMediaAdapter.mSelectedImage.size == 0) return
        if (AlbumMediaAdapter.mSelectedImage != null && AlbumMediaAdapter.mSelectedImage.size != 0) {
            var selectedImagePath = AlbumMediaAdapter.mSelectedImage.get(0)
            ShareBitmapUtil.compressImageFile(context, selectedImagePath, 80, object : CallBack<String> {
                override fun result(result: String?) {
                    if (result != null) takePhotoCallBack?.result(result)
                }
            })
        }
    }

    fun dealFromCarema() {
        var bitmap: Bitmap? = null
        if (cameraFile != null) {
            // The camera file is compressed at quality 80 and written back to the same path.
            ShareBitmapUtil.compressImageFile(context, cameraFile?.path, cameraFile?.path, 80, object : CallBack<String> {
                override fun result(resultPath: String?) {

                    if (resultPath != null && bitmap != null) {
                        takePhotoCallBack?.result(resultPath, bitmap as Any)
                    } else if (resultPath != null) {
                        takePhotoCallBack?.result(resultPath)
                    }
                    val uri = Uri.fromFile(cameraFile)
                    LogUtils.d(AbsActivity.TAG, "uri:$uri")
                    // Asks the media scanner to index the new photo so it appears in the system
                    // gallery.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                }
            })
        }

    }

    /**
     * Screenshots the active wall's chosen view into a bitmap, runs every hook registered with
     * type 2, then sends the bitmap to the picked channel. A channel name not matched below never
     * calls backCallBack, so the loading dialog stays up.
     */
    override fun itemClick(shareItemBean: LKShareView.ShareItemBean) {
        showLoadingDialog()
        val content = moduleShareWalls[tabIndex].appointShareView() ?: run {
            hideLoadingDialog()
            return
        }
        // The wall's bitmapScaleFactor controls the size of the captured bitmap.
        val bitmap = SharePicUtil.getBitmapByshotScrollView(content, moduleShareWalls[tabIndex].bitmapScaleFactor())
        afterMakeShareBitmapCallBack.forEach {
            it.result()
        }

        // Each channel calls this once it is done with the bitmap, and it only hides the loading
        // dialog.
        var backCallBack = object : CallBack<Boolean> {
            override
            fun result(result: Boolean) {
                hideLoadingDialog()
            }
        }
        val channelName = shareItemBean.channelName
        if (channelName == LKShareView.SAVE_PIC) {
            saveToPic(bitmap, backCallBack)
        } else if (channelName == LKShareView.WEIXIN) {
            shareToWX(bitmap, backCallBack)
        } else if (channelName == LKShareView.WEIXIN_CIRCLE) {
            shareToWXCircle(bitmap, backCallBack)
        } else if (channelName == LKShareView.POST_FEED) {
            postFeed(bitmap, backCallBack)
        }
    }


    /**
     * Storage permission is requested before saving; the analytics event is sent right away,
     * whatever the user answers.
     */
    fun saveToPic(bitmap: Bitmap?, back: CallBack<Boolean>) {
        val permissionCallBack =object : LkPermissionManager.PermissionResultCallBack {
            override fun onGranted(permissions: MutableList<String>) {
                bitmap?.run {
                    // The save runs on the IO scheduler and the toast and callback run on the main
                    // thread; the disposable is kept so onDestroy can dispose it.
                    var disposable = Observable.create(ObservableOnSubscribe<String> {
                        SharePicUtil.savePicToPhotoAlbum(this@ShareGatherActivity, this)
                        it.onNext("1")
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                back.result(true)
                                ToastUtil.showShort("图片已保存到相册")
                            })
                    mDisposables.add(disposable)
                }

            }

            override fun onDenied(permission: MutableList<String>) {
                back.result(false)
                // The settings dialog appears only when storage was denied permanently; a plain
                // denial just hides the loading dialog.
                if (LkPermissionManager.hasAlwaysDeniedPermission(context, *LKPermissionConstant.STORAGE)) {
                    LkPermissionManager.showSettingDialog(this@ShareGatherActivity, "为了您正常使用示例应用，需要您授权我们读取存储权限。")
                }
            }
        }
        LkPermissionManager.requestPermission(this,permissionCallBack ,*LKPermissionConstant.STORAGE )

        LeoLog.elementClick("Share_SavePicture").page(pageNameMap[moduleShareWalls[tabIndex].outerType.toString()]).log()
    }

    private fun postFeed(bitmap: Bitmap?, back: CallBack<Boolean>) {
        var externalPicPath: String? = null
        if (bitmap != null)  {
            // The bitmap is written to a temp file so the feed page gets a file path instead of
            // the bitmap itself.
            externalPicPath = SharePicUtil.savePicToPhotoToTempDir(this, bitmap)
        }
        var bundle = Bundle()
        feedBean?.run {
            bundle.putString("topicId", feedTopicBean?.topicId)
            bundle.putString("topicName", feedTopicBean?.topicName)
        }
        bundle.putString("externalPicPath", externalPicPath)
        RouterHelper.goRouter(this, "/club/postFeed", bundle)
        back.result(true)
        LeoLog.elementClick("Share_Community").page(pageNameMap[moduleShareWalls[tabIndex].outerType.toString()]).log()
    }

    private fun shareToWXCircle(bitmap: Bitmap?, back: CallBack<Boolean>) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
        // The loading dialog is hidden as soon as the share is handed to the SDK; the outcome is
        // reported later by shareListener.
        back.result(true)
        LeoLog.elementClick("Share_WechatMoments").page(pageNameMap[moduleShareWalls[tabIndex].outerType.toString()]).log()
    }

    private fun shareToWX(bitmap: Bitmap?, back: CallBack<Boolean>) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN)
        back.result(true)
        LeoLog.elementClick("Share_Wechat").page(pageNameMap[moduleShareWalls[tabIndex].outerType.toString()]).log()
    }

    /**
     * Requests the share permission set first; only on grant is the image handed to the share SDK.
     */
    private fun sharePlatfrom(bitmap: Bitmap?, platform: SHARE_MEDIA) {
        val permissionCallBack = object : LkPermissionManager.PermissionResultCallBack {
            override fun onGranted(permissions: MutableList<String>?) {
                applyPermissionThenShare(bitmap, platform)
            }

            override fun onDenied(permission: MutableList<String>?) {
                LkPermissionManager.showStoragePerssionSettingDialog(this@ShareGatherActivity)
            }
        }
        LkPermissionManager.requestPermission(this,permissionCallBack ,*LKPermissionConstant.SHARE_PERMISSION )
    }

    private fun applyPermissionThenShare(bitmap: Bitmap?, platform: SHARE_MEDIA) {
        val image = UMImage(this, bitmap)//bitmap文件
        // The same image also serves as its own thumbnail.
        image.setThumb(image)
        ShareAction(this)
                .setPlatform(platform)
                .setCallback(shareListener)
                .withMedia(image)
                .share()
    }

    /**
     * Toasts success, cancel or failure for WeChat shares; onStart does nothing.
     */
    val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            ToastUtil.showShort("分享成功")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            ToastUtil.showShort("分享取消")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override
        fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            ToastUtil.showShort("分享失败")
        }
    }

    var queryDate: Long = 0
    var moduleShareWalls = ArrayList<ShareWall>()


    var moduleViews = arrayOfNulls<View>(0)
    /**
     * Analytics page names keyed by the same outerType strings as modulesMap.
     */
    var pageNameMap = mapOf<String, String>(
            "0" to "TodayMotionData",
            "4" to "Share_RunResults",
            "1" to "Share_Course"
    )

    override fun onDestroy() {
        super.onDestroy()
        // Guards against an empty wall list, for example when no module resolved or the request
        // failed.
        if (moduleShareWalls.size > tabIndex)
            moduleShareWalls[tabIndex].wallOnPause()
        mDisposables.clear()
    }

    lateinit var mXTabLayout: XTabLayout
    private var popupWindow: CustomPopupWindow? = null

    /**
     * Hooks that walls register with type 2; each runs after every share bitmap is taken, and the
     * list is cleared by initData.
     */
    var afterMakeShareBitmapCallBack = ArrayList<ShareWall.ResultCallBack>()
    /**
     * Undo actions for the lifecycle observers added in getViewByIndex.
     */
    private val wallObserverRemovers = ArrayList<() -> Unit>()
    var tabIndex = 0

    val outCallBack = object : ShareWall.OutCallBack {
        override /**
         * @param type  1 要手机文件 , 2 分享当前tab卡片前的回调
         */
        fun registRequire(type: Int, back: ShareWall.ResultCallBack) {
            // Type 1 stores the callback and shows the camera/album popup, created once and then
            // reused; any other type except 2 is ignored.
            if (type == 1) {

                takePhotoCallBack = back
                if (popupWindow == null) {
                    popupWindow = CustomPopupWindow(this@ShareGatherActivity, itemsOnClick, 3)
                }
                popupWindow?.showPopupWindow(findViewById(R.id.fl_root))

            } else if (type == 2) {
                afterMakeShareBitmapCallBack.add(back)
            }
        }
    }

    var itemsOnClick = View.OnClickListener { v ->
        popupWindow?.dismiss()
        when (v.id) {
            R.id.tv_popup1 -> {
                // The chosen path is kept in cameraFile, because dealFromCarema reads that path
                // after the camera returns.
                var outFile = PhotoAssist.getPhotoFileName()
                cameraFile = PhotoAssist.getSavePath(outFile)
                LKActionUtil.goToCamera(this@ShareGatherActivity, cameraFile, REQUEST_CODE_CAREMA);

            }
            R.id.tv_popup2 -> {
                //相册
                val bundle = Bundle()
                // Limits the album picker to a single photo, which matches dealFromPhotoAlbum
                // reading only the first selection.
                bundle.putInt("photoNum", 1)
                bundle.putInt("compress", 0)
                LKActionUtil.goToPhotoSelectActivity(this@ShareGatherActivity, bundle, REQUEST_CODE_PHOTO_ALBUM)
            }
        }
    }

}
