/*
 * Runs the main-process end of the file channel and the crash-loop guard at startup. isFastCrash
 * reads persisted crash counters and then takes one of two paths. It either schedules an 8-second
 * check that clears the crash counter, or records why safe mode is entered, opens the safe-mode
 * screen and parks the calling thread forever. A single worker HandlerThread polls the child's
 * outgoing file every 500 ms for queryPatch, writes patchCallback results back, and runs the
 * delayed check, which then quits the worker's looper. The SophixCallBack passed in is shared
 * state, used by command parsing and statistics.
 */
package com.common.business.safemode;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.security.SafeModeConstants;
import com.renmera.sdk.common.utils.AppStatusUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.json.JSONObject;

public class SafeModeMainProcessHelper {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile SafeModeMainProcessHelper instance = null;
    String safeModeReadForMainProcessPath;
    String safeModeWriteForMainProcessPath;

    SafeModeHandler safeModeHandler;
    HandlerThread safeModeWorker;
    ReadMsgFromFileTask readMsgFromFileTask;

    public static SafeModeMainProcessHelper getInstance() {
        if (instance == null) {
            synchronized (SafeModeMainProcessHelper.class) {
                if (instance == null) {
                    instance = new SafeModeMainProcessHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The worker thread created here serves polling, writes and the delayed 8-second check alike,
     * so these run one at a time.
     */
    private SafeModeMainProcessHelper() {
        try {
            safeModeWorker = new HandlerThread("safeModeWorker");
            safeModeWorker.start();
            safeModeHandler = new SafeModeHandler(safeModeWorker.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SafeModeHandler getSafeModeHandler(){
        return safeModeHandler;
    }

    class SafeModeHandler extends Handler {
        SafeModeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    }

    /**
     * Must run before any write or poll task, because it fills both paths; its read file is the
     * child's write file and vice versa. setPatchLoadStatusStub runs synchronously on the caller's
     * thread before polling starts.
     */
    public void initSafeMode(Context context, SophixCallBack sophixCallBack) {
        safeModeReadForMainProcessPath = context.getFilesDir() + File.separator + "safeModeReadForMainProcess.txt";
        safeModeWriteForMainProcessPath = context.getFilesDir() + File.separator + "safeModeWriteForMainProcess.txt";

        mSophixCallBack = sophixCallBack;
        if (mSophixCallBack != null) {
            mSophixCallBack.setPatchLoadStatusStub();
        }
        readMsgFromFileTask = new ReadMsgFromFileTask();
        safeModeHandler.post(readMsgFromFileTask);
    }


    /**
     * Trace: with a crash count of 0 and a pre-register count of 2, it schedules the 8-second
     * check, stores 3 and returns. A later call that still reads 3 takes the safe-mode path with
     * node NODE_BEFORE_REGISTER_CRASH. A crash count of 3 or more takes precedence over the other
     * counter and gives NODE_CRASH_HANDLER.
     */
    public static void isFastCrash(Context context, SophixCallBack sophixCallBack) {
        SafeModeConstants.applicationStartElapsedTime = SystemClock.elapsedRealtime();
        SharedPreferencesManager.appContext(context);
        MMKVManager.appContext(context);
        SafeModeSPManager.appContext(context);


        // The crash counter key includes the version code, so each app version keeps its own
        // count.
        String versionCode = Integer.toString(AppStatusUtils.getVersionCode(context));
        int beforeRegisterCrashCount = MMKVManager.getInstance().getInteger0("watch_before_register_crash_handler");
        int crashCount = MMKVManager.getInstance().getInteger0("watch_crash_handler_count_" + versionCode);


        // 未进入安全模式，则进行快速崩溃检测
        if (crashCount < 3 && beforeRegisterCrashCount < 3) {
            // 8秒外崩溃恢复
            SafeModeMainProcessHelper.getInstance().delayCheckNoFastCrashClearFlag(context, sophixCallBack);
            // The pre-increment stores the value read plus one, counting this launch.
            MMKVManager.getInstance().setInteger("watch_before_register_crash_handler", ++beforeRegisterCrashCount);
            return;
        }
        String crashNode = "";
        if (crashCount >= 3) {
            crashNode = "NODE_CRASH_HANDLER";
        } else if (beforeRegisterCrashCount >= 3) {
            crashNode = "NODE_BEFORE_REGISTER_CRASH";
        }

        // The node and an entry count are persisted so that a later 8-second check can report
        // them.
        MMKVManager.getInstance().setString("enter_safe_mode_tag_node", crashNode);
        int count = MMKVManager.getInstance().getInteger0("enter_safe_mode_tag_count");
        MMKVManager.getInstance().setInteger("enter_safe_mode_tag_count", count + 1);

        // 跳转到安全模式界面
        toSafeMode(context, sophixCallBack);
        // Blocks the calling thread indefinitely in 10-second sleeps. Interrupts are logged and
        // the loop resumes, so the method never returns on this path.
        while (true) {
            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context. Polling
     * begins before the activity is launched.
     */
    public static void toSafeMode(Context context, SophixCallBack sophixCallBack) {
        SafeModeMainProcessHelper.getInstance().initSafeMode(context, sophixCallBack);
        Intent intent = new Intent(context, SafeModeMainActivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Example: code 1 and msg "ok" give "patchCallback###1###ok", which the child parses into
     * onLoad(1, "ok"). A null msg is sent as the text null, and a msg containing ### is cut at
     * that separator on the child side.
     */
    public void sendSophixOnLoad(int code, String msg) {
        String message = "patchCallback###" + code + "###" + msg;
        getInstance().getSafeModeHandler().post(new WriteMsgToFileTask(message));
    }

    class WriteMsgToFileTask implements Runnable {
        String pushMsg;

        WriteMsgToFileTask(String pushMsg) {
            this.pushMsg = pushMsg;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(pushMsg)) {
                return;
            }

            FileChannel fileChannel = null;
            FileLock fileLock = null;
            try {
                File file = new File(safeModeWriteForMainProcessPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Same write protocol as the child: without append mode each message overwrites
                // any unread one, and the write happens under a cross-process lock.
                FileOutputStream fos = new FileOutputStream(file);
                fileChannel = fos.getChannel();
                fileLock = fileChannel.lock();

                ByteBuffer byteBuffer = ByteBuffer.wrap(pushMsg.getBytes());
                fileChannel.write(byteBuffer);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (fileLock != null) {
                        fileLock.release();
                    }
                    if (fileChannel != null) {
                        fileChannel.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    class ReadMsgFromFileTask implements Runnable {

        @Override
        public void run() {
            // Rescheduling follows the finally block, so polling continues every 500 ms after
            // errors, until the worker looper is quit.
            FileChannel fileChannel = null;
            FileLock fileLock = null;
            RandomAccessFile raf = null;
            try {
                File file = new File(safeModeReadForMainProcessPath);
                if (file.exists()) {
                    raf = new RandomAccessFile(file, "rw");//能进行读、写操作，若文件不存在，则会进行创建

                    fileChannel = raf.getChannel();
                    fileLock = fileChannel.lock();

                    BufferedReader reader = new BufferedReader(Channels.newReader(fileChannel, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String json = builder.toString();
                    // 如果读取数据不为空，则解析处理并清空
                    if (!TextUtils.isEmpty(json)) {
                        Log.e("+++++++++++++" + "Main", json);
                        // The file is emptied while still locked, so a command is never read twice
                        // and the child can write the next one.
                        raf.setLength(0);
                        parseCommand(json);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileLock != null) {
                        fileLock.release();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 每间隔500ms轮询从文件读取命令并处理
            safeModeHandler.postDelayed(this, 500);
        }
    }

    /**
     * Set by initSafeMode or delayCheckNoFastCrashClearFlag, and read on the worker thread by
     * parseCommand and the 8-second check.
     */
    SophixCallBack mSophixCallBack;

    private void parseCommand(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String[] params = token.split("###");

        // Only queryPatch triggers work. Arguments after ###, all other names, and any command
        // arriving while no callback is set are ignored.
        switch (params[0]) {
            case "queryPatch":
                if (mSophixCallBack != null) {
                    mSophixCallBack.queryAndLoadNewPatch();
                }
                break;
        }

    }



    class CheckNoFastCrashClearFlagTask implements Runnable {
        Context context;

        CheckNoFastCrashClearFlagTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // Runs on the worker thread 8 seconds after scheduling; the version's crash
                // counter is then reset to 0.
                String versionCode = Integer.toString(AppStatusUtils.getVersionCode(context));
                // 8秒不崩就重置快速崩溃的状态
                MMKVManager.getInstance().setInteger("watch_crash_handler_count_" + versionCode, 0);
                int count = MMKVManager.getInstance().getInteger0("enter_safe_mode_tag_count");
                // A positive count means safe mode was entered since the last report. The count is
                // zeroed first, then reported as enterCount with the stored catch_node when a
                // callback is set, so each entry is reported at most once.
                if (count > 0) {
                    MMKVManager.getInstance().setInteger("enter_safe_mode_tag_count", 0);
                    if (mSophixCallBack != null) {
                        String node = MMKVManager.getInstance().getString("enter_safe_mode_tag_node");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("enterCount", count);
                        jsonObject.put("catch_node", node);
                        mSophixCallBack.onStatisticEnterSafeMode(jsonObject);
                    }
                }
                // Quitting ends the shared worker thread, so any later post to safeModeHandler,
                // such as polling or sendSophixOnLoad writes, is not run.
                Looper looper = safeModeHandler.getLooper();
                if (looper != null) {
                    looper.quit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the shared callback, then queues the check on the worker thread 8 seconds later.
     */
    public void delayCheckNoFastCrashClearFlag(Context context, SophixCallBack sophixCallBack) {
        mSophixCallBack = sophixCallBack;
        // 8秒不崩就重置快速崩溃的状态
        Runnable runnable = new CheckNoFastCrashClearFlagTask(context);
        safeModeHandler.postDelayed(runnable, 8 * 1000);
    }

    /**
     * queryAndLoadNewPatch and onStatisticEnterSafeMode are called on the worker thread;
     * setPatchLoadStatusStub is called on the thread that calls initSafeMode.
     */
    public interface SophixCallBack {

        void queryAndLoadNewPatch();

        void setPatchLoadStatusStub();

        // 用于统计每次进入安全模式的次数
        void onStatisticEnterSafeMode(JSONObject jsonObject);

    }




}
