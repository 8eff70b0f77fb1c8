/*
 * Reads the connected network's SSID and BSSID from WifiManager into apSsid and apBssid and shows
 * the SSID; this runs on every onResume and again when Next is tapped. Next refuses to continue
 * while no network is known. Otherwise it passes the SSID, BSSID and typed password as extras to
 * DeviceConnectionNetworkActivity3 and finishes this screen.
 */
package com.lanvivia.merchant.main.self

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.common.business.base.BaseActivity
import com.lanvivia.merchant.R
import com.renmera.commonui.view.CustomTextView
import com.renmera.sdk.common.utils.ToastUtil

/**
 * 网关配网第一步：取手机当前连接的 Wi-Fi（网关只能加入 2.4G 网络），输入密码后进入
 * DeviceConnectionNetworkActivity3 发送配网信息。
 */
class DeviceConnectionNetworkActivity1 : BaseActivity() {
    private var apSsid: String = ""
    private var apBssid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_connection_network_1)
        findViewById<CustomTextView>(R.id.ctv_connection_network_next).setOnClickListener {
            // Re-read at tap time, because the network can change while this screen stays in front
            // without another onResume.
            readWifi()
            if (apSsid.isEmpty()) {
                ToastUtil.showLong("请先将手机连接到门店Wi-Fi")
                return@setOnClickListener
            }
            val intent = Intent(this, DeviceConnectionNetworkActivity3::class.java)
            intent.putExtra("apSsid", apSsid)
            intent.putExtra("apBssid", apBssid)
            intent.putExtra("ap_Password", findViewById<EditText>(R.id.et_wifi_password).text.toString())
            startActivity(intent)
            // Finishing removes this step, so going back from the next screen skips it.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // 从系统设置切换 Wi-Fi 回来后重新读取
        readWifi()
    }

    private fun readWifi() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        // 系统返回的 SSID 带引号，未连接时为 <unknown ssid>
        val ssid = info?.ssid?.removeSurrounding("\"") ?: ""
        // Example: a reported SSID of Store-A wrapped in quotes becomes Store-A; the unknown
        // marker maps to "", which makes Next show the toast.
        apSsid = if (ssid.isEmpty() || ssid == WifiManager.UNKNOWN_SSID) "" else ssid
        apBssid = info?.bssid ?: ""
        findViewById<TextView>(R.id.tv_wifi_ssid).text = if (apSsid.isEmpty()) "未连接Wi-Fi" else apSsid
    }
}
