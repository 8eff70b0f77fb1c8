// Stand-in for ByteDance's A/B test and analytics SDK (com.bytedance.applog), not served: InitConfig.
package com.bytedance.applog;

import java.util.List;

/** Start-up options of {@link AppLog}. */
public class InitConfig {

    final String appId;
    final String channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /** A built-in region (0: China). */
    public void setUriConfig(int region) {
    }

    public void setUriConfig(UriConfig uriConfig) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setH5BridgeEnable(boolean enable) {
    }

    public void setH5CollectEnable(boolean enable) {
    }

    public void setH5BridgeAllowlist(List<String> hosts) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
