// Stand-in for the Qiyu SDK's RequestPermissionEventEntry: the permissions a feature of the service
// page needs (scenes type: which feature).
package com.qiyukf.unicorn.api.event.entry;

import java.util.List;

public class RequestPermissionEventEntry {
    private List<String> permissionList;
    private int scenesType;

    public RequestPermissionEventEntry(List<String> permissionList, int scenesType) {
        this.permissionList = permissionList;
        this.scenesType = scenesType;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    public int getScenesType() {
        return scenesType;
    }
}
