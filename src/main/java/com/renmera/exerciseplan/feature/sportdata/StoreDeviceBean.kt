/*
 * Carries a status code, message, page and list of device entries; every field may be null.
 */
package com.renmera.exerciseplan.feature.sportdata

data class StoreDeviceBean(
    var code: Int?,
    var data: List<Data>?,
    var msg: Any?,
    var page: Any?
) {
    data class Data(
        var deviceId: String?,
        var deviceName: String?,
        var deviceType: Int?,
        var lastReportTime: String?,
        var statusDesc: String?
    )
}
