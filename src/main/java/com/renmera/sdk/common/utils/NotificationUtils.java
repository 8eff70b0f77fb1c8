/*
 * Posts notifications on a single default channel: notify takes the SdkConfig application context,
 * ensures the channel exists through createDefaultChannel, hands a fresh builder to the caller's
 * Func1 to fill in, then posts it under the next id from the shared counter sNotifyId. Any
 * exception in that sequence is logged rather than thrown.
 */
package com.renmera.sdk.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.renmera.sdk.common.config.SdkConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 发送通知栏通知。
 * <p>
 * 调用方在回调中设置标题、内容、图标等，这里负责创建通知渠道（Android 8.0 及以上）并发出通知。
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";

    public static final String DEFAULT_CHANNEL_ID = "lk_default_channel";
    private static final String DEFAULT_CHANNEL_NAME = "消息通知";

    /**
     * 每条通知使用不同的 id，互不覆盖。以当前时间为起点，减少进程重启后与旧通知 id 重复的可能。
     */
    private static final AtomicInteger sNotifyId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000));

    private NotificationUtils() {
    }

    /**
     * 一个参数、有返回值的回调
     */
    public interface Func1<Ret, Par> {
        Ret call(Par param);
    }

    /**
     * 以默认渠道发出一条新通知。回调中必须设置 smallIcon，否则系统拒绝显示。
     */
    public static void notify(Func1<Void, NotificationCompat.Builder> func1) {
        Context context = SdkConfig.getApplicationContext();
        if (context == null || func1 == null) {
            LogUtils.e(TAG, "notify ignored, context or func1 is null");
            return;
        }
        try {
            createDefaultChannel(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);
            // The callback's return value is ignored; it must modify the builder it is given,
            // which is built only after it returns.
            func1.call(builder);
            // Android 13 起未授予通知权限时系统会直接丢弃通知
            NotificationManagerCompat.from(context).notify(sNotifyId.incrementAndGet(), builder.build());
        } catch (Exception e) {
            LogUtils.e(TAG, "notify error: " + e);
        }
    }

    private static void createDefaultChannel(Context context) {
        // Channels exist only from Android 8.0 (API 26); earlier versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the channel exists it is left as is, so changing its name or importance here does
        // not reach devices that already created it.
        if (manager == null || manager.getNotificationChannel(DEFAULT_CHANNEL_ID) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
    }
}
