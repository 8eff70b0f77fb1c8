package com.common.business.filemanager

/**
 * Lifecycle contract for a resource request: start, state queries, clearing, recycling and
 * equivalence.
 */
interface Request {

    fun begin()

    fun clear()

    fun isRunning(): Boolean

    fun isComplete(): Boolean

    fun isCleared(): Boolean

    fun isFailed(): Boolean

    fun recycle()


    fun isEquivalentTo(other: Request): Boolean

}
