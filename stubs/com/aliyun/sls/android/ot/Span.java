// Stand-in for Aliyun Log Service's Android trace SDK (com.aliyun.sls.android.ot), not served: Span.
package com.aliyun.sls.android.ot;

import com.aliyun.sls.android.trace.Tracer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One timed operation of a trace. Times are epoch milliseconds. {@link #end()} closes it once and
 * hands it to {@link Tracer}, which keeps the finished spans.
 */
public class Span {

    /** The outcome of the operation. */
    public enum StatusCode {
        UNSET("UNSET"), OK("OK"), ERROR("ERROR");

        public final String code;

        StatusCode(String code) {
            this.code = code;
        }
    }

    private String name;
    private SpanKind kind = SpanKind.INTERNAL;
    private String traceId;
    private String spanId;
    private String parentSpanId;
    private long start;
    private long end;
    private long duration;
    private StatusCode statusCode = StatusCode.UNSET;
    private String statusMessage;
    private String host;
    private String service;
    private final List<Attribute> attribute = Collections.synchronizedList(new ArrayList<>());
    private final Resource resource = new Resource();
    private boolean isEnd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SpanKind getKind() {
        return kind;
    }

    public void setKind(SpanKind kind) {
        this.kind = kind;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public String getParentSpanId() {
        return parentSpanId;
    }

    public void setParentSpanId(String parentSpanId) {
        this.parentSpanId = parentSpanId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public StatusCode getStatus() {
        return statusCode;
    }

    public void setStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /** The span's attributes, to read or add to. */
    public List<Attribute> getAttribute() {
        return attribute;
    }

    public Resource getResource() {
        return resource;
    }

    public synchronized boolean isEnd() {
        return isEnd;
    }

    /** Closes the span now; false if it was closed before. */
    public boolean end() {
        synchronized (this) {
            if (isEnd) {
                return false;
            }
            isEnd = true;
            end = System.currentTimeMillis();
            duration = end - start;
        }
        Tracer.onEnd(this);
        return true;
    }

    /** The span as the flat record that is exported. */
    public Map<String, String> toData() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("name", name);
        data.put("kind", kind == null ? null : kind.name().toLowerCase());
        data.put("traceID", traceId);
        data.put("spanID", spanId);
        data.put("parentSpanID", parentSpanId);
        data.put("start", String.valueOf(start));
        data.put("end", String.valueOf(end));
        data.put("duration", String.valueOf(duration));
        data.put("statusCode", statusCode == null ? null : statusCode.code);
        data.put("statusMessage", statusMessage);
        data.put("host", host);
        data.put("service", service);
        data.put("attribute", toJson(getAttributeCopy()));
        data.put("resource", toJson(resource.getAttributes()));
        return data;
    }

    private List<Attribute> getAttributeCopy() {
        synchronized (attribute) {
            return new ArrayList<>(attribute);
        }
    }

    private static String toJson(List<Attribute> attributes) {
        JSONArray array = new JSONArray();
        for (Attribute a : attributes) {
            JSONObject o = new JSONObject();
            try {
                o.put("key", a.key);
                o.put("value", a.value);
            } catch (JSONException ignore) {
            }
            array.put(o);
        }
        return array.toString();
    }
}
