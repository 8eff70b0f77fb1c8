package com.common.business.filemanager

import android.content.Context
import android.util.Log
import androidx.core.util.Pools
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Responsible for starting loads.
 */
class ResEngine(var executorService: ExecutorService) : ResEngineJob.ResEngineJobListener {
    /**
     * The engine passes itself as the listener for every job the factory creates.
     */
    private val engineJobFactory: EngineJobFactory = EngineJobFactory(executorService, this)

    /**
     * Starts a load for the given arguments.
     *
     * A job is taken from the pool, the callback is registered on it with the given executor
     * and the job is started.
     *
     * @param context  The context of the load.
     * @param key      A key that uniquely identifies the original source data for this load.
     * @param focusRefresh      Whether the resource should be refreshed.
     * @param callback   The callback that will be called when the load is complete.
     * @param callbackExecutor The executor to use when calling the `callback`.
     */
    @Synchronized
    fun load(
        context: Context,
        key: Key,
        focusRefresh: Boolean,
        callback: ResourceCallback,
        callbackExecutor: Executor
    ): LoadStatus {
        // The job is taken from the pool, which holds up to JOB_POOL_SIZE (100) jobs, and
        // reinitialised for this key.
        val job = engineJobFactory.build(key, focusRefresh)
        // The callback is registered before start() so that a result delivered straight away still
        // reaches it.
        job.addCallback(callback, callbackExecutor)
        job.start()
        // LoadStatus pairs this callback with its job, so a later cancel() detaches only this
        // callback from that job.
        return LoadStatus(callback, job)
    }

    override fun onEngineJobComplete(engineJob: ResEngineJob, key: Key, resource: String?) {
    }

    override fun onEngineJobCancelled(engineJob: ResEngineJob, key: Key) {
    }

    class LoadStatus(var cb: ResourceCallback, var engineJob: ResEngineJob) {
        /**
         * Locks on the LoadStatus itself, so concurrent cancel() calls on one status run one at a
         * time.
         */
        fun cancel() {
            synchronized(this) {
                if (cb == null) {
                    return
                }
                engineJob.removeCallback(cb)
            }
        }
    }

    class EngineJobFactory(val executor: ExecutorService, val resEngine: ResEngine) {
        private val pool: Pools.Pool<ResEngineJob> =
            FactoryPools.threadSafe(
                JOB_POOL_SIZE,
                createEngineJob()
            )

        fun createEngineJob(): MFactory {
            return MFactory(executor, pool, resEngine)
        }

        /**
         * shutdownNow stops accepting tasks, interrupts running ones and drops queued ones.
         */
        fun shutdown() {
            executor.shutdownNow()
        }

        fun build(key: Key, focusRefresh: Boolean): ResEngineJob {
            return pool.acquire()!!.init(key, focusRefresh)!!
        }

        class MFactory(
            val executor: ExecutorService,
            var pool: Pools.Pool<ResEngineJob>?,
            val resEngine: ResEngine
        ) :
            FactoryPools.Factory<ResEngineJob> {
            override fun create(): ResEngineJob {
                return ResEngineJob(executor, pool, resEngine)
            }
        }
    }

    companion object {
        private val TAG = "ResEngine"
        private val JOB_POOL_SIZE = 100

        private fun logWithTimeAndKey(log: String, startTime: Long, key: String?) {
            Log.v(TAG, "$log in " + LogTime.getElapsedMillis(startTime) + "ms, key: " + key)
        }
    }
}
