/*
 * Runs the child-process end of a two-file message channel with the main process. One worker
 * HandlerThread polls one file in the app's files directory every 500 ms and writes outgoing text
 * to another. init must run before sendMsg, because it sets both paths and starts the poll. The
 * file names are swapped relative to the main-process helper, so what one side writes is what the
 * other reads. Incoming text is parsed as name###args commands, and a patchCallback command is
 * passed to the registered PatchLoadCallBack on the worker thread.
 */
package com.common.business.safemode;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;

public class SafeModeChildProcessHelper {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile SafeModeChildProcessHelper instance = null;
    String safeModeReadForMainProcessPath;
    String safeModeWriteForMainProcessPath;

    SafeModeHandler safeModeHandler;
    HandlerThread safeModeWorker;
    ReadMsgFromFileTask readMsgFromFileTask;

    public static SafeModeChildProcessHelper getInstance() {
        if (instance == null) {
            synchronized (SafeModeChildProcessHelper.class) {
                if (instance == null) {
                    instance = new SafeModeChildProcessHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the single worker thread that runs every read, write and poll task of this helper in
     * order, so these file tasks never overlap within this process.
     */
    private SafeModeChildProcessHelper() {
        try {
            safeModeWorker = new HandlerThread("safeModeWorker");
            safeModeWorker.start();
            safeModeHandler = new SafeModeHandler(safeModeWorker.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The read path is the main process's write file and the write path is its read file. Calling
     * init twice posts a second polling task, so two polls would run side by side.
     */
    public void init(Context context) {
        safeModeReadForMainProcessPath = context.getFilesDir() + File.separator + "safeModeWriteForMainProcess.txt";
        safeModeWriteForMainProcessPath = context.getFilesDir() + File.separator + "safeModeReadForMainProcess.txt";
        readMsgFromFileTask = new ReadMsgFromFileTask();
        safeModeHandler.post(readMsgFromFileTask);
    }

    class SafeModeHandler extends Handler {
        SafeModeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The switch has no cases, so Messages sent here do nothing; all work arrives as
            // posted Runnables.
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    }

    /**
     * Queued on the worker thread and written as given, so callers must format the text as
     * name###args themselves for the main process to act on it.
     */
    public void sendMsg(String msg) {
        safeModeHandler.post(new WriteMsgToFileTask(msg));
    }

    class WriteMsgToFileTask implements Runnable {
        String pushMsg;

        WriteMsgToFileTask(String pushMsg) {
            this.pushMsg = pushMsg;
        }

        @Override
        public void run() {
            // A null or empty message is dropped without touching the file.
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
                // Opening the stream without append mode truncates the file, so each write
                // replaces any message the main process has not yet read.
                FileOutputStream fos = new FileOutputStream(file);
                fileChannel = fos.getChannel();
                // The exclusive file lock spans processes, so this write is serialised against the
                // main process's reader, which locks the same file.
                fileLock = fileChannel.lock();

                ByteBuffer byteBuffer = ByteBuffer.wrap(pushMsg.getBytes());
                fileChannel.write(byteBuffer);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // The lock is released before the channel is closed; both are null-checked because
                // the try can fail before either is set.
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
            // Rescheduling sits after the finally block, so the 500 ms poll continues after any
            // failure.
            FileChannel fileChannel = null;
            FileLock fileLock = null;
            RandomAccessFile raf = null;
            try {
                File file = new File(safeModeReadForMainProcessPath);
                // When the file is absent, nothing is read and the task only reschedules itself.
                if (file.exists()) {
                    raf = new RandomAccessFile(file, "rw");//能进行读、写操作，若文件不存在，则会进行创建

                    fileChannel = raf.getChannel();
                    fileLock = fileChannel.lock();

                    // readLine strips line terminators, so a multi-line payload is joined into one
                    // string with no separators.
                    BufferedReader reader = new BufferedReader(Channels.newReader(fileChannel, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String json = builder.toString();
                    // 如果读取数据不为空，则解析处理并清空
                    if (!TextUtils.isEmpty(json)) {
                        Log.e("+++++++++++++" + "Child", json);
                        // Truncating before parsing, while the lock is still held, consumes the
                        // message even if parseCommand then throws; the catch below only logs
                        // that.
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
     * Finishes and removes each of the app's tasks on API 21 and later. It then kills every other
     * running process whose name contains the package name, and kills its own process last.
     */
    public void KillApp(Activity activity) {
        String packageName = activity.getPackageName();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            for (int i = 0; i < appTasks.size(); i++) {
                ActivityManager.AppTask appTask = activityManager.getAppTasks().get(i);
                appTask.finishAndRemoveTask();
            }
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null && !appProcessInfos.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                // The current pid is skipped here, so the process running this code is killed only
                // after all the others.
                if (appProcessInfo.processName.contains(packageName) && appProcessInfo.pid != Process.myPid()) {
                    Process.killProcess(appProcessInfo.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * 命令格式是命令名字加分隔符###加参数组成
     */
    private void parseCommand(String token) {
        // Example: "patchCallback###1###ok" splits to [patchCallback, 1, ok] and calls onLoad(1,
        // "ok"). If the code is missing, Integer.parseInt(null) throws NumberFormatException. Any
        // other command name, or a null callback, means the text is ignored.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String[] params = token.split("###");

        switch (params[0]) {
            case "patchCallback":
                // sophix 补丁加载回调
                if (mPatchLoadCallBack != null) {
                    String code = (params.length > 1) ? params[1] : null;
                    String message = (params.length > 2) ? params[2] : null;
                    // The callback is invoked on the worker thread, not the UI thread.
                    mPatchLoadCallBack.onLoad(Integer.parseInt(code), message);
                }
                break;
        }
    }

    /**
     * While this is null, patchCallback commands are read and discarded.
     */
    PatchLoadCallBack mPatchLoadCallBack;

    public void setPatchLoadCallBack(PatchLoadCallBack patchLoadCallBack) {
        mPatchLoadCallBack = patchLoadCallBack;
    }

    interface PatchLoadCallBack {
        void onLoad(int code, String msg);
    }

}
