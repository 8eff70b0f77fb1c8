// Stand-in for the Qiyu SDK's ConnectionStaffResultEntry: the result of connecting a visitor to
// staff (code 200: connected, to staffName).
package com.qiyukf.unicorn.api.event.entry;

public class ConnectionStaffResultEntry {
    private final int code;
    private final String staffId;
    private final String staffName;

    public ConnectionStaffResultEntry(int code, String staffId, String staffName) {
        this.code = code;
        this.staffId = staffId;
        this.staffName = staffName;
    }

    public int getCode() {
        return code;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }
}
