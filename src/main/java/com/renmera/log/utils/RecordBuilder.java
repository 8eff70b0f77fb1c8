/*
 * Assembles one analytics Record per event and hands it to RecordDispatcher. Static factories
 * start from a base record and preset the fields for their event kind. Chained setters then
 * overwrite single fields and return the same builder. Extra arguments collect in a separate
 * JSONObject. It is serialized into the record's args field only inside log(), after an optional
 * trace binding has transformed it, so log() must be the last call. dumb() returns a subclass
 * whose setters and log() do nothing, for callers that must not emit anything.
 */
package com.renmera.log.utils;

import android.text.TextUtils;

import com.renmera.log.LogEventType;
import com.renmera.log.LogState;
import com.renmera.log.Record;
import com.renmera.log.RecordDispatcher;
import com.renmera.log.bean.ProxyLogData;
import com.renmera.log.collector.PackageInfoCollector;
import com.renmera.log.linktrace.LKLinkTrace;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过静态方法创建预设好字段的 record, 再链式设置其余字段, 最后调用 log() 分发
 */
public class RecordBuilder {
    public static final String TAG = "RecordBuilder";

    /**
     * Extra arguments kept apart from the record. They are replaced by args() or grown by
     * appendArgs(), and written to the record as a JSON string only in log(). There they replace
     * whatever args value proxy() stored.
     */
    private JSONObject args;

    //将要绑定的锚点名称
    private String traceName;

    /**
     * The record being built. Setters write straight into it, so a later call overrides a factory
     * preset or an earlier call for the same field.
     */
    private Record record;

    /**
     * 页面进入事件 特殊处理
     *
     * @param page 当前页面
     * @return 进入页面记录
     */
    public static RecordBuilder pageEnter(String page) {
        // LogState is updated before CurrentVisiblePage is read below, so refer reflects the state
        // onPageEnter leaves behind for this page.
        LogState.onPageEnter(page);
        Record record = LogEventType.PAGE_ENTER.createBaseRecord();

        // 预设元素
        record.setPage(page);
        record.setRefer(LogState.CurrentVisiblePage.referPageName);
        // 预设结束
        return new RecordBuilder(record);
    }

    /**
     * 页面退出事件 特殊处理
     *
     * @param page 当前页面
     * @return 页面退出记录
     */
    public static RecordBuilder pageExit(String page) {
        // As with page entry, LogState is updated first, so duration and refer below are read from
        // the state onPageExit leaves behind.
        LogState.onPageExit(page);
        Record record = LogEventType.PAGE_EXIT.createBaseRecord();

        // 预设元素
        record.setPage(page);
        // Concatenating with an empty string turns the stored duration into text, so a duration of
        // 10 is recorded as "10".
        record.setDuration("" + LogState.CurrentVisiblePage.aliveDuration);
        record.setRefer(LogState.CurrentVisiblePage.referPageName);
        // 预设结束

        return new RecordBuilder(record);
    }

    /**
     * 元素点击事件
     *
     * @param element 当前点击元素
     * @return 元素点击
     */
    public static RecordBuilder elementClick(String element) {
        Record record = LogEventType.ELEMENT_CLICK.createBaseRecord();
        // 预设
        record.setElement(element);
        return new RecordBuilder(record);
    }

    /**
     * 元素显示事件
     *
     * @param element 当前显示元素
     * @return 元素显示
     */
    public static RecordBuilder elementView(String element) {
        Record record = LogEventType.ELEMENT_VIEW.createBaseRecord();
        // 预设
        record.setElement(element);
        return new RecordBuilder(record);
    }

    /**
     * 业务事件
     *
     * @return 业务事件.
     */
    public static RecordBuilder business() {
        Record record = LogEventType.BUSINESS.createBaseRecord();
        return new RecordBuilder(record);
    }

    /**
     * 只包含基础环境字段的记录
     *
     * @return 基础记录
     */
    public static RecordBuilder plain() {
        // Uses RecordFactory directly rather than a LogEventType, so the record carries only the
        // environment fields and no event-type presets.
        Record record = RecordFactory.createBaseRecord();
        return new RecordBuilder(record);
    }

    /**
     * =============================================================================================
     * PROXY
     * <p>
     * =============================================================================================
     */
    public static RecordBuilder proxyH5() {
        // log_type "1" replaces the "0" that createBaseRecord presets, and the same code selects
        // the package info. proxyRN and proxyFlutter repeat this pattern with "2" and "3".
        Record record = RecordFactory.createBaseRecord();
        // 预设log_type
        record.setLog_type("1");
        // 设置打包信息
        record.setPack_info(PackageInfoCollector.INSTANCE.getPackInfo("1"));
        return new RecordBuilder(record);
    }

