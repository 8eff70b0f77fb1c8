// Stand-in for Huawei's pushed data message (com.huawei.hms.push.RemoteMessage).
package com.huawei.hms.push;

import android.os.Bundle;

/** A data message as HMS hands it to the app's HmsMessageService. */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** The message's data, a string (usually JSON). */
    public String getData() {
        return bundle.getString(HmsMessageService.EXTRA_DATA);
    }
}
