// Stand-in for the Qiyu SDK's ConnectionStaffResultEntry: the result of connecting a visitor to
// staff (code 200: connected).
package com.qiyukf.unicorn.api.event.entry;

public class ConnectionStaffResultEntry {
    private final int code;

    public ConnectionStaffResultEntry(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
