// Stand-in for ByteDance's A/B test and analytics SDK (com.bytedance.applog), not served: InitConfig.
package com.bytedance.applog;

import java.util.List;

/** Start-up options of {@link AppLog}. */
public class InitConfig {

    final String appId;
    final String channel;
    UriConfig uriConfig;
    boolean abEnable;
    ILogger logger;
    boolean autoTrackEnabled;
    boolean h5BridgeEnable;
    boolean h5CollectEnable;
    List<String> h5BridgeAllowlist;
    boolean autoStart = true;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /** A built-in region, e.g. {@link UriConfig#DEFAULT}. */
    public void setUriConfig(int region) {
        this.uriConfig = null;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean enable) {
        this.abEnable = enable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoTrackEnabled(boolean enable) {
        this.autoTrackEnabled = enable;
    }

    public void setH5BridgeEnable(boolean enable) {
        this.h5BridgeEnable = enable;
    }

    public void setH5CollectEnable(boolean enable) {
        this.h5CollectEnable = enable;
    }

    public void setH5BridgeAllowlist(List<String> hosts) {
        this.h5BridgeAllowlist = hosts;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
