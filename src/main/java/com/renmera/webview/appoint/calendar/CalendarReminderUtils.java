/*
 * Writes a reminder event into the system calendar provider. addCalendarEvent checks its input and
 * permissions, then asks checkAndAddCalendarAccount for the id of this app's local calendar, which
 * is created when the account-name query finds none. It then inserts one Events row and one
 * Reminders row per alarm value. The outcome comes back as a CalendarAddStatusEnum instead of an
 * exception.
 */
package com.renmera.webview.appoint.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renmera.sdk.common.utils.LogUtils;

import java.util.TimeZone;

/**
 * 往系统日历写入提醒事件：写在本应用的本地日历账户下（没有时创建），每个提醒时间一条 Reminder
 */
public class CalendarReminderUtils {

    private static final String TAG = "CalendarReminderUtils";
    private static final String CALENDAR_NAME = "lanvivia";
    /**
     * Used both to look up the calendar and as its owner, so events from every call land in the
     * same local calendar.
     */
    private static final String CALENDAR_ACCOUNT_NAME = "lanvivia@merchant";
    private static final String CALENDAR_DISPLAY_NAME = "星跃健身";

    /**
     * Result of addCalendarEvent: status is a numeric code and msg a readable reason for logging.
     */
    public enum CalendarAddStatusEnum {
        SUCCESS(0, "添加成功"),
        NO_PERMISSION(1, "没有日历读写权限"),
        PARAM_ERROR(2, "参数错误"),
        NO_CALENDAR(3, "没有可用的日历账户"),
        FAILED(4, "添加日历事件失败");

        private final int status;
        private final String msg;

        CalendarAddStatusEnum(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * 添加一个日历事件
     *
     * @param title       标题
     * @param description 描述（如课程链接）
     * @param startMillis 开始时间（毫秒）
     * @param endMillis   结束时间（毫秒），不大于开始时间时按开始后一小时
     * @param alarms      提前多少分钟提醒，可为空
     */
    public static CalendarAddStatusEnum addCalendarEvent(Context context, String title, String description,
                                                         long startMillis, long endMillis, int[] alarms) {
        // A missing title or a non-positive start is rejected before the provider is touched; for
        // example, startMillis 0 returns PARAM_ERROR.
        if (context == null || TextUtils.isEmpty(title) || startMillis <= 0) {
            return CalendarAddStatusEnum.PARAM_ERROR;
        }
        // Both READ and WRITE calendar permissions are required, because the account lookup reads
        // and the inserts write.
        if (!hasPermission(context)) {
            return CalendarAddStatusEnum.NO_PERMISSION;
        }
        try {
            long calendarId = checkAndAddCalendarAccount(context);
            if (calendarId < 0) {
                return CalendarAddStatusEnum.NO_CALENDAR;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            // DTEND has to follow DTSTART, so an end of 0 or one equal to the start becomes start
            // plus 3,600,000 ms; a start of 1000 gives an end of 3,601,000.
            event.put(CalendarContract.Events.DTEND, endMillis > startMillis ? endMillis : startMillis + 60 * 60 * 1000L);
            // HAS_ALARM is 1 only when at least one alarm value is passed.
            event.put(CalendarContract.Events.HAS_ALARM, alarms != null && alarms.length > 0 ? 1 : 0);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return CalendarAddStatusEnum.FAILED;
            }
            // The provider returns the new row's URI, and its last path segment is the event id
            // that each reminder must reference.
            long eventId = Long.parseLong(eventUri.getLastPathSegment());
            if (alarms != null) {
                // Each value, such as 30, becomes an alert that many minutes before DTSTART; an
                // empty array adds no reminders and still reaches SUCCESS.
                for (int minutes : alarms) {
                    ContentValues reminder = new ContentValues();
                    reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                    reminder.put(CalendarContract.Reminders.MINUTES, minutes);
                    reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    if (context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                        return CalendarAddStatusEnum.FAILED;
                    }
                }
            }
            return CalendarAddStatusEnum.SUCCESS;
        } catch (Exception e) {
            LogUtils.e(TAG, "addCalendarEvent failed: " + e);
            return CalendarAddStatusEnum.FAILED;
        }
    }

    /**
     * Only checks both permissions through ContextCompat; nothing is requested here.
     */
    static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 本应用日历账户的 id，没有时创建；失败返回 -1
     */
    private static long checkAndAddCalendarAccount(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Looks up calendars by this app's account name and reuses the _ID of the first match.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{CALENDAR_ACCOUNT_NAME}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The cursor is closed in finally whether or not a row was found, before a new
                // calendar is created.
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        // ACCOUNT_TYPE_LOCAL makes this a device-only calendar with no sync account behind it.
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Inserting into Calendars needs the sync-adapter form of the URI, which carries
        // caller_is_syncadapter together with the matching account name and type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, calendar);
        // A null insert result gives -1, which addCalendarEvent turns into NO_CALENDAR.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
