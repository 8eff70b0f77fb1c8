// Stand-in for Aliyun Log Service's Android core SDK (not served): TraceCredentials.
package com.aliyun.sls.android.core.configuration;

/** Where traces are written: endpoint, project, logstore and the trace instance. */
public class TraceCredentials {

    public String endpoint;
    public String project;
    public String logstore;
    public String instanceId;
}
