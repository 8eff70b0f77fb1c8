/*
 * Shows one photo for editing, lets the user open a crop screen or a sticker screen, and hands
 * back whichever image path results. init reads the launch extras into fields, opens a link,
 * styles the top bar and loads a downsized preview through Glide. Each child result comes back
 * through onActivityResult into refreshImg, which replaces photoPath with the newest non-empty
 * result path and reloads the preview. On done the path is compared with the launch extra, and a
 * changed file is saved to the album. The result then goes out either as a bus event or as an
 * activity result, while back with a changed path asks before discarding.
 */
package com.renmera.photoselector.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.common.business.base.BaseActivity
import com.common.business.dialog.CustomDialog
import com.renmera.log.LeoLog
import com.renmera.photoselector.R
import com.renmera.photoselector.bean.StickerDrawCache
import com.renmera.photoselector.bridge.event.WukonMediaEvent
import com.renmera.photoselector.util.FileIdManager
import com.renmera.photoselector.util.PhotoCommonUtil
import com.renmera.photoselector.util.PhotoSelectOptions
import com.renmera.photoselector.util.PhotoSelectorLinkUtil
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.AppMediaUtil
import com.renmera.sdk.common.utils.StringUtils

import java.io.File

import kotlinx.android.synthetic.main.photoselect_edit_photo.*

import org.json.JSONException
import org.json.JSONObject

import uk.co.senab.photoview.PhotoView

class EditPhotoActivity : BaseActivity() {

