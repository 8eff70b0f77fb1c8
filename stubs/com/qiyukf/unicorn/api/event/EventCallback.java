// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.event.EventCallback: how an app's event
// handler answers the SDK (go on, or stop the action).
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T entry);

    void onInterceptEvent();
}
