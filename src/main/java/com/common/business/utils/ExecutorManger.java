/*
 * A lazily created, process-wide singleton that holds one cached thread pool for background work
 * and one main-looper Handler for posting back to the UI thread.
 */
package com.common.business.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池和主线程切换
 */
public class ExecutorManger {

    private static volatile ExecutorManger sInstance;

    private final ExecutorService mExecutorService;
    /**
     * Bound to the main looper explicitly, so the singleton can first be created from any thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ExecutorManger() {
        final AtomicInteger count = new AtomicInteger();
        mExecutorService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ExecutorManger-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting; threads are named
                // ExecutorManger-1, -2 and so on.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static ExecutorManger getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads after the unsynchronized first check.
        if (sInstance == null) {
            synchronized (ExecutorManger.class) {
                if (sInstance == null) {
                    sInstance = new ExecutorManger();
                }
            }
        }
        return sInstance;
    }

    /**
     * 后台任务用的线程池（按需创建线程，空闲的线程会回收）
     */
    public ExecutorService executorService() {
        return mExecutorService;
    }

    /**
     * 在主线程执行：已在主线程时立即执行，否则投递到主线程
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
