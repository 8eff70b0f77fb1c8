/*
 * Lets the user place stickers over a photo and return either the unchanged photo path or the path
 * of a newly rendered image. onCreate makes the window fullscreen and calls init. init reads the
 * photo path, wires the close, confirm and panel-toggle controls, loads the background bitmap,
 * fetches the sticker catalogue and restores stickers kept in StickerDrawCache from an earlier
 * session. The catalogue fills StickerPagerAdapter with one page per category, each a four-column
 * grid of StickerOnePageAdapter cells; tapping a cell adds that sticker to sticker_play_view. The
 * rotation of sticker_panel_on_off records the panel state: 0 means shown, 180 means pushed down
 * by 210dp.
 */
package com.renmera.photoselector.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.common.business.api.ApiInfoForJsonRpc
import com.common.business.base.BaseActivity
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.common.business.utils.ClickUtil
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.image.IImage
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.factory.HttpFactory
import com.renmera.photoselector.R
import com.renmera.photoselector.bean.StickerBean
import com.renmera.photoselector.bean.StickerDrawCache
import com.renmera.photoselector.bean.StickerResponse
import com.renmera.photoselector.util.PhotoCommonUtil
import com.renmera.photoselector.view.LKStickerPlayView
import com.renmera.sdk.common.independent.gson.JsonUtils
import com.renmera.sdk.common.manager.SharedPreferencesManager
import com.renmera.sdk.common.utils.DisplayUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.photoselect_activity_sticker_edit.*

class StickerEditActivity : BaseActivity() {
    // RESULT_CODE_STICKER is the code handed to setResult on confirm; STICKER_GALLERY is the
    // SharedPreferences key that holds the serialized catalogue response.
    companion object {
        const val RESULT_CODE_STICKER: Int = 2001
        const val STICKER_GALLERY = "sticker_gallery"
    }

