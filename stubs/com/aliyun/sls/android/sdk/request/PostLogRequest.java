// Stand-in for Aliyun Log Service's Android SDK (not served): PostLogRequest.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroupJava;

/** A post of one log group to a project's logstore. */
public class PostLogRequest {

    public final String mProject;
    public final String mLogStoreName;
    public final LogGroupJava mLogGroup;

    public PostLogRequest(String project, String logStoreName, LogGroupJava logGroup, String contentType) {
        this.mProject = project;
        this.mLogStoreName = logStoreName;
        this.mLogGroup = logGroup;
    }
}
