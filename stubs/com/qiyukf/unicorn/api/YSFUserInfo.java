// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.YSFUserInfo: the visitor (id) and its CRM data
// (a JSON array of {key, value, label, index, hidden}) that staff see.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
