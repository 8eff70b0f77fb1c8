package com.common.business.filemanager

/**
 * Device facts for sizing thread pools.
 */
object RuntimeCompat {

    /**
     * Number of processors the VM may use, at least 1.
     */
    fun availableProcessors(): Int {
        return Math.max(1, Runtime.getRuntime().availableProcessors())
    }
}
