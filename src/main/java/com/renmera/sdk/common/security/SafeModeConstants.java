/*
 * Holds keys and limits for a crash-loop safe mode, plus the check that counts fast crashes per
 * app version. checkIsFastCrashRecord measures how long after applicationStartElapsedTime a crash
 * happened. When that is within five seconds, it bumps a per-version counter in MMKV storage and
 * returns true once the count would pass MAX_CRASH_COUNT.
 */
package com.renmera.sdk.common.security;

import android.content.Context;
import android.os.SystemClock;

import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.utils.AppStatusUtils;

public class SafeModeConstants {
    /**
     * Must be set from SystemClock.elapsedRealtime() at process start; left at zero, the interval
     * becomes time since boot and the fast-crash branch rarely fires.
     */
    public static long applicationStartElapsedTime = 0;

    public static final String ENTER_SAFE_MODE_TAG_COUNT = "enter_safe_mode_tag_count";

    /**
     * 安全模式处理的命令
     */
    public static final String COMMAND_QUERY_PATCH = "queryPatch";
    public static final String COMMAND_PATCH_CALLBACK = "patchCallback";
    public static final String COMMAND_SPLIT = "###";

    /**
     * 主进程的安全模式读写文件
     */
    public static final String SAFE_MODE_READ_FILE_NAME = "safeModeReadForMainProcess.txt";
    public static final String SAFE_MODE_WRITE_FILE_NAME = "safeModeWriteForMainProcess.txt";

    public static final String ENTER_SAFE_MODE_TAG_NODE = "enter_safe_mode_tag_node";

    public static final int CODE_DOWNLOAD_SUCCESS = 9;
    public static final int CODE_LOAD_RELAUNCH = 12;

    //记录快速崩溃重启的次数，key 为 "watch_crash_handler_count_" + 版本号
    public static final String WATCH_BEFORE_REGISTER_CRASH_HANDLER = "watch_before_register_crash_handler";
    public static final String WATCH_CRASH_HANDLER_COUNT = "watch_crash_handler_count_";
    public static final long QUICK_CRASH_ELAPSE = 5 * 1000;
    public static final int MAX_CRASH_COUNT = 3;

    public static boolean checkIsFastCrashRecord(Context context) {
        long interval = SystemClock.elapsedRealtime() - applicationStartElapsedTime;
        if (interval < QUICK_CRASH_ELAPSE) {
            String triggerCrashVersion = Integer.toString(AppStatusUtils.getVersionCode(context));
            // The key is the prefix plus the version code, so each app version keeps its own
            // count.
            int restartCount = MMKVManager.getInstance().getInteger0(WATCH_CRASH_HANDLER_COUNT + triggerCrashVersion);
            restartCount++;
            // Example: a stored 3 becomes 4, exceeds 3 and returns true without saving; stored
            // values 0 to 2 are saved as 1 to 3 and return false.
            if (restartCount > MAX_CRASH_COUNT) {
                return true;
            } else {
                MMKVManager.getInstance().setInteger(WATCH_CRASH_HANDLER_COUNT + triggerCrashVersion, restartCount);
            }
        }
        return false;
    }
}
