/*
 * Measures elapsed time per task id by keeping each start's System.nanoTime value in a static map.
 * A matching stop turns the difference into milliseconds.
 */
package com.renmera.log.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 耗时记录
 */
public class DurationRecorder {
    private static final HashMap<String, Long> tasks = new HashMap<>();


    /**
     * 开始记录
     *
     * @param taskId 任务Id
     */
    public static void start(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // Starting an id that is already running replaces its earlier start time.
        tasks.put(taskId, System.nanoTime());
    }

    /**
     * 停止记录
     *
     * @param taskId 任务Id
     * @return 耗时，单位为毫秒 ms
     */
    public static long stop(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return 0;
        }
        if (!tasks.containsKey(taskId)) {
            return 0;
        }
        // The entry is removed, so a second stop returns 0. toMillis truncates; 1,999,999 ns gives
        // 1 ms.
        long startTime = tasks.get(taskId);
        tasks.remove(taskId);
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
    }
}
