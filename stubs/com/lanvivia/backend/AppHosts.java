// Stand-in's setting that points the app at the backend stand-in instead of its remote hosts.
package com.lanvivia.backend;

import java.lang.reflect.Field;

/**
 * Points the app's API hosts at a backend stand-in, without touching the code's host names: sets
 * ApiConstant.PUBLIC_HOST and UrlConstant's HOST_PLATFORM_API, HOST_USER, HOST_PRIVATE_COACH and
 * HOST_TRAINING_CAMP_COACH (the values PlatformLoad/HostChangeUtil pick per environment) to its URL,
 * and has the web view reach the app's H5 host there.
 * Call it after the app has picked its hosts (Application.onCreate → PlatformLoad.initPlatform) and
 * before the screens make requests. Classes not in the build are skipped.
 */
public class AppHosts {

    /** The system property naming a running stand-in's URL, e.g. -Dlanvivia.backend=http://127.0.0.1:8077 */
    public static final String PROPERTY = "lanvivia.backend";

    private static final String[][] HOSTS = {
            {"com.renmera.net.api.ApiConstant", "PUBLIC_HOST"},
            {"com.common.business.config.UrlConstant", "HOST_PLATFORM_API"},
            {"com.common.business.config.UrlConstant", "HOST_USER"},
            {"com.common.business.config.UrlConstant", "HOST_PRIVATE_COACH"},
            {"com.common.business.config.UrlConstant", "HOST_TRAINING_CAMP_COACH"},
    };

    private static Backend inProcess;

    /**
     * Points the app at the stand-in named by -Dlanvivia.backend, or else at one started here in
     * this process on a free port. Returns its URL.
     */
    public static synchronized String apply() throws Exception {
        String url = System.getProperty(PROPERTY);
        if (url == null || url.isEmpty()) {
            if (inProcess == null) {
                inProcess = new Backend().start(0);
            }
            url = inProcess.baseUrl();
        }
        apply(url);
        return url;
    }

    /** Points the app's hosts at url. */
    public static void apply(String url) {
        ClassLoader loader = AppHosts.class.getClassLoader();
        for (String[] host : HOSTS) {
            try {
                Field f = Class.forName(host[0], true, loader).getField(host[1]);
                f.set(null, url);
            } catch (ClassNotFoundException e) {
                // module not in the build yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        MediaCloud.pointAppAt(url);
        VoipApi.pointAppAt(url);
        // the host of the app's own H5 pages (agreements, settings' pages, the messages' links)
        com.tencent.smtt.sdk.WebView.serveHost("h5.merchant.example", url);
    }
}
