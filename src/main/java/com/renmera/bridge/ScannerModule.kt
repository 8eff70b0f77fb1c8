/*
 * Renders a URL into a QR code PNG in the top activity's cache, and runs camera scans whose result
 * arrives later as a bus event. scanCode stores its callback, asks for camera permission and opens
 * the scanner screen; onEvent then answers that stored callback. Only one callback is held, so a
 * second scanCode before a result replaces the first caller. QR generation answers its own
 * callback directly.
 */
package com.renmera.bridge

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils

import com.common.business.permission.LkPermissionManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod
import com.renmera.qrscanner.QRCodeScannerActivity
import com.renmera.qrscanner.event.EQrCodeEvent
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.EnumMap

import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

open class ScannerModule {
    /**
     * Pending scan callback, set by scanCode and cleared after a non-empty result or a permission
     * denial.
     */
    private var mCallBack: BridgeCallBack? = null

    /**
     * Each instance registers itself on the bus at construction so onEvent receives scan results.
     */
    init {
        BusProvider.getInstance().register(this)
    }

    @BridgeMethod(module = "Scanner", params = ["onlyFromCamera", "needResult"])
    fun scanCode(jsonObject: JSONObject, callBack: BridgeCallBack) {
        // Both flags default to false when absent, so a bare call allows picking from the album
        // and sets needResult false.
        val onlyFromCamera = jsonObject.optBoolean("onlyFromCamera")
        val needResult = jsonObject.optBoolean("needResult", false)
        mCallBack = callBack
        openQRCode(!onlyFromCamera, needResult)
    }

    @BridgeMethod(
        module = "Scanner",
        params = ["url", "size"]
    )
    @Throws(IOException::class, JSONException::class)
    fun generateQRCodePath(jsonObject: JSONObject, callBack: BridgeCallBack) {
        var fos: FileOutputStream? = null
        try {
            val url = jsonObject.optString("url")
            // An empty or missing url answers success false without touching the encoder.
            if (TextUtils.isEmpty(url)) {
                val res = JSONObject()
                res.put("success", false)
                callBack.onSuccess(res)
                return
            }
            val hints: MutableMap<EncodeHintType, Any?> = EnumMap(
                EncodeHintType::class.java
            )
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // Width and height share one value, so the default gives a 300 by 300 matrix and
            // bitmap.
            val barcodeWidth = jsonObject.optInt("size", 300)
            //生成二维矩阵,编码时指定大小
            val matrix = QRCodeWriter().encode(
                url,
                BarcodeFormat.QR_CODE, barcodeWidth, barcodeWidth, hints
            )
            val width = matrix.width
            val height = matrix.height
            //按矩阵逐点绘制黑白像素
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            // The millisecond timestamp keeps names unique across calls made at different times.
            val fileName = System.currentTimeMillis().toString() + ".png"
            val topActivity = AppManager.getAppManager().topActiveActivity
            val file = File(topActivity.cacheDir,fileName)
            fos = FileOutputStream(file)
            val result = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
            val res = JSONObject()
            res.put("filePath", "file://" + file.path)
            res.put("success", result)
            callBack.onSuccess(res)
        } catch (e: Exception) {
            e.printStackTrace()
            val res = JSONObject()
            res.put("success", false)
            callBack.onSuccess(res)
        } finally {
            if (fos != null) {
                fos.close()
            }
        }
    }

    @Subscribe
    fun onEvent(event: EQrCodeEvent.CodeStringEvent) {
        // An empty result answers with an empty string but keeps mCallBack, so a later event
        // answers the same call again; a non-empty result answers once and clears it.
        if (TextUtils.isEmpty(event.codeString)) {
            if (mCallBack != null) mCallBack!!.onSuccess("")
        } else {
            LogUtils.e("ScanCode", "result =====" + event.codeString)
            if (mCallBack != null) mCallBack!!.onSuccess(event.codeString)
            mCallBack = null
        }
    }

    private fun openQRCode(needAlbum: Boolean, needResult: Boolean) {
        val topActivity = AppManager.getAppManager().topActiveActivity
        LkPermissionManager.requestPermission(
            topActivity,
            object : LkPermissionManager.PermissionResultCallBack {
                override fun onGranted(permissions: List<String>) {
                    QRCodeScannerActivity.goToQrCodeScanner(
                        topActivity,
                        needResult,
                        3,
                        needAlbum
                    )
                }

                override fun onDenied(permissions: List<String>) {
                    // A denial answers the pending scan with an empty string and clears it, then
                    // shows the settings dialog only when hasAlwaysDeniedPermission reports the
                    // camera.
                    mCallBack?.onSuccess("")
                    mCallBack = null
                    if (LkPermissionManager.hasAlwaysDeniedPermission(
                            topActivity,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        LkPermissionManager.showSettingDialog(
                            topActivity,
                            "您拒绝了系统授权摄像头权限，将不能正常使用相机。请在应用权限中打开权限"
                        )
                    }
                }
            },
            Manifest.permission.CAMERA
        )
    }
}
