/*
 * Shows a bottom action dialog for an image long-pressed in a web page and runs the chosen action:
 * saving the image to the photo album or decoding a QR code from it. handleH5LongPressPhoto builds
 * the dialog and stores the image URL and QR listener in fields that the click listeners read
 * later, so each call replaces what the previous one set. Saving goes through a storage permission
 * request, then Glide loads the bitmap and FileMoveUtils writes it. QR decoding runs in
 * CodeReaderTask, which downloads the image off the main thread, decodes it with ZXing and hands
 * the text, or null, to the listener.
 */
package com.renmera.webview.helper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.common.business.photoselector.helper.RGBLuminanceSource
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renmera.commonui.R
import com.renmera.commonui.view4.CustomBottomListDialog
import com.renmera.photoselector.util.FileMoveUtils
import com.renmera.photoselector.util.SaveImgCallBack
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtil
import java.net.HttpURLConnection
import java.net.URL
import java.util.Hashtable

class PhotoLongPressHelper(var mContext: Activity) {

    /**
     * Set by handleH5LongPressPhoto and read only when a dialog item is clicked, so it holds the
     * listener of the latest call.
     */
    private var mOnQRCodeReaderListener: OnQRCodeReaderListener? = null
    private var imagePopupWindow: CustomBottomListDialog? = null
    /**
     * URL from the latest handleH5LongPressPhoto call, used both by the save path and to start
     * CodeReaderTask.
     */
    private var imageUrl: String? = null

    companion object {
        private val TAG = "PhotoUtils"
    }

