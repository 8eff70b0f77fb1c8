// Stand-in for ByteDance's APM Insight SDK (com.bytedance.apm), not served: its debug switch, under the SDK's shrunk name.
package com.bytedance.apm;

/** The APM SDK's state: whether it runs in debug mode (then it logs what it reports); it never does here. */
public final class c_2 {

    private c_2() {
    }

    /** Whether debug mode is on. */
    public static boolean r() {
        return false;
    }
}
