// Stand-in for Aliyun Log Service's Android core SDK (com.aliyun.sls.android.core), not served: UserInfo.
package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/** The user that traces and logs are attributed to: uid plus extra fields. */
public class UserInfo {

    public String uid;
    public final Map<String, String> ext = new LinkedHashMap<>();

    public void addExt(String key, String value) {
        if (key != null) {
            ext.put(key, value);
        }
    }
}
