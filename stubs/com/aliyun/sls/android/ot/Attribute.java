// Stand-in for Aliyun Log Service's Android trace SDK (com.aliyun.sls.android.ot), not served: Attribute.
package com.aliyun.sls.android.ot;

/** One key-value attribute of a span or resource. */
public class Attribute {

    public final String key;
    public final Object value;

    private Attribute(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public static Attribute of(String key, Object value) {
        return new Attribute(key, value);
    }
}
