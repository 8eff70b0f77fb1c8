// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.YSFOptions: the SDK's settings at init.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SDKEvents sdkEvents;
}
