// Stand-in for Aliyun Log Service's Android trace SDK (not served): SpanKind.
package com.aliyun.sls.android.ot;

/** The role of a span's operation. */
public enum SpanKind {
    INTERNAL, SERVER, CLIENT, PRODUCER, CONSUMER
}
