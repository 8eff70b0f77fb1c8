/*
 * Application lifecycle callbacks that feed ActivityTrack and write automatic page and app logs.
 * onActivityCreated pushes each page, except the main and web view classes, onto ActivityTrack. On
 * the first create this instance sees, it may also log app start. onActivityResumed and
 * onActivityPaused log page enter and exit, using the Logable id and field values when present and
 * the canonical class name otherwise. These two skip the excluded classes and filterList.
 * onActivityDestroyed pops the page from ActivityTrack and logs app exit when the main class is
 * destroyed.
 */
package com.renmera.log.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.renmera.log.LeoLog;
import com.renmera.log.LeoLogSdk;
import com.renmera.log.annotation.Logable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * activity生命周期自动记录日志
 */
public class AutoLogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifeCallbacks";
    private static final boolean debug = false;

    private static final Map<String, String> logableMapper = new HashMap<>();
    // 此集合内全类名不打印逻辑点
    private static final List<String> filterList = new ArrayList<>();

    /**
     * True only until the first onActivityCreated call on this instance.
     */
    private boolean appStartFlag = true;

    private void log(String msg) {
    }

    static {
        logableMapper.put("com.qiyukf.unicorn.ui.activity.ServiceMessageActivity", "MessageCentre");
        filterList.add("com.renmera.business.act.LookPictureAct");
        filterList.add("com.yanzhenjie.permission.bridge.BridgeActivity");
        filterList.add("com.renmera.photoselector.activity.GalleryActivityForGlide");
        filterList.add("com.common.business.map.MapActivity");
        filterList.add("com.renmera.im.activity.ConversationActivity");
        filterList.add("com.renmera.exerciseplan.feature.coldstart.activity.NewWelfareActivity");
        filterList.add("com.renmera.customer.customreceive.CustomReceiveActivity");
        filterList.add("com.pingplusplus.android.PaymentActivity");
        filterList.add("com.renmera.fitness.wxapi.WXEntryActivity");
        filterList.add("com.renmera.sns.activity.CircleBrowseBigPicActivity");
        filterList.add("com.renmera.im.activity.ConversationActivity");
        filterList.add("com.renmera.exerciseplan.share.TodayMovementShareActivity");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("onActivityCreated---" + activity);

        // Excluded pages never enter the stack. Their later destroy call returns early unless
        // another live page has the same resolved name.
        if (!isUnnecessaryBuriedPage(activity)) {
            ActivityTrack.getInstance().onPageCreate(activity);
        }

        if (appStartFlag) {
            // The option is read only once; the flag is cleared even when logging is off, so a
            // later change of the option has no effect.
            if (LeoLogSdk.getLogOption().isAutoAppLifeLog()) {
                LeoLog.logAppOn();
            }
            appStartFlag = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log("onActivityStarted---" + activity);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        log("onActivityResumed---" + activity);
        // filterList suppresses only the enter and exit logs; those activities are still tracked
        // in ActivityTrack on create.
        if (isUnnecessaryBuriedPage(activity)||filterList.contains(activity.getClass().getName())) {
            return;
        }
        Class<? extends Activity> clazz = activity.getClass();
        Logable annotation = clazz.getAnnotation(Logable.class);
        if (annotation != null) {
            // arg and args are field names on the activity class. arg becomes its string value, or
            // "" if the field is absent or null. args is used only when the field holds a
            // JSONObject, and is null otherwise.
            Object argValue = getFieldValue(activity, clazz, annotation.arg());
            String arg = argValue != null ? argValue.toString() : "";
            Object argsObject = getFieldValue(activity, clazz, annotation.args());
            JSONObject args = argsObject instanceof JSONObject ? (JSONObject) argsObject : null;
            LeoLog.logPageEnter(annotation.id(), "0", arg, args);
        } else {
            // 未设置Logable时记录activity的全类名
            LeoLog.pageEnter(clazz.getCanonicalName()).markCodelessLog().log();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("onActivityPaused---" + activity);
        if (isUnnecessaryBuriedPage(activity)||filterList.contains(activity.getClass().getName())) {
            return;
        }
        Class<? extends Activity> clazz = activity.getClass();
        Logable annotation = clazz.getAnnotation(Logable.class);
        if (annotation != null) {
            // Reads the same annotation and fields as onActivityResumed, so each exit log carries
            // the same id and arguments as its enter log.
            Object argValue = getFieldValue(activity, clazz, annotation.arg());
            String arg = argValue != null ? argValue.toString() : "";
            Object argsObject = getFieldValue(activity, clazz, annotation.args());
            JSONObject args = argsObject instanceof JSONObject ? (JSONObject) argsObject : null;
            LeoLog.logPageExit(annotation.id(), "0", arg, args);
        } else {
            // 未设置Logable时记录activity的全类名
            LeoLog.pageExit(clazz.getCanonicalName()).markCodelessLog().log();
        }
    }


    @Override
    public void onActivityStopped(Activity activity) {
        log("onActivityStopped---" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("onActivityDestroyed---" + activity);

        // Called for every activity, excluded or not; ActivityTrack ignores names it has no live
        // entry for.
        ActivityTrack.getInstance().onPageDestroy(activity);

        // App exit is logged without the isAutoAppLifeLog check used for app start.
        if (isMainActivity(activity)) {
            LeoLog.logAppOff();
        }
    }

    /**
     * Looks only at fields declared directly on the runtime class, not inherited ones. An empty
     * name returns null. A missing field or an access failure prints a stack trace and also
     * returns null.
     */
    private Object getFieldValue(Object object, Class<? extends Activity> clazz, String fieldName) {
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 是不是WebViewActivity
     *
     * @param activity
     * @return true是，false否
     */
    private boolean isWebViewActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String className = activity.getClass().getName();
        // Exact class-name match, so subclasses don't count.
        return "com.renmera.webview.page.WebviewActivity".equals(className);
    }

    /**
     * 是不是MainActivity
     *
     * @param activity
     * @return true是，false否
     */
    private boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String className = activity.getClass().getName();
        return "com.renmera.fitness.main.MainActivity".equals(className);
    }

    /**
     * 是否是不需要自动埋本地埋点的页面
     *
     * @param activity
     * @return true不需要，false不是
     */
    private boolean isUnnecessaryBuriedPage(Activity activity) {
        // The main and web view pages are left out of both page tracking and the enter and exit
        // logs.
        return isMainActivity(activity) || isWebViewActivity(activity);
    }
}
