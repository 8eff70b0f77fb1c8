/*
 * Receives push SDK callbacks and turns pass-through payloads into logouts, in-app dialogs or
 * system notifications. onReceiveMessageData parses the payload into a PushResponse and picks a
 * path by its send_type, posting all UI work to the main looper. onReceiveClientId saves the
 * client id under the "clientId" preference key, and the logout path later compares that saved
 * value with the id the server reports. Tapping a notification starts
 * MerchantPushIntentHandleService through a PendingIntent built from the message id and the route
 * in ext. Feedback receipts go back to PushManager with action ids 60001 and 90003.
 */
package com.lanvivia.merchant.manager.push;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.common.business.bean.UserInfoBean;
import com.common.business.event.ELoginEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.igexin.assist.MessageBean;
import com.igexin.assist.action.MessageManger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lanvivia.merchant.R;
import com.lanvivia.merchant.app.SplashActivity;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.merchant.bean.UserClientResult;
import com.lanvivia.merchant.manager.SoundEvent;
import com.lanvivia.merchant.view.MerchantDialog;
import com.renmera.log.ThirdLog;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiSDK;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.NotificationUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest 中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class MerchantGTIntentService extends GTIntentService {

    private static final String TAG = "MerchantGTIntentService";
    private int NOTIFICATION_ID = 0;

    public MerchantGTIntentService() {

    }

    public MerchantGTIntentService(Context context) {

    }

    /**
     * A non-empty "token" extra is queued with MessageManger and set as the device token on
     * PushManager. Any exception is only printed. START_NOT_STICKY means the system will not
     * recreate the service on its own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            if (intent != null && intent.hasExtra("token")) {
                String token = intent.getStringExtra("token");
                if (!TextUtils.isEmpty(token)) {
                    MessageBean messageBean = new MessageBean(getApplicationContext(), "token", token);
                    Log.e(TAG, "toekn is " + token);
                    MessageManger.getInstance().addMessage(messageBean);
                    boolean result = PushManager.getInstance().setDeviceToken(this, token);
                    Log.e(TAG, "result is " + result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.i(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * A null payload, or one that decodes to an empty string, is logged and dropped. Anything else
     * is parsed and dispatched on sendType. A sendType equal to AppPushEnum.RUN's type falls
     * through every branch, so nothing is shown and no feedback is sent.
     */
    @Override
    public void onReceiveMessageData(final Context context, final GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            LogUtils.i(TAG, "receiver payload is null ");
            return;
        }
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        if (TextUtils.isEmpty(data)) {
            LogUtils.i(TAG, "receiver data is null ");
            return;
        }

        LogUtils.i(TAG, "receiver payload = " + data);

        // fastjson maps the JSON fields onto PushResponse by name. The values read below are
        // captured by the main-thread runnables.
        final PushResponse pushResponse = JSON.parseObject(data, PushResponse.class);

        String lkMsgId = pushResponse.getMsgid();
        String taskId = pushResponse.getTaskid();
        String message_type = pushResponse.getMessage_type();
        String sendType = pushResponse.getSend_type();
        LogUtils.e(TAG, "---------sendType = " + sendType);
        final String title = pushResponse.getTitle();
        final String content = pushResponse.getContent();
        final String ext = pushResponse.getExt();
        if (!TextUtils.isEmpty(lkMsgId) && !TextUtils.isEmpty(message_type)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }


        /**
         * 发通知
         */
        if (!AppPushEnum.RUN.getType().equals(sendType)) {
            // The logout branch is taken when sendType equals AppPushEnum.USER_LOGOUT's type. Its
            // work runs on the main thread because it reads the activity stack and may show a
            // dialog.
            if (AppPushEnum.USER_LOGOUT.getType().equals(sendType)) {
                LogUtils.i(TAG, "=============USER_LOGOUT 1");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With no active activity the whole runnable returns early, and the 90003
                        // feedback below is not sent either.
                        Activity activity = AppManager.getAppManager().getTopActiveActivity();
                        if (activity == null) {
                            return;
                        }
                        if (UserInfoManager.isLogin()) {
                            UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
                            LogUtils.e(TAG,"===================ext = "+ext+" userId = "+(userInfoBean == null ? null : userInfoBean.getUser_id()));
                            // The kick-out check runs only if ext holds exactly the logged-in
                            // user's id. A logout push meant for another user, or one with an
                            // empty ext, skips straight to the feedback call.
                            if (!TextUtils.isEmpty(ext) && userInfoBean != null && userInfoBean.getUser_id().equals(ext)) {
                                // This asks the server which client id is currently registered for
                                // this user under "merchant". Only onSuccess is overridden here.
                                ApiClientLogin.INSTANCE.getUserClient(userInfoBean.getUser_id(), "merchant", new ApiRequestCallBack<UserClientResult>() {
                                    @Override
                                    public void onSuccess(UserClientResult response) {
                                        if(response!=null&&response.getData()!=null){
                                            String onlineClientId =  response.getData().getClientId();
                                            String clientId = SharedPreferencesManager.getInstance().getString("clientId");
                                            LogUtils.e(TAG,"===================onlineClientId =  "+onlineClientId+" clientId = "+clientId);
                                            // The user is kicked out when the server reports a
                                            // non-empty client id that differs from the one stored
                                            // by onReceiveClientId. For example, a server value
                                            // "abc" against a stored "xyz", or against a missing
                                            // value, leads to handleLogoutPush.
                                            if (!TextUtils.isEmpty(onlineClientId) && !onlineClientId.equals(clientId)) {
                                                handleLogoutPush(activity, title, content);
                                            }
                                        }

                                    }
                                });
                            }
                        }
                        // The feedback is sent right after the server request is issued. It does
                        // not wait for the response and does not depend on the login check.
                        receivedPushCallback(activity,msg,90003);
                    }
                });
            } else if ("12055".equals(sendType)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = AppManager.getAppManager().getTopActiveActivity();
                        if (activity instanceof SplashActivity){
                            showNotification(context, pushResponse, msg, lkMsgId);
                        }else {
                            showDialog(title, content, ext);
                        }
                    }
                });
            } else {
                // Every other send type becomes a system notification, followed by a 60001 display
                // receipt through pushGtShow.
                LogUtils.i(TAG, "=============显示通知 ");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(context, pushResponse, msg, lkMsgId);//自定义声音
                        pushGtShow(context, taskId, lkMsgId);
                    }
                });
            }
        }
    }

    /**
     * This is set when the service instance is created. onReceiveClientId writes "clientId"
     * through it, and the logout check reads the same key through
     * SharedPreferencesManager.getInstance().
     */
    SharedPreferencesManager mSP = SharedPreferencesManager.getInstance();

    /**
     * Shows a modal dialog over the current top activity. The confirm button routes ext through
     * UrlRouter, with this service as the context, and then dismisses the dialog. Touches outside
     * are ignored, cancel is disabled and the back key is consumed, so back never closes the
     * dialog.
     */
    private void showDialog(String title, String content, String ext) {
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        if (activity == null) {
            return;
        }
        MerchantDialog dialog = new MerchantDialog(activity, MerchantDialog.NORMAL_TYPE);
        dialog.show();
        dialog.setTitle(title);
        dialog.showCancelButton(true);
        dialog.setConfirmText("立即查看");
        dialog.setCancelText("关闭");
        dialog.setContent(content);
        dialog.setConfirmListener((view, clickedDialog) -> {
            new UrlRouter(this).router(ext);
            clickedDialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK){
                return true;
            }else {
                return false;
            }
        });
    }

    /**
     * 接收到踢线推送
     * @param title
     * @param content
     */
    private void handleLogoutPush(final Activity activity, String title, String content) {
        // The event is posted sticky, so subscribers that register after this call still receive
        // it. The dialog is built 500 ms later on whichever activity is on top at that moment, not
        // on the activity passed in. Its single button dismisses it and opens the login screen.
        BusProvider.getInstance().postSticky(new ELoginEvent.TokenLogoutEvent(true));
        LogHelper.logKickOutResult("push");
        // The top activity is read again when the runnable runs because the stack may change
        // during the delay. If no activity is active by then, no dialog is shown, but the sticky
        // event has already been posted.
        Runnable mLoginRunnable = () -> {
            Activity topActivity = AppManager.getAppManager().getTopActiveActivity();
            if (topActivity == null) {
                return;
            }
            MerchantDialog dialog = new MerchantDialog(topActivity, MerchantDialog.NORMAL_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setTitle(title);
            dialog.setContent("您的账号已在其他设备登录，如不是本人操作，请联系上级主管或反馈给乐刻");
            dialog.showCancelButton(false);
            dialog.setConfirmText("重新登录" );
            dialog.setConfirmListener((v, clickedDialog) -> {
                clickedDialog.dismiss();
                RouterHelper.goToLogin(topActivity, "");
            });
        };
        new Handler(Looper.getMainLooper()).postDelayed(mLoginRunnable, 500);
    }

    /**
     * Sends a feedback receipt with the given action id for the message's task id and message id.
     * A null message sends nothing.
     */
    public void receivedPushCallback(final Context context, GTTransmitMessage msg, int actionId) {
        if (msg != null) {
            PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), actionId);
        }
    }

    /**
     * The id is stored in preferences for the later logout comparison and is also handed to
     * ApiSDK. The manifest metadata is read only to write it to the log. A missing package is
     * logged and otherwise ignored.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.e(TAG, "onReceiveClientId -> clientid = " + clientid);
        mSP.setString("clientId", clientid);
        ApiSDK.setClientId(clientid);
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            String appId = info.metaData.getString("PUSH_APPID");
            String appKey = info.metaData.getString("PUSH_APPKEY");
            String gaodeKey = info.metaData.getString("com.amap.api.v2.apikey");
            LogUtils.e(TAG,"=================appId = "+appId+" appKey = "+appKey+" gaoDe = "+gaodeKey);
        }catch (PackageManager.NameNotFoundException e){
            LogUtils.e(TAG,"=========NameNotFoundException========");
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.i(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.i(TAG, "onReceiveCommandResult -> " + cmdMessage.getAction());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.i(TAG, "onNotificationMessageArrived -> " + gtNotificationMessage.getTitle() + gtNotificationMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.i(TAG, "onNotificationMessageClicked -> " + gtNotificationMessage.getTitle() + gtNotificationMessage.getContent());
    }



    /**
     * Builds a tap-to-open notification and, when the payload names a sound, posts a SoundEvent.
     * Both branches below build the same PendingIntent, a service intent for
     * MerchantPushIntentHandleService that carries ext as the route and lkMsgId as the message id.
     */
    private void showNotification(Context context, PushResponse pushResponse, GTTransmitMessage msg, String lkMsgId) {

        if (context == null){
            Log.e("Mainactivity","context 在 shownotification中 为空了；");
            return;
        }
        // Records an "AppPushSend" tracking event whose push_id is the message id, which may be
        // null or empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("push_id",lkMsgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThirdLog.logTrack("AppPushSend",jsonObject);
        readPushWhenForeground(lkMsgId);

        Intent intent;
        PendingIntent pendingIntent;
        Bundle bundle;
        if (AppManager.getAppManager().isHasStack(MainActivity.class)) {
            bundle = new Bundle();
            if (!TextUtils.isEmpty(lkMsgId)) {
                bundle.putString("lkMsgId", lkMsgId);
                bundle.putString("lkUrl", pushResponse.getExt());
                LogUtils.e(TAG, "showNotification111,lkMsgId == " + lkMsgId);
            }
            MerchantPushIntentHandleService.RouteMeta mRouteMeta = new MerchantPushIntentHandleService.RouteMeta(pushResponse.getExt(), lkMsgId);
            intent = MerchantPushIntentHandleService.getIntentOfActionDoRoute(mRouteMeta, bundle, context);
            // The request code comes from the numeric message id, so "1024" gives 1024.
            // PendingIntents with different codes stay separate. An empty or non-numeric id gives
            // 0, so all such notifications share one PendingIntent, and FLAG_UPDATE_CURRENT
            // replaces its extras with those of the latest message.
            pendingIntent = PendingIntent.getService(context, parseInt(TextUtils.isEmpty(lkMsgId) ? "" : lkMsgId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            bundle = new Bundle();
            if (!TextUtils.isEmpty(lkMsgId)) {
                bundle.putString("lkMsgId", lkMsgId);
                bundle.putString("lkUrl", pushResponse.getExt());
                LogUtils.e(TAG, "showNotification111,lkMsgId == " + lkMsgId);
            }
            MerchantPushIntentHandleService.RouteMeta mRouteMeta = new MerchantPushIntentHandleService.RouteMeta(pushResponse.getExt(), lkMsgId);
            intent = MerchantPushIntentHandleService.getIntentOfActionDoRoute(mRouteMeta, bundle, context);
            pendingIntent = PendingIntent.getService(context, parseInt(TextUtils.isEmpty(lkMsgId) ? "" : lkMsgId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent finalPendingIntent = pendingIntent;
        // The builder callback returns null to satisfy the callback's return type. Auto-cancel
        // removes the notification when tapped, and DEFAULT_ALL asks for the default sound,
        // vibration and lights.
        NotificationUtils.notify(notificationBuilder -> {
            notificationBuilder.setTicker(pushResponse.getTitle())
                    .setContentTitle(pushResponse.getTitle())
                    .setContentText(pushResponse.getContent())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(finalPendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_ALL);
            return null;
        });
        // The sound name is lowercased and reduced to the first known name it contains, checked in
        // the order below. For example, "NewCustomer.mp3" becomes "newcustomer". A name that
        // matches none of them, such as "Ding.MP3", is posted as "ding.mp3".
        if (!TextUtils.isEmpty(pushResponse.getSound())) {
            String fileName = pushResponse.getSound().toLowerCase(Locale.ROOT);
            if (fileName.contains("newcustomer")) {
                fileName = "newcustomer";
            } else if (fileName.contains("experienceneedtofollowup")) {
                fileName = "experienceneedtofollowup";
            } else if (fileName.contains("experiencepunish")) {
                fileName = "experiencepunish";
            }else if (fileName.contains("fmnewexperienceorder")) {
                fileName = "fmnewexperienceorder";
            }
            LogUtils.i(TAG, "this fileName is " + fileName);
            BusProvider.getInstance().post(new SoundEvent(fileName));
        }
    }


    private void readPushWhenForeground(String lkMsgId) {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if(keyguardManager != null){
            keyguardManager.inKeyguardRestrictedInputMode();
            LogUtils.e(TAG,"keyguardManager 不为空");
        }
    }

    /**
     * 个推——回执
     */
    public boolean pushGtShow(Context context, String taskid, String msgid) {
        // Sends the 60001 feedback receipt for the task and message ids and returns the SDK's
        // boolean result.
        return PushManager.getInstance().sendFeedbackMessage(context, taskid, msgid, 60001);
    }

    /**
     * Turns a message id into a PendingIntent request code. Null, empty or non-numeric text gives
     * 0. The text is parsed as a long and narrowed to int by keeping the low 32 bits, so "123"
     * gives 123 and "4294967297" (2^32 + 1) gives 1.
     */
    private int parseInt(String intDes) {
        if (TextUtils.isEmpty(intDes)) {
            return 0;
        }
        long result;
        try {
            result = Long.parseLong(intDes);
        } catch (Exception e) {
            return 0;
        }
        return (int) result;
    }
}
