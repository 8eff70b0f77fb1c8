package com.lanvivia.merchant.main.self.bean

/**
 * 蓝牙网关广播中厂商自定义数据（0xFF 字段）的内容，data 为该字段的十六进制字符串：
 * 1 字节消息类型（01 可绑定，02 设备异常需重置），2 字节供应商 id，6 字节设备 id。
 * 长度不足时各字段为空，页面据此忽略该广播。
 */
class BlGatewayBean(data: String) {
    var messageType: String? = null
    var supplierId: String? = null
    var deviceId: String? = null

    init {
        if (data.length >= 18) {
            messageType = data.substring(0, 2)
            supplierId = data.substring(2, 6)
            deviceId = data.substring(6, 18)
        }
    }
}
