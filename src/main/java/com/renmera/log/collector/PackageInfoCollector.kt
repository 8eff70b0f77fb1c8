/*
 * Process-wide in-memory map from log_type to package info, written by putPackInfo and read when
 * the bridge builds records.
 */
package com.renmera.log.collector

object PackageInfoCollector {

    // 埋点的包信息缓存，key代表 log_type
    private val packInfoMap = HashMap<String, String>()

    fun putPackInfo(log_type: String, pack_info: String) {
        // A later put for the same log_type replaces the earlier value.
        packInfoMap[log_type] = pack_info
    }

    fun getPackInfo(log_type: String): String? {
        return packInfoMap[log_type]
    }

}