    public static RecordBuilder proxyRN() {
        Record record = RecordFactory.createBaseRecord();
        // 预设log_type
        record.setLog_type("2");
        // 设置打包信息
        record.setPack_info(PackageInfoCollector.INSTANCE.getPackInfo("2"));
        return new RecordBuilder(record);
    }

    public static RecordBuilder proxyFlutter() {
        Record record = RecordFactory.createBaseRecord();
        // 预设log_type
        record.setLog_type("3");
        // 设置打包信息
        record.setPack_info(PackageInfoCollector.INSTANCE.getPackInfo("3"));
        return new RecordBuilder(record);
    }

    /**
     * =============================================================================================
     * CONSTRUCTORS
     * <p>
     * =============================================================================================
     */

    /**
     * 构造方法私有, 通过 plain()、business()、elementClick(String)、elementView(String)、
     * pageEnter(String)、pageExit(String) 等静态方法创建
     */
    private RecordBuilder() {
        // Only DUMB uses this constructor. It gets a bare Record without calling createBaseRecord,
        // so no device, network or location collection runs for a builder that never dispatches.
        this.record = new Record();
    }

    /**
     * @param record 已给定部分字段预设值的 record, 不能为 null
     */
    private RecordBuilder(Record record) {
        // A builder without a record would fail on the first setter, so null is rejected at
        // construction.
        if (record == null)
            throw new IllegalArgumentException("the record param can not be null");
        this.record = record;
    }

    /**
     * =============================================================================================
     * SETTER
     * =============================================================================================
     */


    /**
     * 设置事件id
     *
     * @param event_id event_id
     * @return self
     */
    public RecordBuilder eventId(String event_id) {
        record.setEvent_id(event_id);
        return this;
    }

    /**
     * 设置事件名称
     *
     * @param eventName eventName
     * @return self
     */
    public RecordBuilder eventName(String eventName) {
        record.setEvent_name(eventName);
        return this;
    }

    /**
     * 设置页面名称
     *
     * @param page page
     * @return self
     */
    public RecordBuilder page(String page) {
        record.setPage(page);
        return this;
    }

    /**
     * 设置上一个页面
     *
     * @param refer refer
     * @return self
     */
    public RecordBuilder refer(String refer) {
        record.setRefer(refer);
        return this;
    }

    /**
     * 设置元素 demo: leo_coach_app_coaching_schedule_logbook-pop-menu-status
     *
     * @param element element
     * @return self
     */
    public RecordBuilder element(String element) {
        record.setElement(element);
        return this;
    }

    /**
     * demo: '10' 页面停留时长
     *
     * @param duration duration
     * @return self
     */
    public RecordBuilder duration(String duration) {
        record.setDuration(duration);
        return this;
    }

    /**
     * demo: {"INM":"3"} 扩展参数
     *
     * @param arg arg
     * @return self
     */
    public RecordBuilder arg(String arg) {
        record.setArg(arg);
        return this;
    }

    public RecordBuilder arg1(String arg1) {
        record.setArg1(arg1);
        return this;
    }

    public RecordBuilder arg2(String arg2) {
        record.setArg2(arg2);
        return this;
    }

    public RecordBuilder arg3(String arg3) {
        record.setArg3(arg3);
        return this;
    }

    /**
     * Replaces the whole argument object, discarding pairs added earlier by appendArgs. The object
     * is kept by reference, so later changes the caller makes to it, or later appendArgs calls,
     * are visible when log() serializes it.
     */
    public RecordBuilder args(JSONObject args) {
        this.args = args;
        return this;
    }

