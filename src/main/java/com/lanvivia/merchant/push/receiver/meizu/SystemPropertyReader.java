/*
 * Reads an Android system property by reflectively calling SystemProperties.get(String) with the
 * name, and returns null when the call reports failure.
 */
package com.lanvivia.merchant.push.receiver.meizu;

public class SystemPropertyReader {

    public static String getSystemProperty(String propName) {
        InvokeResult<String> result = ClassRef.of("android.os.SystemProperties")
                .method("get", String.class).invoke(propName);
        if (result.success) {
            return result.value;
        }
        return null;
    }

}
