/*
 * Stores a timestamp for each key on enter, and exist returns the milliseconds since then, or 0
 * for an unknown key.
 */
package com.renmera.log.utils

/**
 * 描述 ：进入、退出存缓存，计算时间
 */
object InOutDurationUtil {

    val cacheMap: HashMap<String, Long> = HashMap()


    fun enter(key: String) {
        cacheMap[key] = System.currentTimeMillis()
    }

    /**
     * The key is not removed, so repeated calls all measure from the same enter time.
     */
    fun exist(key: String): Long {
        // 计算停留时间
        val enterTime = cacheMap[key]
        if (enterTime != null) {
            return System.currentTimeMillis() - enterTime
        }
        return 0
    }


}
