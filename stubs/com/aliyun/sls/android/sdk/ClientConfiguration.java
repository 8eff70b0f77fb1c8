// Stand-in for Aliyun Log Service's Android SDK (com.aliyun.sls.android.sdk), not served: ClientConfiguration.
package com.aliyun.sls.android.sdk;

/** Network settings of a {@link LOGClient}. */
public class ClientConfiguration {

    /** Which networks posting may use. */
    public enum NetworkPolicy {
        WWAN_OR_WIFI, WIFI_ONLY
    }

    int maxConcurrentRequest = 5;

    public void setConnectionTimeout(int millis) {
    }

    public void setSocketTimeout(int millis) {
    }

    public void setMaxConcurrentRequest(int max) {
        this.maxConcurrentRequest = max;
    }

    public void setMaxErrorRetry(int max) {
    }

    public void setCachable(boolean cachable) {
    }

    public void setConnectType(NetworkPolicy policy) {
    }
}
