// Stand-in for ByteDance's APM Insight SDK (com.bytedance.apm), not served: its logger, under the SDK's shrunk name.
package com.bytedance.apm.jj;

import android.util.Log;

/** The APM SDK's logger. */
public final class e {

    private e() {
    }

    /** Logs the parts joined into one line under tag. */
    public static void e(String tag, String... parts) {
        StringBuilder line = new StringBuilder();
        for (String part : parts) {
            line.append(part);
        }
        Log.e(tag, line.toString());
    }
}
