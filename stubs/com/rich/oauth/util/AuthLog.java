// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: switches its log on or off.
package com.rich.oauth.util;

public class AuthLog {

    static volatile boolean enabled;

    public static void init(boolean debug) {
        enabled = debug;
    }
}
