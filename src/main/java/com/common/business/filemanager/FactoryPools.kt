package com.common.business.filemanager

import androidx.core.util.Pools

/**
 * Object pools that create a new instance through a [Factory] when they have none to hand out,
 * so acquire() never returns null.
 */
object FactoryPools {

    interface Factory<T> {
        fun create(): T
    }

    /**
     * A thread-safe pool keeping at most [size] released instances.
     */
    fun <T : Any> threadSafe(size: Int, factory: Factory<T>): Pools.Pool<T> {
        return FactoryPool(Pools.SynchronizedPool<T>(size), factory)
    }

    private class FactoryPool<T : Any>(
        private val pool: Pools.Pool<T>,
        private val factory: Factory<T>
    ) : Pools.Pool<T> {

        override fun acquire(): T? {
            return pool.acquire() ?: factory.create()
        }

        /**
         * Returns false when the pool is already full; the instance is then dropped.
         */
        override fun release(instance: T): Boolean {
            return pool.release(instance)
        }
    }
}
