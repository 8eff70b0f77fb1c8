// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.event.UnicornEventType: the events the SDK
// hands to the app's event handlers.
package com.qiyukf.unicorn.api.event;

public final class UnicornEventType {
    public static final int REQUEST_PERMISSION = 5;
    public static final int CONNECT_STAFF_RESULT = 6;

    private UnicornEventType() {
    }
}