    /**
     * This listener serves the type 2 and two-item dialogs built by handleH5LongPressPhoto. It closes the dialog
     * first, then acts on the clicked view: tv_popup0 saves the image and tv_popup1 decodes a QR
     * code.
     */
    private val imagesOnClick = View.OnClickListener { v ->
        imagePopupWindow!!.dismiss()
        // Saving needs storage permission, so the Glide load starts only from onGranted.
        if (v.id == R.id.tv_popup0) {
            LkPermissionManager.requestPermission(
                        mContext,
                        object : LkPermissionManager.PermissionResultCallBack {
                            override fun onGranted(permissions: List<String>) {
                                // Glide loads the URL as a Bitmap into a plain target rather than
                                // a view, so the callback receives the decoded image directly.
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(imageUrl)
                                        .into(object : CustomTarget<Bitmap>() {
                                            // Nothing to release here: the bitmap goes straight to
                                            // the save call and is not kept.
                                            override fun onLoadCleared(placeholder: Drawable?) {
                                            }

                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                // The outcome of the album write is reported only by
                                                // a long toast, with one text for failure and one
                                                // for success.
                                                FileMoveUtils.saveImageToPhotosAlbum(
                                                        resource,
                                                        mContext,
                                                        object : SaveImgCallBack {
                                                            override fun onFail(causeBy: String?) {
                                                                ToastUtil.showLong("图片保存失败", mContext)
                                                            }

                                                            override fun onSuccess(path: String?) {
                                                                ToastUtil.showLong("图片已保存到相册", mContext)
                                                            }
                                                        })
                                            }
                                        })
                            }

                            override fun onDenied(permissions: List<String>) {
                                // A plain denial does nothing; only when storage permission is
                                // permanently denied is the settings dialog shown.
                                if (LkPermissionManager.hasAlwaysDeniedPermission(
                                                mContext,
                                                *LKPermissionConstant.STORAGE)
                                ) {
                                    LkPermissionManager.showSettingDialog(mContext, "为了您正常使用示例应用，需要您授权我们读取存储权限。")
                                }
                            }
                        }, *LKPermissionConstant.STORAGE)
        }
        // A QR click with no listener set is ignored, since the task would have nowhere to deliver
        // the decoded text.
        if (mOnQRCodeReaderListener != null) {

            if (v.id == R.id.tv_popup1) {
                CodeReaderTask(
                            imageUrl, mOnQRCodeReaderListener!!).execute()
            }
        }

    }

    /**
     * Defaults to type 3, which falls into the else branch and shows both the save and QR items.
     */
    fun handleH5LongPressPhoto(imgUrl: String?, onQRCodeReaderListener: OnQRCodeReaderListener?) {
        handleH5LongPressPhoto(imgUrl, 3, onQRCodeReaderListener)
    }

    /**
     * 处理webview选中图片
     */
    fun handleH5LongPressPhoto(imgUrl: String?, type: Int, onQRCodeReaderListener: OnQRCodeReaderListener?) {
        // Type 1 shows only a QR item with its own listener, type 2 only a save item, and any
        // other value both items in a two-item dialog.
        when (type) {
            1 -> {
                // Decodes on any click, because the single item in this dialog is the QR entry.
                imagePopupWindow = CustomBottomListDialog(mContext, View.OnClickListener { _ ->
                    imagePopupWindow!!.dismiss()
                    mOnQRCodeReaderListener?.let { CodeReaderTask(imageUrl, it).execute() }
                }, 1).apply {
                    setPopup0Text("识别二维码")
                }
            }

            2 -> {
                imagePopupWindow = CustomBottomListDialog(mContext, imagesOnClick, 1).apply {
                    setPopup0Text("保存到手机")
                }
            }

            else -> {
                imagePopupWindow = CustomBottomListDialog(mContext, imagesOnClick, 2).apply {
                    setPopup0Text("保存到手机")
                }
                imagePopupWindow?.setPopup1Text("识别二维码")

            }
        }
        // Both fields are written after the dialog is built and read only on click, so assigning
        // them around show() still reaches the listeners.
        imageUrl = imgUrl
        imagePopupWindow?.show()
        this.mOnQRCodeReaderListener = onQRCodeReaderListener
    }

    /**
     * Receives the decoded QR text, or null when the download or decoding fails.
     */
    interface OnQRCodeReaderListener {
        fun finishQRCodeReader(router: String?)
    }

    /**
     * Holds its own URL and listener references, so a later handleH5LongPressPhoto call that
     * reassigns the outer fields does not affect a task already running.
     */
    inner class CodeReaderTask(
        private val imageUrl: String?,
        private val mOnQRCodeReaderListener: OnQRCodeReaderListener
    ) : AsyncTask<Void, Void, String>() {

        protected override fun doInBackground(vararg params: Void): String? {
            var result: Result? = null
            val connection: HttpURLConnection
            try {
                // If the URL is null or malformed, the task logs and returns null at once, since
                // result is still null here.
                connection = URL(imageUrl).openConnection() as HttpURLConnection
            } catch (e: Exception) {
                LogUtils.e("PhotoAssist", "出错了" + e.message)
                e.printStackTrace()
                return result?.text
            }

            try {
                // Connect timeout is 5000 ms; no read timeout is set.
                connection.connectTimeout = 5000
                connection.doInput = true
                connection.connect()

                val responseCode = connection.responseCode
                // Any response code other than 200 skips decoding and leaves result null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 得到输入流
                    val inputStream = connection.inputStream
                    // 生成Bitmap
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    val hints = Hashtable<DecodeHintType, Any>()
                    // Tells ZXing to read the QR payload bytes as UTF-8 text.
                    hints[DecodeHintType.CHARACTER_SET] = "utf-8"
                    val source = RGBLuminanceSource(bitmap)
                    // HybridBinarizer turns the luminance data into the black-and-white matrix
                    // that QRCodeReader decodes.
                    val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
                    val qrCodeReader = QRCodeReader()
                    // An image without a detectable QR code yields null rather than an error.
                    result = try {
                        qrCodeReader.decode(binaryBitmap, hints)
                    } catch (e: NotFoundException) {
                        e.printStackTrace()
                        null
                    }

                }
            } catch (e: Exception) {
                // Any other failure during connect, download or decode is logged and leaves result
                // null.
                LogUtils.e("PhotoAssist", "出错了" + e.message)
                e.printStackTrace()
            } finally {
                // Runs on success and failure alike, closing the connection opened above.
                connection.disconnect()
            }
            return result?.text
        }

        /**
         * AsyncTask runs this on the main thread, so the listener may update the UI with the text.
         */
        override fun onPostExecute(router: String?) {
            super.onPostExecute(router)
            mOnQRCodeReaderListener.finishQRCodeReader(router)
        }

    }

}
