/*
 * Provides the executors and thread factory used by the resource loader. mainThreadExecutor posts
 * work to the main looper, and directExecutor runs it inline on the caller's thread.
 * DefaultThreadFactory names and prioritizes each worker thread, can forbid network access on it,
 * and sends any Throwable escaping a task to the UncaughtThrowableStrategy given at construction.
 */
package com.common.business.filemanager

import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.ThreadFactory

object Executors {

    private const val TAG = "LemobileResExecutor"
    private val MAIN_THREAD_EXECUTOR = object : Executor {

        private val handler = Handler(Looper.getMainLooper())

        // Posting always defers the command to a later loop pass, even when the caller is already
        // on the main thread.
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }
    /**
     * Runs the command synchronously on the calling thread, so any exception reaches the caller.
     */
    private val DIRECT_EXECUTOR = Executor { it.run() }

    fun mainThreadExecutor() = MAIN_THREAD_EXECUTOR

    fun directExecutor() = DIRECT_EXECUTOR


    class DefaultThreadFactory(
        private val name: String,
        val uncaughtThrowableStrategy: UncaughtThrowableStrategy,
        val preventNetworkOperations: Boolean
    ) : ThreadFactory {
        private var threadNum: Int = 0

        /**
         * Synchronized so two threads never get the same threadNum; the first thread is named
         * lemobile-res-<name>-thread-0.
         */
        @Synchronized
        override fun newThread(runnable: Runnable): Thread {
            val result = object : Thread(runnable, "lemobile-res-$name-thread-$threadNum") {

                override fun run() {
                    // Set inside run because setThreadPriority changes the calling thread, which
                    // is the worker only once it has started.
                    Process.setThreadPriority(DEFAULT_PRIORITY)
                    if (preventNetworkOperations) {
                        // With penaltyDeath, any network access on this thread ends the process.
                        StrictMode.setThreadPolicy(
                            StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build()
                        )
                    }
                    try {
                        super.run()
                    } catch (t: Throwable) {
                        uncaughtThrowableStrategy.handle(t)
                    }

                }
            }
            threadNum++
            return result
        }

        companion object {
            private const val DEFAULT_PRIORITY = 9
        }

    }

    interface UncaughtThrowableStrategy {
        fun handle(t: Throwable?)

        companion object {

            val IGNORE = object : UncaughtThrowableStrategy {
                override fun handle(t: Throwable?) {

                }
            }
            val LOG = object : UncaughtThrowableStrategy {
                override fun handle(t: Throwable?) {
                    if (t != null && Log.isLoggable(TAG, Log.ERROR)) {
                        Log.e(TAG, "Request threw uncaught throwable", t)
                    }
                }
            }
            val THROW = object : UncaughtThrowableStrategy {
                override fun handle(t: Throwable?) {
                    // The wrapping exception is thrown out of run, so it reaches the thread's
                    // uncaught exception handler.
                    if (t != null) throw RuntimeException("Request threw uncaught throwable", t)
                }

            }
            val DEFAULT = LOG
        }

    }
}
