// Stand-in for Aliyun Log Service's Android SDK (com.aliyun.sls.android.sdk), not served: ClientConfiguration.
package com.aliyun.sls.android.sdk;

/** Network settings of a {@link LOGClient}. */
public class ClientConfiguration {

    /** Which networks posting may use. */
    public enum NetworkPolicy {
        WWAN_OR_WIFI, WIFI_ONLY
    }

    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;
    boolean cachable;
    NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;

    public void setConnectionTimeout(int millis) {
        this.connectionTimeout = millis;
    }

    public void setSocketTimeout(int millis) {
        this.socketTimeout = millis;
    }

    public void setMaxConcurrentRequest(int max) {
        this.maxConcurrentRequest = max;
    }

    public void setMaxErrorRetry(int max) {
        this.maxErrorRetry = max;
    }

    public void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    public void setConnectType(NetworkPolicy policy) {
        this.connectType = policy;
    }
}
