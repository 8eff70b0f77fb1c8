// Stand-in for ByteDance's A/B test and analytics SDK (com.bytedance.applog), not served: UriConfig.
package com.bytedance.applog;

/** Where the SDK reports to: a private deployment's domain. */
public class UriConfig {

    private UriConfig() {
    }

    /** A private deployment at domain (the second argument, extra send urls, may be null). */
    public static UriConfig createByDomain(String domain, String[] sendUrls) {
        return new UriConfig();
    }
}
