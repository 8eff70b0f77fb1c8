// Stand-in for Aliyun Log Service's Android SDK (not served): LogJava, one log of a group.
package com.aliyun.sls.android.sdk.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One log: its key-value contents and its time (seconds). */
public class LogJava {

    private final Map<String, String> contents = new LinkedHashMap<>();
    private int time = (int) (System.currentTimeMillis() / 1000);

    public void PutContent(String key, String value) {
        contents.put(key, value);
    }

    public void PutTime(int time) {
        this.time = time;
    }

    public Map<String, String> GetContent() {
        return Collections.unmodifiableMap(contents);
    }

    public int GetTime() {
        return time;
    }
}
