/*
 * Static entry point for recording analytics events. Nearly every public method first checks
 * LeoLogSdk.available() and returns early (or returns RecordBuilder.dumb()) when it is false.
 * Otherwise it may update LogState, builds a Record from RecordFactory.createBaseRecord(), fills
 * in a fixed event id and name plus the caller's fields, and hands the record to
 * RecordDispatcher.handleRecord. The deprecated logElementView is the exception: it records
 * nothing directly and registers a lifecycle observer that emits the record later, on pause.
 * Shared state lives in LogState. Where a LogState update precedes reading a duration or refer
 * value, that value comes from the update just made, so those steps must stay in that order. Click
 * records rotate LogState.EventCache: each one carries the previous click's element and args and
 * then overwrites the cache. Page-enter records only read that cache.
 */
package com.renmera.log;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.renmera.log.bean.ProxyLogData;
import com.renmera.log.collector.PackageInfoCollector;
import com.renmera.log.exposure.LKViewExposure;
import com.renmera.log.linktrace.LKLinkTrace;
import com.renmera.log.utils.DebugLogger;
import com.renmera.log.utils.RecordBuilder;
import com.renmera.log.utils.RecordFactory;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class LeoLog {

    public final static String TAG = "LeoLog";

    /**
     * Only static members are used, so the constructor is private and no instance can be created.
     */
    private LeoLog() {}

    /**
     * LogState.onAppOn() and updateSession() run before the record is created, so the state
     * changes are in place before this launch's record is built.
     */
    public static void logAppOn() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppOn---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAppOn");
        LogState.onAppOn();
        LogState.updateSession();
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("1001");
        record.setEvent_name("AppOn");
        RecordDispatcher.handleRecord(record);
    }

    public static void logAppOff() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppOff---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAppOff");
        LogState.onAppOff();
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("1002");
        record.setEvent_name("AppOff");
        // Read after LogState.onAppOff() so it holds the value that call just left in
        // appAliveDuration. The number is concatenated into a string, for example 5000 becomes
        // "5000".
        record.setDuration("" + LogState.CurrentAppLife.appAliveDuration);
        RecordDispatcher.handleRecord(record);
    }

    public static void logAppForeground() {

        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppForeground---SDK is stopped");
            return;
        }

        DebugLogger.d(TAG, "logAppForeground");
        // onAppForeground() runs first, so the appBackgroundDuration read below is the value it
        // has just set.
        LogState.onAppForeground();
        LogState.updateSession();
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("1003");
        record.setEvent_name("AppForeground");
        record.setDuration("" + LogState.AppBackForeState.appBackgroundDuration); // 进入前台时的时长，表示在后台的持续时长
        RecordDispatcher.handleRecord(record);
    }

    public static void logAppBackground() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAppBackground---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAppBackground");
        // This is the reverse of logAppForeground: going to the background records
        // appForegroundDuration, which onAppBackground() has just updated.
        LogState.onAppBackground();
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("1004");
        record.setEvent_name("AppBackground");
        record.setDuration("" + LogState.AppBackForeState.appForegroundDuration);
        RecordDispatcher.handleRecord(record);
    }

    public static void logPageEnter(final String pageName) {
        // The short overloads all delegate to the full method with logType "0". This one passes no
        // arg and no args.
        logPageEnter(pageName, "0", null, null);
    }

    public static void logNativePageEnter(String pageName, String arg) {
        logPageEnter(pageName, "0", arg, null);
    }

    public static void logNativePageEnter(String page, String arg, JSONObject args) {
        logPageEnter(page, "0", arg, args);
    }

    // 当前可见页面是否为H5（页面名以http开头）
    private static boolean lastPageIsH5() {
        return !TextUtils.isEmpty(LogState.CurrentVisiblePage.pageName) && LogState.CurrentVisiblePage.pageName.startsWith("http");
    }

    // 上个页面为H5时，延迟100ms再记录页面进入
    public static void logPageEnter(final String pageName, final String logType, final String arg, final JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logPageEnter---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logPageEnter------%s, arg=%s, args=%s, element_pre=%s, elementscm_pre=%s, threadName=%s",
            pageName, arg, args, LogState.EventCache.element_pre, LogState.EventCache.elementscm_pre, Thread.currentThread().getName()));

        // Evaluated before LogState.onPageEnter runs, so the decision depends on the page that was
        // visible before this one.
        final boolean lastIsH5 = lastPageIsH5();
        if (lastIsH5) {
            // In the delayed path, LogState.onPageEnter and every read of EventCache and
            // referPageName happen 100 ms later on the main thread. A click logged within that
            // window changes element_pre before this record reads it. The two branches build
            // identical records, so a change to one must be made in the other as well.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogState.onPageEnter(pageName);

                    Record record = RecordFactory.createBaseRecord();
                    record.setEvent_id("2001");
                    record.setEvent_name("PageEnter");
                    record.setPage(pageName);
                    if (!TextUtils.isEmpty(arg)) {
                        record.setArg(arg);
                    }
                    if (args != null) {
                        record.setArgs(args.toString());
                    }
                    // Read after onPageEnter, so refer is whatever onPageEnter stored as the refer
                    // page for the new page.
                    record.setRefer(LogState.CurrentVisiblePage.referPageName);
                    record.setLog_type(logType);
                    record.setElement_pre(LogState.EventCache.element_pre);
                    record.setElementscm_pre(LogState.EventCache.elementscm_pre);
                    RecordDispatcher.handleRecord(record);
                }
            }, 100);
        } else {

            LogState.onPageEnter(pageName);

            Record record = RecordFactory.createBaseRecord();
            record.setEvent_id("2001");
            record.setEvent_name("PageEnter");
            record.setPage(pageName);
            if (!TextUtils.isEmpty(arg)) {
                record.setArg(arg);
            }
            if (args != null) {
                record.setArgs(args.toString());
            }
            record.setRefer(LogState.CurrentVisiblePage.referPageName);
            record.setLog_type(logType);
            record.setElement_pre(LogState.EventCache.element_pre);
            record.setElementscm_pre(LogState.EventCache.elementscm_pre);
            RecordDispatcher.handleRecord(record);
        }
    }

    /**
     * Bound to the main Looper, so the delayed page-enter runnables always execute on the main
     * thread, whichever thread called logPageEnter.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void logPageExit(String pageName) {
        logPageExit(pageName, "0", null, null);
    }

    public static void logPageExit(String pageName, String arg, JSONObject args) {
        logPageExit(pageName, "0", arg, args);
    }

    public static void logPageExit(String pageName, String logType, String arg, JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logPageExit---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logPageExit------%s, arg=%s, args=%s,threadName=%s", pageName, arg, args, Thread.currentThread().getName()));
        // onPageExit runs before aliveDuration is read at the setDuration call, so the duration is
        // the value this exit produced.
        LogState.onPageExit(pageName);

        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("2002");
        record.setEvent_name("PageExit");
        record.setPage(pageName);
        record.setDuration("" + LogState.CurrentVisiblePage.aliveDuration);
        if (!TextUtils.isEmpty(arg)) {
            record.setArg(arg);
        }
        if (args != null) {
            record.setArgs(args.toString());
        }
        // Unlike page enter, the exit record does not carry element_pre or elementscm_pre.
        record.setRefer(LogState.CurrentVisiblePage.referPageName);
        record.setLog_type(logType);
        RecordDispatcher.handleRecord(record);
    }

    public static void logElementClick(String element, String page) {
        // The overloads without traceId pass null, so no trace binding happens. The
        // JSONObject-only overload passes "" as arg, which the isEmpty check treats the same as
        // null.
        logElementClick(null, element, page, null, null);
    }

    public static void logElementClick(String element, String page, String arg) {
        logElementClick(null, element, page, arg, null);
    }

    public static void logElementClick(String element, String page, JSONObject args) {
        logElementClick(null, element, page, "", args);
    }

    public static void logElementClick(String element, String page, String arg, JSONObject args) {
        logElementClick(null, element, page, arg, args);
    }


    public static void logElementClick(String traceId, String element, String page, String arg, JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logElementClick---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, String.format("logElementClick---element=%s, arg=%s, args=%s, page=%s, element_pre=%s, elementscm_pre=%s",
            element, arg, args, page, LogState.EventCache.element_pre, LogState.EventCache.elementscm_pre));
        // 如果存在的话，将traceId进行绑定
        if (!TextUtils.isEmpty(traceId)) {
            // When a traceId is given, args is replaced by the object bindTrace returns. That
            // returned value is what is serialized and cached below.
            args = LKLinkTrace.INSTANCE.bindTrace(traceId, element, arg, args);
        }

        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("3001");
        record.setEvent_name("ElementClick");
        record.setElement(element);
        record.setPage(page);
        if (!TextUtils.isEmpty(arg)) {
            record.setArg(arg);
        }

        // The record gets the previously cached element, and then the cache is set to this one.
        // Example: clicking A and then B gives B's record element_pre = A.
        record.setElement_pre(LogState.EventCache.element_pre);
        LogState.EventCache.element_pre = element;

        record.setElementscm_pre(LogState.EventCache.elementscm_pre);

        // elementscm_pre is only overwritten when args is non-null. Example: clicks A(args X),
        // then B(no args), then C. C's record then carries element_pre B but elementscm_pre X.
        if (args != null) {
            record.setArgs(args.toString());
            record.setElement_args(args.toString());
            LogState.EventCache.elementscm_pre = args.toString();
        }
        RecordDispatcher.handleRecord(record);
    }

    @Deprecated
    @SuppressWarnings("unused")
    public static void logElementView(final LifecycleOwner activity,
        final View targetView,
        final String elementName,
        final String pageName) {
        // Deprecated path that delegates with no arg or args. The full overload records through
        // LogViewLifecycleObserver rather than directly.
        logElementView(activity, targetView, elementName, pageName, null, null);
    }

    @Deprecated
    @SuppressWarnings("unused")
    public static void logElementView(final LifecycleOwner activity,final View targetView,
        final String elementName,
        final String pageName,String arg
       ) {
        logElementView(activity, targetView, elementName, pageName, arg, null);
    }

    @Deprecated
    @SuppressWarnings("unused")
    public static void logElementView(final LifecycleOwner activity, final View targetView,
        final String elementName,
        final String pageName, final String arg, final JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logElementView---SDK is stopped");
            return;
        }
        // A missing owner, lifecycle or view returns silently and registers nothing.
        if (activity == null || activity.getLifecycle() == null || targetView == null) {
            return;
        }
        // The observer is kept in the view's tag. Repeat calls on the same view reuse it and only
        // refresh its parameters, so the view is never added to the lifecycle twice. A later call
        // with a different owner does not move the observer to that owner.
        LogViewLifecycleObserver observer = (LogViewLifecycleObserver) targetView.getTag(R.id.log_view_lifecycle_observer);
        if (observer == null) {
            observer = new LogViewLifecycleObserver();
            observer.setParams(targetView, elementName, pageName, arg, args);
            activity.getLifecycle().addObserver(observer);
            targetView.setTag(R.id.log_view_lifecycle_observer, observer);
        } else {
            observer.setParams(targetView, elementName, pageName, arg, args);
        }
    }

    public static void viewExposureTrack(View targetView, String componentName, String eventType, String eventAction, JSONObject eventExts) {
        // Uses no lifecycle owner and a targetAreaPercent of 0f.
        viewExposureTrack(targetView, null, componentName, eventType, eventAction, eventExts, 0f);
    }

    public static void viewExposureTrack(View targetView, LifecycleOwner lifecycleOwner, String componentName, String eventType, String eventAction, JSONObject eventExts, float targetAreaPercent) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "viewExposureTrack---SDK is stopped");
            return;
        }
        // Fields are mapped like this: eventType goes into page, componentName into element,
        // eventAction into arg, and eventExts into args. The callback checks availability again
        // because the SDK can be stopped between registration and the exposure firing.
        LKViewExposure.setProperties(targetView, lifecycleOwner, null, null, new LKViewExposure.ExposureCallBack() {
            @Override
            public void onExposure(JSONObject data) {
                if (data == null) return;
                if (!LeoLogSdk.available()) {
                    DebugLogger.d(TAG, "viewExposureTrack onExposure---SDK is stopped");
                    return;
                }
                try {
                    Record record = RecordFactory.createBaseRecord();
                    record.setEvent_id("3002");
                    record.setEvent_name("ElementView");
                    record.setPage(eventType);
                    // optLong returns 0 when "exposure_duration" is missing, so the duration
                    // becomes "0".
                    record.setDuration(String.valueOf(data.optLong("exposure_duration")));
                    record.setElement(componentName);
                    if (!TextUtils.isEmpty(eventAction)) {
                        record.setArg(eventAction);
                    }
                    if (eventExts != null) {
                        record.setArgs(eventExts.toString());
                    }
                    RecordDispatcher.handleRecord(record);

                } catch (Exception e) {

                    // Any failure while building or dispatching is printed and swallowed, so it
                    // never reaches the exposure code that called back.
                    e.printStackTrace();
                }
            }
        }, targetAreaPercent);
    }


    /**
     * Holds the parameters from the latest setParams call and times how long the view stays
     * visible between ON_RESUME and ON_PAUSE.
     */
    public static class LogViewLifecycleObserver implements LifecycleObserver {

        View targetView;
        long startTime = 0L;
        String elementName;
        String pageName;
        String arg;
        JSONObject args;

        public void setParams(View targetView, String elementName, String pageName, String arg, JSONObject args) {
            this.targetView = targetView;
            this.elementName = elementName;
            this.pageName = pageName;
            this.arg = arg;
            this.args = args;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // Timing starts only if the view is shown at resume. Otherwise startTime stays 0 and
            // the next pause emits nothing.
            if (targetView != null && targetView.isShown()) {
                startTime = System.currentTimeMillis();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            // Example: a resume at 1000 ms and a pause at 4500 ms give the duration "3500".
            // startTime is then reset, so a second pause without a resume emits nothing.
            if (startTime > 0) {
                String duration = String.valueOf(System.currentTimeMillis() - startTime);
                Record record = RecordFactory.createBaseRecord();
                record.setEvent_id("3002");
                record.setEvent_name("ElementView");
                record.setPage(pageName);
                record.setDuration(duration);
                record.setElement(elementName);
                if (!TextUtils.isEmpty(arg)) {
                    record.setArg(arg);
                }
                if (args != null) {
                    record.setArgs(args.toString());
                }
                RecordDispatcher.handleRecord(record);
            }
            startTime = 0;
        }
    }

    public static void logVideoStart(String videoName) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logVideoStart---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logVideoStart");
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("4001");
        record.setEvent_name("VideoStart");
        // The video name is stored in arg.
        record.setArg(videoName);
        RecordDispatcher.handleRecord(record);
    }

    public static void logVideoStop(String videoName, String progress) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logVideoStop---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logVideoStop");
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("4002");
        record.setEvent_name("VideoStop");
        record.setArg(videoName);
        // progress is put into args as a raw string, not as serialized JSON.
        record.setArgs(progress);
        RecordDispatcher.handleRecord(record);
    }

    @SuppressWarnings("unused")
    public static void logAcquireLocation(String lat, String lon) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logAcquireLocation---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logAcquireLocation");
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("5001");
        record.setEvent_name("AcquireLocation");
        // Joined with an underscore, for example "31.2" and "121.5" become "31.2_121.5". A null
        // coordinate appears as the text "null".
        record.setArg(lat + "_" + lon);
        RecordDispatcher.handleRecord(record);
    }

    @SuppressWarnings("unused")
    public static void logBusiness(String element, String action, JSONObject args) {
        logBusiness(null, element, action, args);
    }

    public static void logBusiness(String traceId, String element, String action, JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logBusiness---SDK is stopped");
            return;
        }

        // 填写了traceId 就进行绑定
        if (!TextUtils.isEmpty(traceId)) {
            // As in logElementClick, args becomes the object returned by bindTrace.
            args = LKLinkTrace.INSTANCE.bindTrace(traceId, element, action, args);
        }

        DebugLogger.d(TAG, String.format("logBusiness---event=%s, action=%s, args=%s", element, action, args));
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("10000");
        record.setEvent_name("Business");
        record.setElement(element);
        record.setArg(action);
        if (args != null) {
            record.setArgs(args.toString());
        }
        RecordDispatcher.handleRecord(record);
    }

    /**
     * This overload sets no element and cannot bind a trace.
     */
    public static void logBusiness(String arg, JSONObject args) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logBusiness---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logBusiness");
        Record record = RecordFactory.createBaseRecord();
        record.setEvent_id("10000");
        record.setEvent_name("Business");
        record.setArg(arg);
        if (args != null) {
            record.setArgs(args.toString());
        }
        RecordDispatcher.handleRecord(record);
    }

    /**
     * Copies the caller's fields as they are, including event id and name, and marks the record
     * with log_type "1" and package info for "1".
     */
    public static void logForH5(ProxyLogData data) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logForH5 H5LogData---SDK is stopped");
            return;
        }
        DebugLogger.d(TAG, "logForH5 H5LogData: " + data);
        if (data != null) {
            Record record = RecordFactory.createBaseRecord();
            record.setEvent_id(data.getEvent_id());
            record.setPage(data.getPage());
            record.setRefer(data.getRefer());
            record.setElement(data.getElement());
            record.setDuration(data.getDuration());
            record.setArg(data.getArg());
            record.setArgs(data.getArgs());
            record.setEvent_name(data.getEvent_name());
            record.setLog_type("1");
            record.setPack_info(PackageInfoCollector.INSTANCE.getPackInfo("1"));

            // event_id = 3001 时，需储存element_pre和elementscm_pre
            if ("3001".equalsIgnoreCase(data.getEvent_id())) {
                DebugLogger.d(TAG, "h5 3001：cache element_pre = " + LogState.EventCache.element_pre + ", cahce elementscm_pre = " + LogState.EventCache.elementscm_pre);
                // This uses the same cache rotation as logElementClick, with one difference:
                // elementscm_pre is overwritten even when args is null. The id comparison ignores
                // case, and a null event id never matches.
                record.setElement_args(data.getArgs());
                record.setElement_pre(LogState.EventCache.element_pre);
                LogState.EventCache.element_pre = data.getElement();

                record.setElementscm_pre(LogState.EventCache.elementscm_pre);
                LogState.EventCache.elementscm_pre = data.getArgs();
            }

            RecordDispatcher.handleRecord(record);
        }
    }

    /**
     * Copies only the keys that are present and not JSON null into a ProxyLogData, and forwards it
     * only if at least one key was copied. optString turns non-string values into text, for
     * example duration 120 becomes "120". event_name is not read from the JSON.
     */
    public static void logForH5(JSONObject data) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "logForH5 JSONObject---SDK is stopped");
            return;
        }
        if (data != null) {
            ProxyLogData h5LogData = new ProxyLogData();
            boolean check = false;

            if (!data.isNull("event_id")) {
                h5LogData.setEvent_id(data.optString("event_id"));
                check = true;
            }
            if (!data.isNull("page")) {
                h5LogData.setPage(data.optString("page"));
                check = true;
            }
            if (!data.isNull("refer")) {
                h5LogData.setRefer(data.optString("refer"));
                check = true;
            }
            if (!data.isNull("element")) {
                h5LogData.setElement(data.optString("element"));
                check = true;
            }
            if (!data.isNull("duration")) {
                h5LogData.setDuration(data.optString("duration"));
                check = true;
            }
            if (!data.isNull("arg")) {
                h5LogData.setArg(data.optString("arg"));
                check = true;
            }
            if (!data.isNull("args")) {
                h5LogData.setArgs(data.optString("args"));
                check = true;
            }
            if (check) {
                logForH5(h5LogData);
            }
        }
    }

    /**
     * 以下访问的record builder
     */
    
    public static RecordBuilder pageEnter(String page) {
        // When the SDK is stopped, the builder methods return RecordBuilder.dumb() in place of the
        // real builder, so callers can keep chaining without checking availability.
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "pageEnter---SDK is stopped");
            return RecordBuilder.dumb();
        }

        DebugLogger.d(TAG, "pageEnter");

        return RecordBuilder.pageEnter(page);
    }

    public static RecordBuilder pageExit(String page) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "pageExit---SDK is stopped");
            return RecordBuilder.dumb();
        }

        DebugLogger.d(TAG, "pageExit");
        return RecordBuilder.pageExit(page);
    }

    @SuppressWarnings("unused")
    public static RecordBuilder elementClick(String element) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "elementClick---SDK is stopped");
            return RecordBuilder.dumb();
        }

        DebugLogger.d(TAG, "elementClick");

        return RecordBuilder.elementClick(element);
    }

    @SuppressWarnings("unused")
    public static RecordBuilder elementView(String element) {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "elementView---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "elementView");

        return RecordBuilder.elementView(element);
    }

    public static RecordBuilder business() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "business---SDK is stopped");
            return RecordBuilder.dumb();
        }

        DebugLogger.d(TAG, "business");

        return RecordBuilder.business();
    }

    public static RecordBuilder custom() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "custom---SDK is stopped");
            return RecordBuilder.dumb();
        }
        DebugLogger.d(TAG, "custom");

        // The custom builder is RecordBuilder.plain().
        return RecordBuilder.plain();
    }

    public static RecordBuilder proxyH5() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "proxyH5---SDK is stopped");
            return RecordBuilder.dumb();
        }

        DebugLogger.d(TAG, "proxyH5");

        return RecordBuilder.proxyH5();
    }

    public static RecordBuilder proxyRN() {
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "proxyRN---SDK is stopped");
            return RecordBuilder.dumb();
        }

        DebugLogger.d(TAG, "proxyRN");

        return RecordBuilder.proxyRN();
    }

    public static RecordBuilder proxyFlutter(){
        if (!LeoLogSdk.available()) {
            DebugLogger.d(TAG, "proxyRN---SDK is stopped");
            return RecordBuilder.dumb();
        }

        DebugLogger.d(TAG, "proxyRN");

        return RecordBuilder.proxyFlutter();
    }
}
