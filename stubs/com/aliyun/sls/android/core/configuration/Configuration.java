// Stand-in for Aliyun Log Service's Android core SDK (not served): Configuration.
package com.aliyun.sls.android.core.configuration;

/** What {@link com.aliyun.sls.android.core.SLSAndroid} turns on. */
public class Configuration {

    public boolean enableTracer;
    public String env;
    public UserInfo userInfo;
}
