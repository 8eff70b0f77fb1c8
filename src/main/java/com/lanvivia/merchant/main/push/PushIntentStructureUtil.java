/*
 * Builds an Intent aimed at MerchantPushIntentHandleService from a route path and an optional
 * message id. buildIntentConstructor puts the id and path into a Bundle, wraps the path in a
 * RouteMeta and hands both to getIntentOfActionDoRoute. That method copies the route fields and
 * the bundle extras onto the Intent.
 */
package com.lanvivia.merchant.main.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvivia.merchant.manager.push.MerchantPushIntentHandleService;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.Serializable;

public class PushIntentStructureUtil {

    /**
     * 构造一个拥有 RouteMeta 和 Bundle 两个参数的 Intent 通过getIntentOfActionDoRoute实现
     */
    public static Intent buildIntentConstructor(final String path, String lkMsgId, Context mContext) {
        {
            Bundle bundle = new Bundle();
            // With a null or empty lkMsgId the bundle stays empty, so the Intent gets no lkMsgId
            // or lkUrl extras.
            if (!TextUtils.isEmpty(lkMsgId)) {
                bundle.putString("lkMsgId", lkMsgId);
                bundle.putString("lkUrl", path);

                LogUtils.e("PushIntentStructureUtil", "showNotification111,lkMsgId == " + lkMsgId);
            }

            // The one-argument RouteMeta leaves msgId null, so message_id is null and the id
            // travels only as lkMsgId.
            return PushIntentStructureUtil.getIntentOfActionDoRoute
                    (new RouteMeta(path), bundle, mContext);
        }
    }

    public static Intent getIntentOfActionDoRoute(RouteMeta routeMeta, Bundle bundle, Context mContext) {
        Intent notifyIntent = new Intent();

        // Without a Context the target class cannot be set, so null is returned and callers must
        // check for it.
        if (mContext != null) {
            notifyIntent.setClass(mContext, MerchantPushIntentHandleService.class);

            if (routeMeta != null) {
                notifyIntent.putExtra("path_route", routeMeta.getPath());
                notifyIntent.putExtra("message_id", routeMeta.getMsgId());
            }

            if (bundle != null) {
                notifyIntent.putExtras(bundle);
            }

            // setFlags replaces rather than adds, so this is the only flag on the Intent.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            return null;
        }
        return notifyIntent;
    }

    public static class RouteMeta implements Serializable {

        private String path;

        private String msgId;

        public RouteMeta(String path) {
            this.path = path;
        }

        public RouteMeta(String path, String msgId) {
            this.path = path;
            this.msgId = msgId;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }
}
