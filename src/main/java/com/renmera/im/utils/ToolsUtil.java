/*
 * Static helpers for an Android app. Most of them turn timestamps and date strings into display
 * text, day counts or ages. Others sort lists by a field read through reflection, colour keyword
 * matches, show a toast, estimate a list's scroll offset, read a channel value from the manifest
 * and load resource images for Html. Methods share no state beyond the two constants. Each
 * formatter builds its own SimpleDateFormat with the device's default locale and time zone, and
 * the relative-time methods read the current time on every call.
 */
package com.renmera.im.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renmera.sdk.common.toast.inner.IToast;
import com.renmera.sdk.common.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolsUtil {
    public static final String TAG = "ToolsUtil";
    /**
     * Order keyword that sort() checks, ignoring case, to reverse the comparison; null or any
     * other order value sorts ascending.
     */
    public final static String DESC = "desc";

    //距今时间描述
    public static String getTime(long createTimeMillis) {
        // Measures the age of createTimeMillis in whole seconds and picks a label by range. The
        // initial "0" is never returned, because the clamped difference always falls in one of the
        // ranges below.
        String reTime = "0";
        //目标时间，和现在的时间做比较
        Date finalTime = new Date(createTimeMillis);
        Date now = new Date();
        //计算时间差
        long difference = (now.getTime() - finalTime.getTime()) / 1000l;
        // Future timestamps give a negative difference and are clamped to zero, so they show as
        // 刚刚.
        if (difference <= 0) {
            difference = 0;
        }
        //某一天以内
        //5分钟以内
        if (difference >= 0 && difference < 5 * 60) {
            reTime = "刚刚";
        }
        //x分钟前
        else if (difference >= 5 * 60 && difference < 60 * 60) {
            // Minutes are truncated: 299 seconds is still 刚刚, while 300 seconds gives 300/60 = 5,
            // so 5分钟前.
            reTime = difference / 60l + "分钟前";
        }
        //x小时前
        else if (difference >= 60 * 60 && difference < 24 * 60 * 60) {
            // Integer division truncates: 5400 seconds (90 minutes) gives 5400/60/60 = 1, so 1小时前.
            reTime = difference / 60l / 60l + "小时前";
        }
        //某一年以内
        //MM-dd HH:mm
        else if (difference <= 365 * 24 * 60 * 60l && difference >= 24 * 60 * 60) {
            reTime = getFormatTime(finalTime, "MM-dd HH:mm");
        }
        //大于一年
        //yyyy-MM-dd HH:mm
        else if (difference >= 365 * 24 * 60 * 60) {
            reTime = getFormatTime(finalTime, "yyyy-MM-dd HH:mm");
        }
        return reTime;
    }

    /**
     * Labels timeStamp using calendar fields in the default time zone. The same day gives 今天 plus
     * the time, and the previous day number in the same month gives 昨天. Other days of this year
     * omit the year, and other years include it.
     */
    public static String getTime1(long timeStamp) {
        Date targetDate = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        //目标时间年月日
        int targetYear = calendar.get(Calendar.YEAR);
        int targetMonth = calendar.get(Calendar.MONTH) + 1;
        int targetDay = calendar.get(Calendar.DATE);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());
        //当前时间的年月日
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentDay = currentCalendar.get(Calendar.DATE);

        if (targetYear == currentYear) { //同年
            if (targetMonth == currentMonth) { //同月
                if (targetDay == currentDay) { //同日，是今天
                    return "今天" + getFormatTime(new Date(timeStamp), " HH:mm");
                } else if (targetDay == currentDay - 1) { //是昨天
                    return "昨天" + getFormatTime(new Date(timeStamp), " HH:mm");
                }
            }
            // MM月dd日 HH:mm
            return getFormatTime(new Date(timeStamp), "MM月dd日 HH:mm");
        } else { //不同年
            return getFormatTime(new Date(timeStamp), "yyyy年MM月dd日 HH:mm");
        }
    }


    /**
     * Date-only counterpart of getTime1: the year is shown only when timeStamp falls in a
     * different calendar year from now.
     */
    public static String getSportHistoryTime(long timeStamp) {
        Date targetDate = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        //目标时间的年
        int targetYear = calendar.get(Calendar.YEAR);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());
        //当前时间的年
        int currentYear = currentCalendar.get(Calendar.YEAR);
        if (targetYear == currentYear) { //同年
            // MM月dd日
            return getFormatTime(new Date(timeStamp), "MM月dd日");
        } else { //不同年
            return getFormatTime(new Date(timeStamp), "yyyy年MM月dd日");
        }
    }

    /**
     * 时间格式化
     *
     * @param date
     * @return
     */
    public static String getFormatTime(Date date, String Sdf) {
        // A new formatter per call keeps calls independent, since SimpleDateFormat holds mutable
        // state; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(Sdf);
        return sdf.format(date);
    }

    /**
     * 返回文件的文件大小
     * <p>
     * 获取指定文件的文件大小
     * *
     *
     * @param f
     * @return long
     */
    public static long getFileSize(File f) throws Exception {
        // For an existing file the size is taken from FileInputStream.available(). A missing file
        // is created empty as a side effect and 0 is returned, and an IOException from
        // createNewFile propagates through the throws clause.
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                size = fis.available();
            }
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * date 转yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String DateFormat(Date date) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        return ft.format(date);
    }

    /**
     * date 转yyyy/MM/dd
     *
     * @param date
     * @return
     */
    public static String DateFormat1(Date date) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd");
        return ft.format(date);
    }

    /**
     * 转 yyyy/MM/dd HH:mm
     *
     * @param date
     * @return
     */
    public static String DateFormat2(Long date) {
        // SimpleDateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
        // formatted directly without wrapping it in a Date.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return ft.format(date);
    }

    /**
     * 自定义转换
     *
     * @param ms
     * @return
     */
    public static String DateFormat3(Long ms, String exp) {
        // Same as DateFormat2 but with a caller-supplied pattern; exp must be a valid
        // SimpleDateFormat pattern.
        SimpleDateFormat ft = new SimpleDateFormat(exp);
        return ft.format(ms);
    }

    /**
     * 自定义转换
     *
     * @param date
     * @return
     */
    public static String DateFormat4(Date date, String exp) {
        SimpleDateFormat ft = new SimpleDateFormat(exp);
        return ft.format(date);
    }

    /**
     * String 2000-01-10 转任意 format
     *
     * @param date
     * @return
     */
    public static String DateFormat5(String date, String exp) {
        SimpleDateFormat ft = new SimpleDateFormat(exp);
        // java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d text and throws
        // IllegalArgumentException otherwise. The resulting date is at midnight in the default
        // time zone before exp is applied.
        return ft.format(java.sql.Date.valueOf(date));
    }

    /**
     * 类似2019-11-11T00:00:00.000Z时间转yyyy-MM-dd
     * 原为 2019-11-11T00:00:00.000Z
     * 转为 2019-11-11
     *
     * @param date 时间字符串
     * @return
     */
    public static String DateFormat6(String date) {

        // Every "Z" in the text becomes " UTC" so the string fits the pattern's space and zone
        // field. The parsed instant is then printed by DateFormat in the default time zone, so the
        // day can differ from the one written in the input. A parse failure returns an empty
        // string.
        String timeStr = date.replace("Z", " UTC");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        try {
            Date myDate = format.parse(timeStr);
            return DateFormat(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * String 转Long
     *
     * @param date
     * @return
     */
    public static Long DateFormat7(String date) {
        // Parses year, month and day written with the 年/月/日 markers into milliseconds at local
        // midnight; unparseable text returns 0L.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date myDate;
        try {
            myDate = format.parse(date);
            return myDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 根据生日计算年龄
     *
     * @param birthDay
     * @return
     */
    public static int getAge(Date birthDay) {
        // Counts full years between birthDay and now. The year difference drops by one when this
        // year's birthday month and day have not yet been reached. For example, birth month index
        // 9 and current month index 2 give yearNow - yearBirth - 1.
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused for the birth date, which is why the current-date fields
        // must be read before this line.
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }

        return age;
    }

    /**
     * toast
     *
     * @param
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        // Shows a short toast centred on the screen through the common ToastUtil wrapper.
        IToast toast = ToastUtil.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sorts list in place by the field named orderBy, read by reflection, and returns the same
     * list. The list must accept modification, since Collections.sort writes its elements back
     * into it.
     */
    public static List<?> sort(List<?> list, final String orderBy, final String order) {
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                int result = 0;
                try {
                    // Only fields declared on o1's own class are found, not inherited ones. Any
                    // reflection failure, or a null Date or number, is caught and leaves result at 0, so the
                    // pair counts as equal.
                    Field field = o1.getClass().getDeclaredField(orderBy);
                    field.setAccessible(true); //raised the access restrictions
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        result = ((Integer) field.getInt(o1)).compareTo(((Integer) field.getInt(o2)));
                    } else if (type == double.class) {
                        result = ((Double) field.getDouble(o1)).compareTo(((Double) field.getDouble(o2)));
                    } else if (type == long.class) {
                        result = ((Long) field.getLong(o1)).compareTo(((Long) field.getLong(o2)));
                    } else if (type == float.class) {
                        result = ((Float) field.getFloat(o1)).compareTo(((Float) field.getFloat(o2)));
                    } else if (type == Date.class) {
                        result = ((Date) field.get(o1)).compareTo(((Date) field.get(o2)));
                    } else if (Number.class.isAssignableFrom(type)) {
                        // Boxed number fields such as Integer or Long are compared through their
                        // own compareTo.
                        result = ((Comparable) field.get(o1)).compareTo(field.get(o2));
                    } else {
                        // Other types compare as strings. This is lexicographic, so "10" sorts
                        // before "9".
                        result = String.valueOf(field.get(o1)).compareTo(String.valueOf(field.get(o2)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (order != null && order.toLowerCase().equals(DESC))
                    return -result;
                return result;
            }
        });

        return list;
    }


    /**
     * 获取list view 中的 scroll y
     */
    public static int getScrollY(AbsListView listView) {
        // Estimates the vertical scroll offset from the first visible child; -top is how far that
        // child sits above the list's top edge.
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        //假如上面隐藏了一个scrollview的高度 应该就直接是 top
        if (firstVisiblePosition == 0 || firstVisiblePosition == 1) {
            return -top;
        }
        // Rows before the first visible one are counted at the first child's height, with two
        // subtracted from the position. For example, position 5, top -20 and height 100 give 20 +
        // 3 * 100 = 320.
        return -top + (firstVisiblePosition - 2) * c.getHeight();
    }

    /**
     * 高亮展示,关键词
     *
     * @param target
     * @param keyword
     * @return
     */
    public static SpannableStringBuilder highlight(String target, String keyword) {
        // Colours every match of keyword in target with a fixed ARGB foreground colour. keyword is
        // compiled as a regular expression, so its metacharacters act as pattern syntax. An
        // invalid pattern or a null keyword throws inside the try, and the uncoloured text is
        // returned.
        SpannableStringBuilder style = null;
        try {
            style = new SpannableStringBuilder(target);
            if (TextUtils.isEmpty(target) || "".equals(keyword)) {
                return style;
            }
            Pattern p = Pattern.compile(keyword);
            Matcher m = p.matcher(target);
            while (m.find()) {
                style.setSpan(new ForegroundColorSpan(0xFFFF4E00), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return style;
    }


    public static int getYear(long mil) {
        // mil is taken as seconds since the epoch, hence the multiplication by 1000; the year
        // follows the default time zone.
        Date date = new Date(mil * 1000);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /**
     * Reads a string from the application's manifest meta-data under a fixed key. It returns null
     * for a null context, missing meta-data or key, or a failed package lookup.
     */
    public static String getChannelName(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,也不是PackageItemInfo
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("BaiduMobAd_CHANNEL");
                    }

                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static Html.ImageGetter getImageGetterInstance(final Context context, final int height, final int width) {

        return new Html.ImageGetter() {

            @Override

            public Drawable getDrawable(String source) {

                // source must be a decimal resource id, such as an img tag's src; non-numeric text
                // throws NumberFormatException out of the getter.
                int id = Integer.parseInt(source);

                Drawable drawable = ContextCompat.getDrawable(context, id);

                // Every image is drawn at width by height pixels from its top-left corner,
                // whatever the drawable's own size.
                drawable.setBounds(0, 0, width, height);

                return drawable;

            }

        };

    }

    /**
     * 日期相差天数
     *
     * @param startTime
     * @return
     */
    public static int hasDays(String startTime) {
        // Counts days from startTime (yyyy-MM-dd HH:mm:ss) up to now, counting the start day.
        // Elapsed milliseconds are divided by 86,400,000, truncated, and then 1 is added, so 36
        // hours elapsed gives 1 + 1 = 2. Empty or unparseable input returns 1.
        int days = 1;
        if (!TextUtils.isEmpty(startTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date myDate = null;
            try {
                myDate = sdf.parse(startTime);
                days = (int) ((new Date().getTime() - myDate.getTime()) / (1000 * 60 * 60 * 24)) + 1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return days;
    }

    /**
     * 日期相差天数
     *
     * @param startTime
     * @return
     */
    public static int hasDays(long startTime, long endTime) {
        // Same count for two epoch-millisecond values: a zero gap gives 1. An end less than a full
        // day before the start still truncates to 1, and two days before gives -1.
        int days = 1;
        Date myDate = new Date(startTime);
        Date endDate = new Date(endTime);
        days = (int) ((endDate.getTime() - myDate.getTime()) / (1000 * 60 * 60 * 24)) + 1;
        return days;
    }


    /**
     * 判断是否是今天！
     *
     * @param data
     * @return
     */
    public static boolean isToday(String data) {
        // Only text exactly in zero-padded yyyy-MM-dd form can match today's date in the default
        // time zone; a null data throws NullPointerException.
        Date curDate = new Date();
        String curDateStr = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
        return data.equals(curDateStr);
    }
}
