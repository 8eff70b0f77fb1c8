/*
 * Handles the customer-service SDK's permission-request event by asking the user for the listed
 * permissions through LkPermissionManager. It reports the result back through the SDK's
 * EventCallback: onProcessEventSuccess when granted, onInterceptEvent when denied. A request is
 * made only when the context is an Activity and both the callback and the entry's permission list
 * are non-null. Otherwise a single log line is written and the callback is never invoked.
 */
package com.renmera.customer.event;

import android.app.Activity;
import android.content.Context;

import com.common.business.permission.LkPermissionManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.List;

/**
 * 客服请求权限事件
 */
public class CustomerRequestPermissionEvent implements UnicornEventBase<RequestPermissionEventEntry> {

    @Override
    public void onEvent(final RequestPermissionEventEntry requestPermissionEventEntry, Context context
            , final EventCallback<RequestPermissionEventEntry> callback) {

        if (context instanceof Activity && callback != null && requestPermissionEventEntry != null) {
            List<String> permissionList = requestPermissionEventEntry.getPermissionList();
            if (permissionList != null) {
                int type = requestPermissionEventEntry.getScenesType();
                LogUtils.e("customer", "permission type:" + type + ", permissionList:" + permissionList);
                // Scene type 10 is only logged, and the callback is not invoked for it.
                if (type == 10) {
                    // 目前不处理
                    LogUtils.e("customer", "permission notification");
                } else {
                    // The cast is valid because of the instanceof check above. The permission list
                    // is passed as an array for the vararg parameter.
                    LkPermissionManager.requestPermission((Activity) context,
                            new LkPermissionManager.PermissionResultCallBack() {
                                @Override
                                public void onGranted(List<String> permissions) {
                                    callback.onProcessEventSuccess(requestPermissionEventEntry);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                    callback.onInterceptEvent();
                                }
                            }, permissionList.toArray(new String[0]));
                }
                // Returning here skips the fallback log for every case with a permission list,
                // including type 10.
                return;
            }
        }

        LogUtils.e("customer", "request permission return");
    }
}
