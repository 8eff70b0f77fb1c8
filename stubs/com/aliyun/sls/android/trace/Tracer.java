// Stand-in for Aliyun Log Service's Android trace SDK (com.aliyun.sls.android.trace), not served: Tracer.
// Finished spans go nowhere: there is no trace service to export them to.
package com.aliyun.sls.android.trace;

import com.aliyun.sls.android.ot.Span;
import com.aliyun.sls.android.ot.SpanBuilder;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts spans. A span started while an active span is open on the same thread joins its trace as
 * a child; an active span stays the current parent until it ends.
 */
public final class Tracer {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ThreadLocal<Deque<Span>> ACTIVE = ThreadLocal.withInitial(ArrayDeque::new);
    private Tracer() {
    }

    public static Span startSpan(String name, boolean active) {
        return start(name, active, null);
    }

    public static SpanBuilder spanBuilder(String name) {
        return new SpanBuilder(name);
    }

    /** Runs r inside a new span, which ends when r returns. */
    public static void withinSpan(String name, boolean active, Runnable r) {
        withinSpan(name, active, null, r);
    }

    /** As {@link #withinSpan(String, boolean, Runnable)}, as a child of parent when given. */
    public static void withinSpan(String name, boolean active, Span parent, Runnable r) {
        Span span = start(name, active, parent);
        try {
            if (r != null) {
                r.run();
            }
        } finally {
            span.end();
        }
    }

    /** Used by SpanBuilder: starts a span under parent, else under the thread's active span. */
    public static Span start(String name, boolean active, Span parent) {
        Span span = new Span();
        span.setName(name);
        Span p = parent != null ? parent : ACTIVE.get().peek();
        span.setTraceId(p != null ? p.getTraceId() : hex(16));
        span.setParentSpanId(p != null ? p.getSpanId() : "");
        span.setSpanId(hex(8));
        span.setStart(System.currentTimeMillis());
        if (active) {
            ACTIVE.get().push(span);
        }
        return span;
    }

    /** Used by Span.end(): the span stops being the active one. */
    public static void onEnd(Span span) {
        ACTIVE.get().remove(span);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
