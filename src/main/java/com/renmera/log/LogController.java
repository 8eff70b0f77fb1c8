/*
 * Runs log uploading on a single-thread scheduler. startUploadSchedule creates it and runs
 * syncFetchAndPost at once and then at a fixed delay, while triggerUpload and uploadOneImmediately
 * queue extra one-off runs on the same thread. Each run checks connectivity, pulls up to 500
 * stored records, splits them into groups of at most 100, sends each group asynchronously and
 * waits for every callback. Only groups reported successful are removed from storage, so failed
 * records are pulled again on a later run.
 */
package com.renmera.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.sls.android.sdk.model.LogGroupJava;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.renmera.log.storage.LogStorage;
import com.renmera.log.upload.UploadManager;
import com.renmera.log.utils.DebugLogger;
import com.renmera.log.utils.LogGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LogController {

    private static final String TAG = "LogController";

    /**
     * Maximum records read from storage per run.
     */
    private static final int PULL_LOG_COUNT = 500;

    /**
     * Maximum records per upload request; e.g. 250 pulled records become groups of 100, 100 and
     * 50.
     */
    private static final int UPLOAD_LOG_COUNT = 100;

    /**
     * 最小上传间隔时间, ms
     */
    private static final int UPLOAD_INTERVAL_MILLIS_MIN = 3000;

    /**
     * Volatile so unsynchronized readers such as triggerUpload see changes made by start and stop;
     * null means not running.
     */
    private volatile ScheduledExecutorService uploadScheduler;
    private int uploadIntervalMillis;
    private Context appContext;

    /**
     * 单条记录立即上报
     */
    void uploadOneImmediately(final Record record) {
        // The record is stored first, so if no scheduler exists or it rejects the task the record
        // waits in storage for the next run.
        LogStorage.putLog(record.getLog_id(), record);
        ScheduledExecutorService scheduler = uploadScheduler;
        if (scheduler != null) {
            try {
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    // The same availability check as the periodic task; when unavailable the whole
                    // schedule is shut down.
                    if (!LeoLogSdk.available()) {
                        com.renmera.log.utils.DebugLogger.i(TAG, "CacheTimerTask---run---SDK is stopped");
                        stopUploadSchedule();
                        return;
                    }
                    // Uploads everything pending, not only this record.
                    syncFetchAndPost();
                }
            });
            } catch (RejectedExecutionException e) {
                com.renmera.log.utils.DebugLogger.i(TAG, "uploadOneImmediately---scheduler is stopped");
            }
        }

    }

    public LogController(Context context, int uploadIntervalMillis) {
        this.appContext = context.getApplicationContext();
        // e.g. a requested 1000 ms becomes 3000 ms.
        this.uploadIntervalMillis = Math.max(uploadIntervalMillis, UPLOAD_INTERVAL_MILLIS_MIN);
    }

    synchronized void startUploadSchedule() {
        com.renmera.log.utils.DebugLogger.i(TAG, "startUploadSchedule--- is running:" + (uploadScheduler != null));
        if (uploadScheduler == null) {
            // One non-daemon thread named log-scheduler-N; with a single thread, runs never
            // overlap.
            ThreadFactory cacheTimerTaskFactory = new ThreadFactoryBuilder()
                    .setDaemon(false).setNameFormat("log-scheduler-%d").build();
            uploadScheduler = new ScheduledThreadPoolExecutor(1, cacheTimerTaskFactory);
            // Initial delay 0 makes the first upload run immediately; the fixed delay counts from
            // the end of a run, so a slow run pushes the next one back.
            uploadScheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (!LeoLogSdk.available()) {
                        com.renmera.log.utils.DebugLogger.i(TAG, "CacheTimerTask---run---SDK is stopped");
                        stopUploadSchedule();
                        return;
                    }
                    syncFetchAndPost();
                }
            }, 0, uploadIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    synchronized void stopUploadSchedule() {
        com.renmera.log.utils.DebugLogger.i(TAG, "stopUploadSchedule--- is running:" + (uploadScheduler != null));
        if (uploadScheduler != null) {
            // shutdown stops further periodic runs and rejects new tasks; nulling the field lets
            // the next start build a fresh executor.
            uploadScheduler.shutdown();
            uploadScheduler = null;
        }
    }

    /**
     * Holds the controller's monitor while waiting for all uploads, so start and stop calls from
     * other threads block until the run ends.
     */
    private synchronized void syncFetchAndPost() {
        com.renmera.log.utils.DebugLogger.d(TAG, "syncFetchAndPost");

        long start = System.currentTimeMillis();
        // Offline runs are skipped entirely and stored records stay in place.
        boolean nowNetworkError = !isNetworkRight();
        if (nowNetworkError) {
            com.renmera.log.utils.DebugLogger.i(TAG, "syncFetchAndPost--SKIP: no network connected");
            return;
        }

        final Map<String, Record> freshRecords = LogStorage.pullLog(PULL_LOG_COUNT);
        final boolean freshEmpty = freshRecords == null || freshRecords.isEmpty();

        if (!freshEmpty) {
            ArrayList<Map<String, Record>> subMaps = splitToSubMaps(freshRecords);
            final int threadCount = subMaps.size();
            com.renmera.log.utils.DebugLogger.d(TAG, "syncFetchAndPost---upload START, total log count="+freshRecords.size()+", thread count=" + threadCount);

            // One count per group; each callback counts down exactly once on success or failure,
            // so await returns after every group has reported.
            final CountDownLatch latch = new CountDownLatch(threadCount);
            for (int i = 0; i < threadCount; i++) {
                final Map<String, Record> subMap = subMaps.get(i);
                com.renmera.log.utils.DebugLogger.d(TAG, "piece count:" + subMap.size());

                LogGroupJava logGroup = LogGroupAdapter.convert(subMap.values());

                UploadManager manager = UploadManager.getInstance(appContext);
                manager.asyncUpload(logGroup, new UploadManager.UploadCallback() {
                    @Override
                    public void onSuccess() {
                        // Records are removed by this group's keys only after a successful upload.
                        LogStorage.removeLogs(subMap.keySet().toArray(new String[0]));
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        latch.countDown();
                        com.renmera.log.utils.DebugLogger.e(TAG, "handleRecord syncUploadLog onFailure--code=" + code + ", errMsg=" + errMsg);
                    }
                });
            }

            try {
                // Blocks the scheduler thread until all callbacks arrive; an interrupt ends the
                // wait early and unconfirmed records stay stored.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                com.renmera.log.utils.DebugLogger.e(TAG, "syncFetchAndPost---upload interrupted");
            }
            long elapsed = System.currentTimeMillis() - start;
            com.renmera.log.utils.DebugLogger.i(TAG, "syncFetchAndPost---upload STOP, total log count="+freshRecords.size()+", thread count=" + threadCount + ", duration(ms)=" + elapsed);

        } else {
            com.renmera.log.utils.DebugLogger.i(TAG, "syncFetchAndPost--SKIP: no fresh logs");
        }
    }

    /**
     * One pass fills a HashMap and closes it at 100 entries or at the last entry, so exactly 100
     * entries give one group with no empty trailing group; empty input returns an empty list.
     */
    private ArrayList<Map<String, Record>> splitToSubMaps(Map<String, Record> data) {
        final ArrayList<Map<String, Record>> subLogGroups = new ArrayList<>();

        Set<Map.Entry<String, Record>> entries = data.entrySet();
        Iterator<Map.Entry<String, Record>> iterator = entries.iterator();
        Map<String, Record> small = new HashMap<>(UPLOAD_LOG_COUNT);// 分割后的小容器
        int count = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, Record> entry = iterator.next();
            small.put(entry.getKey(), entry.getValue());
            count++;

            if (count >= UPLOAD_LOG_COUNT || !iterator.hasNext()) {// 收集到了最大值,或者已是最后一个item,则需要重新开辟一个小容器
                subLogGroups.add(small);
                small = new HashMap<>(UPLOAD_LOG_COUNT);// 重新开辟一个小容器
                count = 0;
            }
        }
        return subLogGroups;
    }

    /**
     * A network that is still connecting also counts, so an upload may start before the link is
     * fully up.
     */
    private boolean isNetworkRight() {
        ConnectivityManager cm =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Unlike the task queued by uploadOneImmediately, this task does not check availability
     * itself. It does nothing when no scheduler exists, and a rejection after shutdown is only
     * logged.
     */
    public void triggerUpload() {
        ScheduledExecutorService scheduler = uploadScheduler;
        if (scheduler != null) {
            try {
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    syncFetchAndPost();
                }
            }, 0, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                com.renmera.log.utils.DebugLogger.i(TAG, "triggerUpload---scheduler is stopped");
            }
        }
    }
}
