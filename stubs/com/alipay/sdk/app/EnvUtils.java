// Stand-in for Alipay's SDK (com.alipay.sdk), not served: which Alipay environment auth goes to.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    /** Auth answers the same in either environment here. */
    public static void setEnv(EnvEnum e) {
    }
}
