// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.StatusBarNotificationConfig: which activity a
// tap on a staff-message notification opens (with the extra "com.qiyukf.nim.EXTRA.NOTIFY_CONTENT").
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId = android.R.drawable.stat_notify_chat;
}
