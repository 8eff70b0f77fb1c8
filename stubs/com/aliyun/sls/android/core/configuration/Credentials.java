// Stand-in for Aliyun Log Service's Android core SDK (not served): Credentials.
package com.aliyun.sls.android.core.configuration;

/** STS credentials of the SDK, and per feature where it writes. */
public class Credentials {

    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public TraceCredentials traceCredentials;

    /** The trace feature's part of these credentials (created once). */
    public TraceCredentials createTraceCredentials() {
        if (traceCredentials == null) {
            traceCredentials = new TraceCredentials();
        }
        return traceCredentials;
    }
}
