/*
 * Runs tasks either on the Android main thread, through a Handler bound to the main Looper, or on
 * one shared background pool; a null task is ignored on both paths.
 */
package com.mivaro.mobile.yunxin.voip.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步类帮助
 */

public class AsyncUtils {
    private static Handler mUiHandler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        mUiHandler = new Handler(mainLooper);
    }


    public static void runOnUiThread(Runnable action) {
        if (action == null) {
            return;
        }
        mUiHandler.post(action);
    }

    public static void runOnSubThread(Runnable action) {
        if (action == null) {
            return;
        }
        THREAD_POOL_EXECUTOR.execute(action);
    }


    //--------------------------------线程池-------------------------------------


    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Core size is CPU count minus one, kept between 2 and 4: 8 CPUs give 4 and 2 CPUs give 2,
     * while the maximum for 8 CPUs is 17.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Threads beyond the core count start only after these 128 queue slots are full.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    private static final Executor THREAD_POOL_EXECUTOR;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };


    static {
        // With DiscardPolicy, a task that arrives when every thread is busy and the queue is full
        // is dropped without an exception, so runOnSubThread gives no sign of it.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardPolicy());
        // Core threads also end after 30 idle seconds, so an idle pool keeps no threads alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

}
