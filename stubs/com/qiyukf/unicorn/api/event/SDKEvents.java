// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.event.SDKEvents.
package com.qiyukf.unicorn.api.event;

public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}
