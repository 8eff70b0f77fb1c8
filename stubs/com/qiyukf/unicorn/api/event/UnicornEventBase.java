// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.event.UnicornEventBase: an app's handler of one
// SDK event.
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T entry, Context context, EventCallback<T> callback);
}
