// Stand-in for Aliyun Log Service's Android OkHttp tracing (not served): OkHttp3Configuration.
package com.aliyun.sls.android.okhttp;

/** What a traced call records: with captureResponse the response body goes into the span. */
public class OkHttp3Configuration {

    public boolean captureResponse;
}
