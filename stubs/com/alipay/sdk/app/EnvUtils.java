// Stand-in for Alipay's SDK (com.alipay.sdk), not served: which Alipay environment auth goes to.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static volatile EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum e) {
        env = e;
    }

    public static EnvEnum getEnv() {
        return env;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
