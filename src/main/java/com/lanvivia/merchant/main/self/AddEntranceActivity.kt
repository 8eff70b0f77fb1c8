/*
 * Reads storeId and storeName from the Intent and shows the name. It then turns the code string
 * returned by ApiMessage.createBindingDoorQrcode into a bitmap with QRCodeGenerate. onCreate and
 * the refresh button both call showQrCode, and each reply that carries a code replaces the image.
 */
package com.lanvivia.merchant.main.self

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.common.business.base.BaseActivity
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.renmera.commonui.view.CustomTextView
import com.renmera.fitness.interceptor.AddEntranceBean
import com.renmera.net.ApiRequestCallBack
import com.renmera.qrscanner.zxing.action.QRCodeGenerate

/**
 * 添加门禁：为门店生成绑定二维码，门禁设备扫码后即绑定到该门店。
 * 需要 storeId、storeName 两个参数；二维码可刷新重新生成。
 */
class AddEntranceActivity : BaseActivity() {
    private var storeId: String = ""
    private var storeName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_entrance)
        // Concatenating with "" turns a missing extra into the text "null", which is then sent as
        // the store id or shown as the name.
        storeId = "" + intent.getStringExtra("storeId")
        storeName = "" + intent.getStringExtra("storeName")
        findViewById<TextView>(R.id.tv_store_name).text = storeName
        findViewById<CustomTextView>(R.id.ctv_refresh_qr_code).setOnClickListener {
            showQrCode()
        }
        showQrCode()
    }

    private fun showQrCode() {
        ApiMessage.createBindingDoorQrcode(storeId, object : ApiRequestCallBack<AddEntranceBean>() {
            override fun onSuccess(response: AddEntranceBean?) {
                val qrcodeStr = response?.data?.qrcodeStr
                // 没有二维码内容时保持原图
                if (!qrcodeStr.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(QRCodeGenerate.generateQRCode(qrcodeStr))
                }
            }
        })
    }
}
