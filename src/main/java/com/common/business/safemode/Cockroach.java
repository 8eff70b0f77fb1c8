/*
 * Installs a process-wide uncaught-exception handler for safe mode. Every install call resets the
 * counter kept in MMKV, but the handler is chained in only once. When a thread dies, it records
 * the crash through SafeModeConstants.checkIsFastCrashRecord, runs the optional ExceptionHandler,
 * and then hands the exception to the handler that was the default before install.
 */
package com.common.business.safemode;

import android.content.Context;

import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.security.SafeModeConstants;

/**
 * 崩溃处理器：
 * - 安装时把"注册崩溃处理器之前就崩溃"的启动计数清零（SafeModeMainProcessHelper.isFastCrash 在每次启动时加一）；
 * - 之后的未捕获异常，若发生在启动后的短时间内，记为一次快速崩溃（SafeModeConstants.checkIsFastCrashRecord），
 *   累计到阈值后下次启动进入安全模式；
 * - 然后交给自定义的 ExceptionHandler（可为空）和原来的默认处理器。
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static boolean sInstalled = false;
    private static Thread.UncaughtExceptionHandler sDefaultHandler;

    private Cockroach() {
    }

    public static synchronized void install(Context context, final ExceptionHandler exceptionHandler) {
        if (context == null) {
            return;
        }
        // The application context is preferred, so neither the stored context nor the handler
        // holds on to an activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MMKVManager.appContext(appContext);
        // 处理器注册上了，这次启动不算"注册前崩溃"
        MMKVManager.getInstance().setInteger(SafeModeConstants.WATCH_BEFORE_REGISTER_CRASH_HANDLER, 0);
        // The reset above runs on every call, but only the first call installs a handler; an
        // exceptionHandler passed to a later call is ignored.
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        // The earlier default is kept so this handler adds to it and does not replace the system's
        // crash handling.
        sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Wrapping the recording and the custom handler in try means a failure in either
                // still lets the exception reach the earlier default handler.
                try {
                    SafeModeConstants.checkIsFastCrashRecord(appContext);
                    if (exceptionHandler != null) {
                        exceptionHandler.handlerException(thread, throwable);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // With no earlier default, nothing further runs after the recording and the custom
                // handler.
                if (sDefaultHandler != null) {
                    sDefaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
