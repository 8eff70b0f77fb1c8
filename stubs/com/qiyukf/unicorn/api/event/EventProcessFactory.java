// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.event.EventProcessFactory: the app's handler of
// each event type (null: the SDK's default).
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