    /**
     * Starts empty and is replaced by the launch extra, then by each non-empty crop or sticker
     * result, so comparing it with the launch extra tells whether anything was edited.
     */
    private var photoPath: String = ""
    /**
     * When absent or not a PhotoSelectOptions, neither the crop entry nor the sticker entry is
     * shown.
     */
    private var options: PhotoSelectOptions? = null
    private var schedule_id: String? = null
    /**
     * Chooses the done path: true posts a WukonMediaEvent on the bus, false returns the path with
     * setResult.
     */
    private var needPost: Boolean = false
    /**
     * Bundle.getInt gives 0 when the extra is missing, and the value is only used in the done
     * click log.
     */
    private var coach_id:Int = 0
    override fun needWhiteStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photoselect_edit_photo)
        init()
    }

    /**
     * Must run after setContentView, since it reads top_layout and looks up views in the inflated
     * layout.
     */
    fun init() {
        // Each extra is read only if present, so missing keys leave the defaults: empty path, null
        // schedule_id, false and 0.
        intent.extras?.let {
            val photoPath = it.getString("photoPath")
            photoPath?.let {
                this.photoPath = it
            }
        }

        intent.extras?.let {
            val schedule_id = it.getString("schedule_id")
            schedule_id?.let {
                this.schedule_id = it
            }
        }
        intent.extras?.let {
            coach_id = it.getInt("coach_id")
        }
        intent.extras?.let {
            needPost = it.getBoolean("needPost")
        }
        intent.extras?.let {
            val serializable = it.getSerializable("PhotoSelectOptions")
            serializable?.let {
                // The type check drops a serializable of any other type instead of failing on a
                // cast.
                if (it is PhotoSelectOptions) {
                    this.options = it
                }
            }
        }
        val parentTraceName = intent.extras?.getString("parentTraceName")
        try {
            val jo = JSONObject()
            jo.put("photoPath", photoPath)
            jo.put("needPost", needPost)

            // With no parent trace name a new top-level link is started; otherwise this edit is
            // logged as a sub-link of the caller's. Any exception is swallowed so logging cannot
            // stop the screen from opening.
            if (parentTraceName.isNullOrEmpty()) {
                PhotoSelectorLinkUtil.startLink("PhotoEdit", "StartPhotoEdit", jo)
            } else {
                PhotoSelectorLinkUtil.startSubLink("PhotoEdit", parentTraceName, "StartPhotoEdit", jo)
            }
        } catch (e: Exception) {
        }

        top_layout.setFunction("完成")
        top_layout.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            //取消事件
            onBackPressed()
        }
        val iv_back = top_layout.findViewById<ImageView>(R.id.iv_back)
        val tv_title = top_layout.findViewById<TextView>(R.id.tv_title)
        val tv_function = top_layout.findViewById<TextView>(R.id.tv_function)
        val rl_top = top_layout.findViewById<View>(R.id.rl_top)
        iv_back.setImageResource(R.mipmap.navbar_icon_back_white)
        tv_title.setTextColor(Color.parseColor("#ffffff"))
        tv_function.setTextColor(Color.parseColor("#ffffff"))
        rl_top.setBackgroundColor(Color.parseColor("#222222"))
        // Only tv_function is handled here, because the back icon already has its own listener
        // above.
        top_layout.setTopLayoutClickCallBack { view ->
            when (view.id) {
                R.id.tv_function -> {//保存操作

                    val jo = JSONObject()
                    try {
                        jo.put("schedule_id", schedule_id)
                        jo.put("coach_id", coach_id)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    LeoLog.logElementClick("EditDone","EditPhotos",jo);





                    // Clearing the shared sticker list on every exit (done, confirmed discard and
                    // plain back) keeps stickers from one edit out of the next.
                    StickerDrawCache.getInstance().stickerImageGroupList.clear()


                    var extraPhotoPath: String? = null
                    intent.extras?.let {
                        extraPhotoPath = it.getString("photoPath")
                    }

                    // Example: launched with /a.jpg, a crop returning /b.jpg gives a mismatch, so
                    // /b.jpg goes to the album, while an unedited photo is not saved again. With
                    // no photoPath extra, "" never equals null, but savePicToPhotoAlbum returns at
                    // once because File("") does not exist.
                    if (!photoPath.equals(extraPhotoPath)) {
                        savePicToPhotoAlbum(photoPath)
                    }
                    PhotoSelectorLinkUtil.endLink("PhotoEdit")
                    if(needPost){
                        // The path is registered with FileIdManager and only the returned id is
                        // sent, as tempFilePath in the event JSON; this branch makes no setResult
                        // call.
                        val fileId = FileIdManager.generateFileIdAndPut(photoPath, true)

                        val json = JSONObject().put("tempFilePath", fileId)

                        BusProvider.getInstance().post(WukonMediaEvent(WukonMediaEvent.TYPE_EDIT_IMAGE, true, json.toString()))
                        finish()
                    }else {
                        // The caller receives the possibly edited path under the same photoPath
                        // key it passed in.
                        val intent = Intent()
                        intent.putExtra("photoPath", photoPath)
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                }
            }
        }



        // photoPath is a non-null String, so this block runs even when it is empty; the two
        // previewSize values become the Glide target width and height.
        photoPath?.let {
            //处理bitmap太大的问题
            val size = PhotoCommonUtil.previewSize(it)
            Glide.with(applicationContext)
                    .asBitmap()
                    .load(photoPath)
                    .into(object : CustomTarget<Bitmap>(size[0], size[1]) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val drawable = BitmapDrawable(resources, resource)
                            findViewById<PhotoView>(R.id.photoView_photo).setImageDrawable(drawable)
                        }

                        // Nothing happens on clear, so the drawable already set in the PhotoView
                        // stays.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
        }
        options?.let {
            // The crop entry appears only when isNeedCrop is set, and the suggestion badge
            // additionally needs isRecommendCrop.
            if (it.isNeedCrop) {
                findViewById<RelativeLayout>(R.id.layout_crop).visibility = View.VISIBLE
                if (it.isRecommendCrop) {
                    findViewById<ImageView>(R.id.iv_edit_suggest).visibility = View.VISIBLE
                }
                // photoPath is read at click time, so a second crop works on the output of the
                // previous edit rather than on the original.
                findViewById<RelativeLayout>(R.id.layout_crop).setOnClickListener { _ ->
                    val currentPhotoPath: String = photoPath
                    val intent = Intent(this, CropPhotoActivity::class.java)
                    // The input path travels as a string under this key, and onActivityResult
                    // reads the output back under the matching OutputUri key.
                    intent.putExtra("com.yalantis.ucrop.InputUri", currentPhotoPath)
                    intent.putExtra("PhotoSelectOptions", options)
                    startActivityForResult(intent, REQUEST_CODE_CROP)
                }
            }


        }

        // Comparing with true treats null options the same as false.
        if (options?.isNeedStick == true) {
            findViewById<LinearLayout>(R.id.layout_add_sticker).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_add_sticker).setOnClickListener { _ ->
                val currentPhotoPath = photoPath
                val intent = Intent(this, StickerEditActivity::class.java)
                intent.putExtra("photoPath", currentPhotoPath)
                startActivityForResult(intent, REQUEST_CODE_STICKER)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Sticker results count only with StickerEditActivity's own result code and crop results
        // only with RESULT_OK, so any other outcome, cancel included, leaves the image unchanged.
        if (requestCode == REQUEST_CODE_STICKER && resultCode == StickerEditActivity.RESULT_CODE_STICKER) {
            refreshImg(data?.getStringExtra("result"))

            // Logging failures are swallowed, and the image has already been refreshed by then.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("action", "sticker")
                jsonObject.put("photoPath", data?.getStringExtra("result"))

                PhotoSelectorLinkUtil.logBusiness("PhotoEdit", "EditPhotoResult", jsonObject)
            } catch (e: Exception) {

            }

        }

        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {

            refreshImg(data?.getStringExtra("com.yalantis.ucrop.OutputUri"))

            try {
                val jsonObject = JSONObject()
                jsonObject.put("action", "crop")
                jsonObject.put("photoPath", data?.getStringExtra("com.yalantis.ucrop.OutputUri"))

                PhotoSelectorLinkUtil.logBusiness("PhotoEdit", "EditPhotoResult", jsonObject)
            } catch (e: Exception) {

            }

        }
    }


    private fun refreshImg(currentPhotoPath: String?) {
        // A null or empty path returns before photoPath is touched, which keeps the previous image
        // and change state; after this check the !! cannot throw.
        if (TextUtils.isEmpty(currentPhotoPath)) return
        // Assigned before loading so that done and back compare against the new path even if the
        // Glide load fails.
        photoPath = currentPhotoPath!!
        //处理bitmap太大的问题
        val size = PhotoCommonUtil.previewSize(currentPhotoPath)
        Glide.with(applicationContext)
                .asBitmap()
                .load(photoPath)
                .into(object : CustomTarget<Bitmap>(size[0], size[1]) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val drawable = BitmapDrawable(resources, resource)
                        findViewById<PhotoView>(R.id.photoView_photo).setImageDrawable(drawable)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

    }

    override fun onBackPressed() {
        var extraPhotoPath: String? = null
        intent.extras?.let {
            extraPhotoPath = it.getString("photoPath")
        }

        // Same comparison as the done button. A differing path means edits exist, so a dialog that
        // ignores outside touches asks first, and confirming clears stickers and finishes without
        // setting any result.
        if (!photoPath.equals(extraPhotoPath)) {
            val dialog = CustomDialog(this, 0, true)
            dialog.setConfirmListener { _, _ -> //operator confirm btn
                StickerDrawCache.getInstance().stickerImageGroupList.clear()
                finish()
            }
            dialog.show()
            dialog.setTitle("提示")
            dialog.setContent("不会保存任何操作哦，确认继续吗?")
            dialog.setConfirmText("确定")
            dialog.setCancelText("取消")
            dialog.setCanceledOnTouchOutside(false)
        } else {
            // With an unchanged path, stickers are cleared and the default back handling finishes
            // the activity.
            StickerDrawCache.getInstance().stickerImageGroupList.clear()
            super.onBackPressed()
        }

    }


    companion object {
        /**
         * These codes tell the two child activities apart in onActivityResult.
         */
        const val REQUEST_CODE_STICKER = 1008
        const val REQUEST_CODE_CROP = 1009
    }

    private fun savePicToPhotoAlbum(srcPath: String) {
        val file = File(srcPath)
        // A missing file is skipped silently; otherwise the file is handed to
        // AppMediaUtil.savaImageToAlbum.
        if (!file.exists()) return
        AppMediaUtil.savaImageToAlbum(this, file)

    }

    /**
     * 创建文件夹
     */
    private fun makeDirs(filePath: String): Boolean {
        if (StringUtils.isEmpty(filePath)) return false

        val file = File(filePath)
        // True when the path is already a directory or mkdirs creates it; an existing plain file
        // falls through to mkdirs, which then returns false.
        return (file.exists() && file.isDirectory
                || file.mkdirs())
    }
}