    // Sticker categories behind the tab pager; they are cleared and refilled from the cache or the
    // network, and setupTab then rebuilds the pager from them.
    private val aLLStickerList = ArrayList<StickerResponse.Data>()
    // Set from the "photoPath" extra and left empty if that extra is missing; it is also the
    // result returned when no sticker was placed.
    var photoPath: String = ""
    // Pending render-and-save chain; onDestroy disposes it so its main-thread callbacks do not
    // touch a finished activity.
    private var saveDisposable: Disposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 沉浸式状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The layout must be set before init, because init reaches every view through the
        // synthetic layout properties.
        setContentView(R.layout.photoselect_activity_sticker_edit)
        init()

    }

    override fun onDestroy() {
        // Disposing first stops a late render result from calling setResult or finish during
        // teardown.
        saveDisposable?.dispose()
        super.onDestroy()
    }

    fun init() {

        intent.extras?.let {
            it.getString("photoPath")?.let { path -> photoPath = path }
        }

        // When the play view reports a touch at the panel's top limit, the panel is collapsed if
        // it is open; an already collapsed panel is left alone.
        sticker_play_view.setStickerCallBack(object : LKStickerPlayView.StickerCallBack {
            override fun onTouchPanelMaxTop() {
                if (sticker_panel_on_off.rotation == 0f) {
                    // Rotation goes from 0 to abs(180 - 0) = 180, marking the panel as collapsed
                    // for the toggle and tab handlers.
                    sticker_panel_on_off.rotation =
                        Math.abs(180 - sticker_panel_on_off.rotation)
                    val dis = DisplayUtil.dip2px(210)
                    val animator = ObjectAnimator.ofFloat(
                        layout_sticker_panel,
                        "translationY", dis.toFloat()
                    )
                    animator.duration = 300
                    animator.start()
                }
            }
        })


        iv_sticker_close.setOnClickListener {
            finish()
        }

        iv_sticker_gou.setOnClickListener {
            // Ignores rapid repeat taps so only one permission request and save is started.
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            LkPermissionManager.requestPermission(
                this, object : LkPermissionManager.PermissionResultCallBack {
                    override fun onGranted(permissions: MutableList<String>) {
                        var localPath = ""
                        // With no stickers the original path is returned; the empty list is still
                        // cached, so the next session also starts with no stickers.
                        if (sticker_play_view.getStickerImageGroupList().size == 0) {
                            localPath = photoPath
                            StickerDrawCache.getInstance()
                                .setStickerImageGroupList(sticker_play_view.getStickerImageGroupList())
                            val intent = Intent()
                            intent.putExtra("result", localPath)
                            setResult(RESULT_CODE_STICKER, intent)
                            finish()

                        } else {
                            // Disabling the button and showing the loading dialog blocks a second
                            // save while the render runs.
                            iv_sticker_gou.setEnabled(false);
                            showLoadingDialog()
                            saveDisposable = Observable.create(object : ObservableOnSubscribe<String> {
                                override fun subscribe(e: ObservableEmitter<String>) {
                                    // Runs on an IO thread because of
                                    // subscribeOn(Schedulers.io()), so rendering and writing the
                                    // file stay off the main thread.
                                    var newImage =
                                        sticker_play_view.generateNewImage()
                                    if (newImage != null) {
                                        localPath =
                                            PhotoCommonUtil.savePicToLocalFile(
                                                this@StickerEditActivity,
                                                newImage,
                                                100
                                            )
                                        // The saved path is also kept in localPath, which the
                                        // success handler reads instead of its argument.
                                        e.onNext(localPath)
                                    } else if (!e.isDisposed) {
                                        // A null render goes to the error handler, unless the
                                        // subscription was already disposed.
                                        e.onError(IllegalStateException("image render returned null"))
                                    }
                                }
                            }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<String> {
                                    override fun accept(t: String) {
                                        iv_sticker_gou.setEnabled(true);
                                        hideLoadingDialog()
                                        // Caching the current sticker groups lets the next session
                                        // restore them through the copy loop in init.
                                        StickerDrawCache.getInstance()
                                            .setStickerImageGroupList(
                                                sticker_play_view.getStickerImageGroupList()
                                            )

                                        val intent = Intent()
                                        intent.putExtra("result", localPath)
                                        setResult(RESULT_CODE_STICKER, intent)
                                        finish()

                                    }
                                }, object : Consumer<Throwable> {
                                    // On failure the button and dialog are reset and the activity
                                    // stays open, so the user can try again.
                                    override fun accept(t: Throwable) {
                                        t.printStackTrace()
                                        iv_sticker_gou.setEnabled(true);
                                        hideLoadingDialog()
                                    }
                                })
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>) {
                        // A dialog pointing to settings appears only when storage is permanently
                        // denied; a one-off denial does nothing.
                        if (LkPermissionManager.hasAlwaysDeniedPermission(
                                this@StickerEditActivity, *LKPermissionConstant.STORAGE
                            )
                        ) {
                            LkPermissionManager.showSettingDialog(
                                this@StickerEditActivity,
                                "为了您正常使用示例应用，需要您授权我们读取存储权限。"
                            )
                        }
                    }
                }, *LKPermissionConstant.STORAGE
            )
        }

        // The first colour has zero alpha and the others equal 0xFF333333, so the strip fades from
        // transparent on the left to opaque dark grey.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(0x333333, -0xcccccd, -0xcccccd, -0xcccccd)
        )
        layout_sticker_panel_on_off.setBackground(gradientDrawable)

        sticker_panel_on_off.setOnClickListener {
            // The target depends on the current state. At rotation 0 the panel slides 210dp down
            // and the rotation becomes 180. At rotation 180 it slides back to 0 and the rotation
            // becomes abs(180 - 180) = 0.
            val dis =
                if (sticker_panel_on_off.rotation == 0f) DisplayUtil.dip2px(210) else 0
            val animator = ObjectAnimator.ofFloat(
                layout_sticker_panel,
                "translationY", dis.toFloat()
            )
            animator.duration = 300
            animator.start()
            sticker_panel_on_off.rotation =
                Math.abs(180 - sticker_panel_on_off.rotation)
        }


        // previewSize supplies the width at index 0 and the height at index 1; Glide decodes the
        // bitmap to that size.
        val size = PhotoCommonUtil.previewSize(photoPath)
        Glide.with(applicationContext).asBitmap().load(photoPath)
            .into(object : CustomTarget<Bitmap>(size[0], size[1]) {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    sticker_play_view.setBackgroundImage(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        // Fills the tabs from the local cache first, then from the network.
        getClassPasterList()

        // Each cached group is copied before it is added, so the play view and the cache never
        // share one Matrix instance.
        if (StickerDrawCache.getInstance().getStickerImageGroupList().size > 0) {
            StickerDrawCache.getInstance()
                .getStickerImageGroupList()
                .forEach { imageGroup ->
                    if (imageGroup.bitmap != null && !imageGroup.bitmap.isRecycled) {
                        var newGroup = LKStickerPlayView.ImageGroup()
                        copyImageGroup(imageGroup, newGroup)
                        sticker_play_view.addSticker(newGroup, null, null)

                    } else {
                        // The load is posted to the main looper, so these stickers are added after
                        // init returns and in download order, not list order.
                        Handler(Looper.getMainLooper()).post {
                            Glide.with(applicationContext)
                                .asBitmap()
                                .load(
                                    SimpleImgLoadUtil.handleUrl(
                                        IImage.OriginSize.SMALL, imageGroup!!.imageUrl
                                    )
                                )
                                .into(object : CustomTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        // The downloaded bitmap is stored back into the cached
                                        // group before copying, so later sessions can reuse it
                                        // while it is not recycled.
                                        imageGroup?.let { imageGroup ->
                                            imageGroup.bitmap = resource
                                            var newGroup =
                                                LKStickerPlayView.ImageGroup()
                                            copyImageGroup(imageGroup, newGroup)
                                            sticker_play_view.addSticker(
                                                newGroup, null, null
                                            )

                                        }
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                        }

                    }
                }
        }
    }

    // Copies one group into another in place. The bitmap is shared by reference, while the Matrix
    // is a new copy, so moving one sticker does not move its twin.
    fun copyImageGroup(
        origin: LKStickerPlayView.ImageGroup, target: LKStickerPlayView.ImageGroup
    ) {
        var newGroup = target
        newGroup.bitmap = origin.bitmap
        newGroup.imageUrl = origin.imageUrl
        newGroup.isFocus = origin.isFocus
        newGroup.matrix = Matrix(origin.matrix)
        newGroup.order = origin.order
    }

    // Called after every catalogue load, so the pager is rebuilt with a new adapter over the
    // current aLLStickerList.
    private fun setupTab() {
        sticker_panel_pager.adapter = StickerPagerAdapter(
            aLLStickerList, sticker_play_view
        )
        // Keeps two pages on each side of the current one alive, so nearby category grids are not
        // rebuilt on each swipe.
        sticker_panel_pager.offscreenPageLimit = 2
        sticker_panel_pager.currentItem = 0
        sticker_tabLayout.setupWithViewPager(sticker_panel_pager)
        sticker_tabLayout.addOnTabSelectedListener(object :
            XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Choosing a tab while the panel is collapsed (rotation 180) slides it back into
                // view and resets the rotation to 0.
                if (sticker_panel_on_off.rotation == 180f) {
                    val animator = ObjectAnimator.ofFloat(
                        layout_sticker_panel,
                        "translationY", 0f
                    )
                    animator.duration = 300
                    animator.start()
                    sticker_panel_on_off.rotation =
                        Math.abs(180 - sticker_panel_on_off.rotation)
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }
        })
    }

    /**
     * 请求贴纸网络数据
     */
    private fun getClassPasterList() {
        // 先读本地缓存
        var stickerListStr =
            SharedPreferencesManager.getInstance().getString(STICKER_GALLERY)
        // A cached catalogue shows tabs at once; parse errors are only logged, and the network
        // request below still runs.
        if (stickerListStr != null && stickerListStr.length > 0) {
            try {
                var galleryResponse = JsonUtils.deserialize(
                    stickerListStr, StickerResponse::class.java
                )
                if (galleryResponse != null && galleryResponse.data != null) {
                    aLLStickerList.clear()
                    aLLStickerList.addAll(galleryResponse.data)
                    setupTab()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The request sends no parameters, so the server returns the full catalogue.
        val map = java.util.HashMap<String, Any>()
        val apiInfo = ApiInfoForJsonRpc(
            "com.lanvivia.motiondata.api.front.MotionAlbumApi",
            "getClassPasterList"
        )
        pend(
            HttpFactory.getInstance().post(
                apiInfo,
                map as MutableMap<Any?, Any?>,
                object : ApiRequestCallBack<StickerResponse>() {
                    override fun onSuccess(response: StickerResponse) {
                        response.data?.let {
                            var newStickerListStr = JsonUtils.serialize(response)
                            // The serialized response is compared with the stored string. Only
                            // when they differ is the cache updated and the pager rebuilt, so an
                            // unchanged catalogue keeps the current tab.
                            if (!newStickerListStr.equals(
                                    SharedPreferencesManager.getInstance()
                                        .getString(STICKER_GALLERY)
                                )
                            ) {
                                //不相等，刷新ui
                                SharedPreferencesManager.getInstance()
                                    .setString(
                                        STICKER_GALLERY, newStickerListStr
                                    )
                                aLLStickerList.clear()
                                aLLStickerList.addAll(it)
                                setupTab()
                            }
                        }

                    }
                }))
    }

    // Pages are built on demand. Each page object is the RecyclerView itself, which is why
    // isViewFromObject only compares view and object.
    class StickerPagerAdapter(
        private val dataList: List<StickerResponse.Data>, var sticker_play_view: LKStickerPlayView
    ) : PagerAdapter() {

        override fun getCount(): Int {
            return dataList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The category's typeName becomes the tab label through setupWithViewPager.
            return dataList[position].typeName
        }

        /**
         * Each category becomes a four-column grid with 11dp horizontal padding, whose cells come
         * from the category's images list.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rv = RecyclerView(container.context)
            rv.overScrollMode = View.OVER_SCROLL_NEVER
            rv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            rv.setPadding(
                DisplayUtil.dip2px(11), 0, DisplayUtil.dip2px(11), 0
            )
            rv.layoutManager = GridLayoutManager(container.context, 4)
            rv.adapter = StickerOnePageAdapter(
                container.context, dataList[position].images, sticker_play_view
            )
            container.addView(rv)
            return rv
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView(obj as View?)
        }

    }

    // Cells use an anonymous ViewHolder and look up their ImageView on each bind; every entry of
    // dataList must be non-null, because bind dereferences it with !!.
    class StickerOnePageAdapter(
        val context: Context,
        var dataList: List<StickerBean?>,
        var sticker_play_view: LKStickerPlayView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val rootView = LayoutInflater.from(context)
                .inflate(R.layout.photoselect_sticker_gallery_item, parent, false)
            return object : RecyclerView.ViewHolder(rootView) {}
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int
        ) {

            val imageUrl = dataList[position]!!.imageUrl
            var ivImage = holder.itemView.findViewById<ImageView>(R.id.iv_image)
            // The 5dp padding insets each thumbnail inside its cell.
            ivImage.setPadding(
                DisplayUtil.dip2px(5),
                DisplayUtil.dip2px(5),
                DisplayUtil.dip2px(5),
                DisplayUtil.dip2px(5)
            );


            // The thumbnail and the sticker added on tap load the same SMALL-size URL, so a tap
            // can reuse Glide's cache.
            Glide.with(context.applicationContext).load(
                SimpleImgLoadUtil.handleUrl(
                    IImage.OriginSize.SMALL, imageUrl
                )
            ).into(ivImage)

            ivImage.setOnClickListener {
                // A tap loads the image as a Bitmap and passes it to addSticker with a null group,
                // unlike the restore path, which passes a prepared group and nulls.
                Glide.with(context.applicationContext).asBitmap().load(
                        SimpleImgLoadUtil.handleUrl(
                            IImage.OriginSize.SMALL, imageUrl
                        )
                    )
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            sticker_play_view.addSticker(null, imageUrl, resource)
                        }
                    })
            }


        }

        /**
         * One grid cell for each sticker in the category.
         */
        override fun getItemCount(): Int {
            return dataList.size
        }
    }
}
