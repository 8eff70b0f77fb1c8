/*
 * Handles taps on push notifications, started through the PendingIntent that
 * MerchantGTIntentService builds from getIntentOfActionDoRoute. The intent carries "path_route"
 * and "message_id" extras, and those two keys are what handleActionDoRoute reads back. If
 * MainActivity is in the stack, the route is opened directly and the message is marked read on the
 * server. Otherwise SplashActivity is started with scene "getui" and the original extras.
 */
package com.lanvivia.merchant.manager.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.router.UrlRouter;
import com.lanvivia.merchant.api.ApiMessage;
import com.lanvivia.merchant.app.MerchantApplication;
import com.lanvivia.merchant.app.SplashActivity;
import com.lanvivia.merchant.main.MainActivity;
import com.renmera.log.ThirdLog;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.Serializable;

import okhttp3.Request;

import org.json.JSONObject;

public class MerchantPushIntentHandleService extends IntentService {

    private static final String TAG = "MerchantGTIntentService-Handle";

    public MerchantPushIntentHandleService() {
        // The empty string is the name given to the IntentService worker thread.
        super("");
    }

    /**
     * Runs on the IntentService worker thread, which handles one intent at a time. A null intent
     * is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.e("RenmeraPushIntentHandleService", "onHandleIntent");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            handleActionDoRoute(bundle);
        }
    }

    public void handleActionDoRoute(Bundle bundle) {

        JSONObject jsonObject = new JSONObject();

        // Opening the route directly requires MainActivity to already be in the activity stack; a
        // cold start goes through SplashActivity instead.
        if (AppManager.getAppManager().isHasStack(MainActivity.class)) {
            if (bundle != null) {
                LogUtils.e(TAG, "handleActionDoRoute: Has MainActivity, bundle = " + bundle);
                // Missing keys default to "", so the tracking event and the router receive an
                // empty path rather than null.
                String path = bundle.getString("path_route", "");
                String pushId = bundle.getString("message_id", "");
                try {
                    jsonObject.put("push_id",pushId);
                    jsonObject.put("clicked_to_url",path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Records an "AppPushClick" tracking event with the push id and the target path
                // before routing.
                ThirdLog.logTrack("AppPushClick",jsonObject);
                // 已经有 MainActivity 了，跳到新页面
                new UrlRouter(AppManager.getAppManager().getTopActiveActivity()).router(path, Intent.FLAG_ACTIVITY_NEW_TASK);
                LogUtils.e("RenmeraPushIntentHandleService", MerchantApplication.sAppContext == null ? "null" : "not null" + path);

                // The server-side read status is updated only for a non-empty id. All three
                // callbacks are empty, so the outcome has no effect here.
                if (!TextUtils.isEmpty(pushId)) {
                    ApiMessage.updateMessageReadStatus(pushId, new ApiRequestCallBack<String>() {
                                @Override
                                public void onSuccess(String response) {

                                }

                                @Override
                                public void onError(ApiResponse netModel) {

                                }

                                @Override
                                public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callback, Request request) {

                                }
                            });
                }
            }
        } else {
            // The activity is started from the application context, outside any activity, so
            // FLAG_ACTIVITY_NEW_TASK is required. A null bundle still starts the splash screen,
            // just without any route extras.
            Intent intent = new Intent(MerchantApplication.sAppContext, SplashActivity.class);
            intent.putExtra("scene", "getui");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                LogUtils.e(TAG, "handleActionDoRoute: Do not has MainActivity, bundle = " + bundle);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }

    }

    /**
     * Returns null when no context is given. The route extras are written first, and the bundle's
     * entries are added after them, so a bundle key named "path_route" or "message_id" would
     * replace them. The bundle from showNotification holds only "lkMsgId" and "lkUrl".
     */
    public static Intent getIntentOfActionDoRoute(RouteMeta routeMeta, Bundle bundle, Context mContext) {

        Intent actionDoRouteIntent = new Intent();

        if (mContext != null) {
            actionDoRouteIntent.setClass(mContext, MerchantPushIntentHandleService.class);
            if (routeMeta != null) {
                actionDoRouteIntent.putExtra("path_route", routeMeta.getPath());
                actionDoRouteIntent.putExtra("message_id", routeMeta.getMsgId());
            }
            if (bundle != null) {
                actionDoRouteIntent.putExtras(bundle);
            }
            actionDoRouteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return actionDoRouteIntent;
        }

        return null;
    }

    /**
     * Pairs a route path with a message id. getIntentOfActionDoRoute copies both fields into
     * separate extras rather than putting this object into the intent.
     */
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
