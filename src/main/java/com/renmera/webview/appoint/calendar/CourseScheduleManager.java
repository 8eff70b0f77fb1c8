/*
 * Connects the H5 course-booking flow to CalendarReminderUtils. A stored flag records whether the
 * user allowed calendar writes. scheduleCourse checks that flag, skips schedule ids already marked
 * in SharedPreferences, parses both times, builds a description from store name and address, and
 * adds an event with one reminder 30 minutes ahead. An id is marked only after a successful add,
 * so a failed attempt can be retried.
 */
package com.renmera.webview.appoint.calendar;

import android.app.Activity;
import android.text.TextUtils;

import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 约课后把课程写入系统日历（H5 的 addCalendar）：
 * 记录用户是否允许写日历，同一节课（scheduleId）只写一次，开课前 30 分钟提醒
 */
public class CourseScheduleManager {

    private static final String TAG = "CourseScheduleManager";
    private static final String KEY_CALENDAR_ENABLE = "course_schedule_calendar_enable";
    /**
     * The schedule id is appended, so id 42 gives course_schedule_in_calendar_42, one flag per
     * course.
     */
    private static final String KEY_SCHEDULED_PREFIX = "course_schedule_in_calendar_";
    private static final int REMIND_MINUTES = 30;

    /**
     * volatile, together with the double-checked lock in getInstance, stops another thread from
     * seeing a half-built instance.
     */
    private static volatile CourseScheduleManager sInstance;

    private CourseScheduleManager() {
    }

    public static CourseScheduleManager getInstance() {
        if (sInstance == null) {
            synchronized (CourseScheduleManager.class) {
                if (sInstance == null) {
                    sInstance = new CourseScheduleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 保存用户是否允许把课程写入日历（日历权限的授权结果）
     */
    public void saveToStorage(boolean enable) {
        SharedPreferencesManager.getInstance().setBoolean(KEY_CALENDAR_ENABLE, enable);
    }

    public boolean isCalendarEnable() {
        return SharedPreferencesManager.getInstance().getBoolean(KEY_CALENDAR_ENABLE, false);
    }

    /**
     * 把一节课写入日历
     *
     * @param startTime  开课时间：毫秒数，或 yyyy-MM-dd HH:mm(:ss)
     * @param endTime    下课时间，格式同上
     * @param scheduleId 排课id，已写过的不再写
     */
    public void scheduleCourse(Activity activity, String startTime, String endTime, String className,
                               String storeName, String address, long scheduleId) {
        // Does nothing until saveToStorage(true) has been called, since the stored default is
        // false.
        if (activity == null || !isCalendarEnable()) {
            return;
        }
        String key = KEY_SCHEDULED_PREFIX + scheduleId;
        if (SharedPreferencesManager.getInstance().getBoolean(key, false)) {
            LogUtils.d(TAG, "already in calendar: " + scheduleId);
            return;
        }
        // Empty or unparseable times become 0; a start of 0 makes addCalendarEvent return
        // PARAM_ERROR, and an end of 0 is replaced by start plus one hour.
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        // Store name and address are joined by one space, or either stands alone when the other is
        // empty; if both are empty the description is empty.
        StringBuilder description = new StringBuilder();
        if (!TextUtils.isEmpty(storeName)) {
            description.append(storeName);
        }
        if (!TextUtils.isEmpty(address)) {
            if (description.length() > 0) {
                description.append(" ");
            }
            description.append(address);
        }
        CalendarReminderUtils.CalendarAddStatusEnum status = CalendarReminderUtils.addCalendarEvent(activity,
                className, description.toString(), start, end, new int[]{REMIND_MINUTES});
        if (status == CalendarReminderUtils.CalendarAddStatusEnum.SUCCESS) {
            SharedPreferencesManager.getInstance().setBoolean(key, true);
            ToastUtil.showShort("已添加到日历");
        } else {
            LogUtils.e(TAG, "scheduleCourse failed: " + status.getMsg());
        }
    }

    /**
     * A digit string is taken as epoch millis first; otherwise the pattern with seconds is tried
     * before the one without, so seconds are kept when present.
     */
    static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String value = time.trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(value).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }
}