    public RecordBuilder appendArgs(String key, String value) {
        // Null or empty keys are dropped silently and the chain continues.
        if (TextUtils.isEmpty(key))
            return this;

        // Created lazily, so a builder that never gets arguments leaves args null and log() does
        // not touch the record's args field.
        if (this.args == null)
            this.args = new JSONObject();

        // The checked JSONException is only printed, and the builder is returned either way. With
        // Android's JSONObject, a null value removes any existing mapping for the key instead of
        // storing it.
        try {
            this.args.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Same as the String overload but nests an object. For example, appendArgs("a", {"b":1}) makes
     * args {"a":{"b":1}}.
     */
    public RecordBuilder appendArgs(String key, JSONObject value) {
        if (TextUtils.isEmpty(key))
            return this;

        if (this.args == null)
            this.args = new JSONObject();

        try {
            this.args.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RecordBuilder reserve1(String reserve1) {
        record.setReserve1(reserve1);
        return this;
    }

    public RecordBuilder reserve2(String reserve2) {
        record.setReserve2(reserve2);
        return this;
    }

    public RecordBuilder reserve3(String reserve3) {
        record.setReserve3(reserve3);
        return this;
    }

    public RecordBuilder storeId(String storeId) {
        record.setStore_id(storeId);
        return this;
    }

    public RecordBuilder storeName(String name) {
        record.setStore_name(name);
        return this;
    }

    /**
     * 用 data 的字段覆盖 Record 中对应的字段
     *
     * @param data ProxyLogData
     * @return 调用代理
     */
    public RecordBuilder proxy(ProxyLogData data) {
        // Copies all eight fields unconditionally, so any field that is null in data overwrites
        // the record's preset with null. A null data argument leaves the record unchanged.
        if (data != null) {
            record.setEvent_id(data.getEvent_id());
            record.setPage(data.getPage());
            record.setRefer(data.getRefer());
            record.setElement(data.getElement());
            record.setDuration(data.getDuration());
            record.setArg(data.getArg());
            record.setArgs(data.getArgs());
            record.setEvent_name(data.getEvent_name());
        }
        return this;
    }

    /**
     * Only keys that are present with non-null values are copied into a fresh ProxyLogData. Keys
     * left unset there still pass through proxy(ProxyLogData), so the record takes whatever a new
     * ProxyLogData holds for them. For example, {"page":"home"} sets page and also overwrites
     * event_id, refer and the other six fields. If none of the eight keys qualifies, the record is
     * left untouched.
     */
    public RecordBuilder proxy(JSONObject data) {
        if (data != null) {
            ProxyLogData proxyData = new ProxyLogData();
            boolean shouldProxy = false;

            // isNull is true both for a missing key and for a JSON null. optString turns other
            // value types into text, so a number 10 becomes "10".
            if (!data.isNull("event_id")) {
                proxyData.setEvent_id(data.optString("event_id"));
                shouldProxy = true;
            }
            if (!data.isNull("page")) {
                proxyData.setPage(data.optString("page"));
                shouldProxy = true;
            }
            if (!data.isNull("refer")) {
                proxyData.setRefer(data.optString("refer"));
                shouldProxy = true;
            }
            if (!data.isNull("element")) {
                proxyData.setElement(data.optString("element"));
                shouldProxy = true;
            }
            if (!data.isNull("duration")) {
                proxyData.setDuration(data.optString("duration"));
                shouldProxy = true;
            }
            if (!data.isNull("arg")) {
                proxyData.setArg(data.optString("arg"));
                shouldProxy = true;
            }
            if (!data.isNull("args")) {
                proxyData.setArgs(data.optString("args"));
                shouldProxy = true;
            }
            if (!data.isNull("event_name")) {
                proxyData.setEvent_name(data.optString("event_name"));
                shouldProxy = true;
            }

            if (shouldProxy) {
                return proxy(proxyData);
            }
        }
        return this;
    }

    /**
     * Uses containsKey, so a listed key is copied whenever it exists in the map, and its value is
     * converted with toString(). For example, {"duration": 10} yields "10". As with the JSON
     * overload, the record changes only when at least one listed key is present, and absent keys
     * are then overwritten from the fresh ProxyLogData.
     */
    public RecordBuilder proxy(Map<String, Object> data) {
        if (data != null) {
            ProxyLogData proxyData = new ProxyLogData();
            boolean shouldProxy = false;

            if (data.containsKey("event_id")) {
                proxyData.setEvent_id(data.get("event_id").toString());
                shouldProxy = true;
            }
            if (data.containsKey("page")) {
                proxyData.setPage(data.get("page").toString());
                shouldProxy = true;
            }
            if (data.containsKey("refer")) {
                proxyData.setRefer(data.get("refer").toString());
                shouldProxy = true;
            }
            if (data.containsKey("element")) {
                proxyData.setElement(data.get("element").toString());
                shouldProxy = true;
            }
            if (data.containsKey("event_name")) {
                proxyData.setEvent_name(data.get("event_name").toString());
                shouldProxy = true;
            }
            if (data.containsKey("duration")) {
                proxyData.setDuration(data.get("duration").toString());
                shouldProxy = true;
            }
            if (data.containsKey("arg")) {
                proxyData.setArg(data.get("arg").toString());
                shouldProxy = true;
            }
            if (data.containsKey("args")) {
                proxyData.setArgs(data.get("args").toString());
                shouldProxy = true;
            }
            if (data.containsKey("event_name")) {
                proxyData.setEvent_name(data.get("event_name").toString());
                shouldProxy = true;
            }
            if (shouldProxy) {
                return proxy(proxyData);
            }
        }
        return this;
    }

    /**
     * 标记为无埋点 (codeless) 日志
     *
     * @return self
     */
    public RecordBuilder markCodelessLog() {
        // Replaces the buried_type "1" that createBaseRecord presets.
        record.setBuried_type("2");
        return this;
    }

    /**
     * =============================================================================================
     * Record 构造完毕
     * <p>
     * =============================================================================================
     */

    public RecordBuilder bindTrace(String traceName) {
        // Only stores the name. The binding happens in log(), so it applies wherever it sits in
        // the chain, and passing null turns it off.
        this.traceName = traceName;
        return this;
    }

    /**
     * =============================================================================================
     * 开始处理
     * <p>
     * =============================================================================================
     */
    public void log() {
        if (record == null) {
            return;
        }

        if (traceName != null) {
            // The trace call receives the element and arg already set on the record plus the
            // current args, and its result replaces args entirely. Element and arg must therefore
            // be set before log() for the binding to see them.
            args = LKLinkTrace.INSTANCE.bindTrace(traceName, record.getElement(), record.getArg(), this.args);
        }

        // Runs after the trace binding so the bound arguments are what gets written. It overrides
        // any args copied by proxy(). When args is null, the record keeps the value proxy() put
        // there, if any.
        if (args != null) {
            record.setArgs(args.toString());
        }

        // Hands the finished record to RecordDispatcher. Because the builder keeps its record,
        // calling log() again would dispatch the same object a second time.
        RecordDispatcher.handleRecord(record);
    }

    /**
     * =============================================================================================
     * 工具方法
     * <p>
     * =============================================================================================
     */
    public static RecordBuilder dumb() {
        // Each call creates a new no-op builder, and its record never reaches RecordDispatcher.
        return new DUMB();
    }

    // 忽略所有设置且不输出日志的空实现
    private static class DUMB extends RecordBuilder {
        /**
         * The nested class can reach the private no-arg constructor, so it skips the environment
         * collection that the factory methods trigger.
         */
        DUMB() {
            super();
        }

        @Override
        public RecordBuilder appendArgs(String key, String value) {
            return this;
        }

        @Override
        public RecordBuilder appendArgs(String key, JSONObject value) {
            return this;
        }

        @Override
        public RecordBuilder arg(String arg) {
            return this;
        }

        @Override
        public RecordBuilder arg1(String arg1) {
            return this;
        }

        @Override
        public RecordBuilder arg2(String arg2) {
            return this;
        }

        @Override
        public RecordBuilder arg3(String arg3) {
            return this;
        }

        @Override
        public RecordBuilder args(JSONObject args) {
            return this;
        }

        @Override
        public RecordBuilder duration(String duration) {
            return this;
        }

        @Override
        public RecordBuilder element(String element) {
            return this;
        }

        @Override
        public RecordBuilder eventId(String event_id) {
            return this;
        }

        @Override
        public RecordBuilder eventName(String eventName) {
            return this;
        }

        /**
         * Empty, so nothing is dispatched. Inherited methods that are not overridden here, such as
         * bindTrace or proxy(Map), only change state that is never emitted.
         */
        @Override
        public void log() {

        }

        @Override
        public RecordBuilder markCodelessLog() {
            return this;
        }

        @Override
        public RecordBuilder page(String page) {
            return this;
        }

        @Override
        public RecordBuilder proxy(ProxyLogData data) {
            return this;
        }

        @Override
        public RecordBuilder proxy(JSONObject data) {
            return this;
        }

        @Override
        public RecordBuilder refer(String refer) {
            return this;
        }

        @Override
        public RecordBuilder reserve1(String reserve1) {
            return this;
        }

        @Override
        public RecordBuilder reserve2(String reserve2) {
            return this;
        }

        @Override
        public RecordBuilder reserve3(String reserve3) {
            return this;
        }

        @Override
        public RecordBuilder storeId(String storeId) {
            return this;
        }

        @Override
        public RecordBuilder storeName(String name) {
            return this;
        }
    }
}
