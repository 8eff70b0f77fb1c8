// Stand-in for Aliyun Log Service's Android trace SDK (not served): SpanBuilder.
package com.aliyun.sls.android.ot;

import com.aliyun.sls.android.trace.Tracer;

/** Builds and starts a span. */
public class SpanBuilder {

    private final String name;
    private boolean active;

    public SpanBuilder(String name) {
        this.name = name;
    }

    /** An active span becomes the parent of spans started on this thread until it ends. */
    public SpanBuilder setActive(boolean active) {
        this.active = active;
        return this;
    }

    public Span build() {
        return Tracer.start(name, active, null);
    }
}
