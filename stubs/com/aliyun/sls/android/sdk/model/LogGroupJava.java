// Stand-in for Aliyun Log Service's Android SDK (not served): LogGroupJava, the logs of one post.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The logs sent in one post. */
public class LogGroupJava {

    private final List<LogJava> logs = new ArrayList<>();

    public void PutLog(LogJava log) {
        logs.add(log);
    }

    public List<LogJava> GetLogs() {
        return Collections.unmodifiableList(logs);
    }
}
