/*
 * Connects the app to the Rong IM kit. init runs RongIM.init once and builds a single instance.
 * Its constructor registers that instance as the conversation-click, list, connection, user-info,
 * location, receive and send-interceptor listener, and also registers message providers and a
 * circular portrait loader. Messages from other senders, in conversations set to notify, become
 * local notifications posted on the main thread and titled with a cached or fetched name. Outgoing
 * messages get IMChatOperateManager.extContent as their extra. After a send in the user app, a
 * first-talk auto-reply is inserted 300 ms later, guarded by mFirstTalkPending.
 */
package com.renmera.im.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.UrlRouter;
import com.renmera.im.R;
import com.renmera.im.activity.ConversationActivity;
import com.renmera.im.api.ApiClientIM;
import com.renmera.im.bean.IMUserInfoBean;
import com.renmera.im.custom.AddClassMessageContent;
import com.renmera.im.custom.AddClassMessageItem;
import com.renmera.im.custom.LinkMessageItemProvider;
import com.renmera.im.event.IMUnreadChangeEvent;
import com.renmera.im.message.module.LanviviaExtensionModule;
import com.renmera.im.provider.MyTextMessageItemProvider;
import com.renmera.log.LeoLog;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.feature.location.LocationManager;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class LanviviaChatAppcontext extends RongIMClient.OnReceiveMessageWrapperListener implements ConversationListBehaviorListener, LocationManager.LocationProvider, RongIMClient.ConnectionStatusListener, ConversationClickListener, UserDataProvider.UserInfoProvider,
        MessageInterceptor {
    /**
     * The context from the first init call, used for resources, strings and notifications.
     */
    private Context mContext;
    /**
     * Set once by init. While it is null, the next init call also runs RongIM.init.
     */
    private static LanviviaChatAppcontext mRongCloudInstance;


    /**
     * 初始化 融云SDK
     */
    public static void init(Context context, String appkey, boolean ispush) {
        // Double-checked creation, so only the first call initializes. Later calls are ignored,
        // even with a different appkey. RongIM.init receives IMChatOperateManager.mApplication
        // rather than the context argument.
        LogUtils.e("hxf", "com.renmera.im.utils.LanviviaChatAppcontext.init 初始化 "+appkey);
        if (mRongCloudInstance == null) {
            synchronized (LanviviaChatAppcontext.class) {
                if (mRongCloudInstance == null) {
                    RongIM.init(IMChatOperateManager.mApplication, appkey, ispush);
                    mRongCloudInstance = new LanviviaChatAppcontext(context);
                }
            }
        }
    }

    /**
     * Main-thread handler, so notifications and the delayed auto-reply run on the UI thread.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper());

    /**
     * Set while a first-talk auto-reply is scheduled or being inserted.
     */
    private final AtomicBoolean mFirstTalkPending = new AtomicBoolean(false);

    /**
     * init builds this only after RongIM.init, so the RongIM.getInstance() calls in initListener
     * run against an initialized kit.
     */
    public LanviviaChatAppcontext(Context context) {
        mContext = context;
        initListener();
    }

    private void initListener() {
        RongIM.setConversationClickListener(this);//设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this); //会话列表界面操作的监听器
        RongIM.setConnectionStatusListener(this); //设置网络链接状态的变化。
        RongIM.setUserInfoProvider(this, true);
        RongIM.setLocationProvider(this);
        RongIM.addOnReceiveMessageListener(this);
        RongIM.getInstance().setMessageInterceptor(this);
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        // 未读数变化时通知（主页的消息数与桌面角标）
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new UnReadMessageManager.IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int count) {
                BusProvider.getInstance().post(new IMUnreadChangeEvent());
            }
        }, Conversation.ConversationType.PRIVATE);
        setInputProvider();
        RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
        // 注册会话界面
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ConversationActivity.class);
        // Registers a provider for the custom AddClassMessageContent and swaps the kit's
        // rich-content renderer for LinkMessageItemProvider. The content class is also registered
        // with the client so that incoming messages of that type can be parsed.
        RongConfigCenter.conversationConfig().addMessageProvider(new AddClassMessageItem());
        RongConfigCenter.conversationConfig().replaceMessageProvider(RichContentMessageItemProvider.class, new LinkMessageItemProvider());
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(AddClassMessageContent.class);
        RongIMClient.registerMessageType(list);

        // 设置头像：圆形
        RongConfigCenter.featureConfig().setKitImageEngine(new GlideKitImageEngine() {
            @Override
            public void loadConversationPortrait(Context context, String url, ImageView imageView, io.rong.imlib.model.Message message) {
                // Both portrait loaders apply a CircleCrop through Glide, for the chat screen and
                // for the conversation list.
                Glide.with(context)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }

            @Override
            public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation model) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }
        });
    }

    private void setInputProvider() {
        // The LanviviaExtensionModule supplies the input bar's extension configuration.
        RongExtensionManager.getInstance().setExtensionConfig(new LanviviaExtensionModule());
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // The null check guards only the log line.
        if (connectionStatus != null) {
            LogUtils.e("hxf-xsy" , "LanviviaChatAppcontext.onChanged(), code:"+connectionStatus.getValue()+" | message:"+connectionStatus.getMessage());
        }
        // Being kicked by another client or having a bad token sets the reconnect flag. Every
        // other status clears it. For example, a later successful connection resets it to false.
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
            case TOKEN_INCORRECT:
                IMChatOperateManager.setNeedReconnect(true);
                break;
            default:
                IMChatOperateManager.setNeedReconnect(false);
                break;
        }
    }

    @Override
    public void onStartLocation(Context context, LocationManager.LocationProvider.LocationCallback locationCallback) {
    }

    @Override
    public boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, BaseUiConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onReadReceiptStateClick(Context context, Message message) {
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {

        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String url, Message message) {
        if (!TextUtils.isEmpty(url)) {
            LogUtils.i("9999999999999999IM", "走自己的网站点击事件，link=" + url);
            new UrlRouter((Activity) context).router(url);
        }
        return true;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null && userId.equals(userInfoBean.getUser_id())) {
            UserInfoBean.UserInfoDetail userInfoDetail = userInfoBean.getUserInfoDetail();
            if (userInfoDetail != null) {
                if (!TextUtils.isEmpty(userInfoDetail.getQiniu_avatar())) {
                    return new UserInfo(userInfoBean.getUser_id(), userInfoDetail.getUser_name(), Uri.parse(userInfoDetail.getQiniu_avatar()));
                } else {
                    return new UserInfo(userInfoBean.getUser_id(), userInfoDetail.getUser_name(), Uri.parse(""));
                }
            }
        } else {
            if (!TextUtils.isEmpty(userId)) {
                LogUtils.e("9999999999999999IM", "getUserInfo s" + userId);
                ApiClientIM.getAccountInfo(userId, new ApiRequestCallBack<IMUserInfoBean>() {
                    @Override
                    public void onSuccess(IMUserInfoBean bean) {
                        IMUserInfoBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            // Coach accounts are cached under the coach nickname and head image.
                            // Others use the user name and head picture.
                            if (IMChatOperateManager.isCoach(dataBean.getCoachId())) {
                                IMChatOperateManager.refreshUserInfoCache(dataBean.getUserId(), dataBean.getCoachNickName(), dataBean.getCoachHeadImg());
                            } else {
                                IMChatOperateManager.refreshUserInfoCache(dataBean.getUserId(), dataBean.getUserName(), dataBean.getHeadPic());
                            }
                        }
                    }
                });
            }
        }
        return null;

    }

    @Override
    public boolean onReceived(final Message rongMessage, final int left, boolean hasPackage, boolean offline) {
        LogUtils.i("LanviviaChatAppcontext", "onReceived--->message:" + rongMessage + "      i:" + left);
        final String userId = IMChatUserInfoManager.getUserId();
        if (rongMessage != null && (!rongMessage.getSenderUserId().equals(userId)) && rongMessage.getReceivedStatus() != null && !rongMessage.getReceivedStatus().isRetrieved()) {
            RongIM.getInstance().getConversationNotificationStatus(rongMessage.getConversationType(), rongMessage.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    if (Conversation.ConversationNotificationStatus.NOTIFY == conversationNotificationStatus) {
                        // Offline chat mode suppresses every notification, even for conversations
                        // set to notify.
                        if (IMChatOperateManager.isOfflineChat()) {
                            return;
                        }
                        // 获取当前activity
                        Activity currentActivity = AppManager.getAppManager().getTopActiveActivity();
                        if (currentActivity == null)
                            return;
                        Class<?> cls = currentActivity.getClass();
                        if (cls == null)
                            return;
                        // 获取当前activity的全路径
                        String clzzString = cls.getName();
                        // 获取要忽略消息的activity列表
                        String[] ignoreActivities = mContext.getResources().getStringArray(R.array.im_ignoreactivities);

                        // In the background a notice is always sent. In the foreground it is sent
                        // only when the top activity is not in the ignore list and
                        // needNotification agrees.
                        if (AppInfoUtil.getAppIfInBackground()) {
                            // This shadows the outer userId. The sender's id goes into the
                            // notification as its target.
                            final String userId = rongMessage.getSenderUserId();
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendNotification(rongMessage, userId);
                                }
                            });
                        } else {
                            if (!containsClassName(ignoreActivities, clzzString) && NotificationUtil.needNotification(mContext)) {
                                final String userId = rongMessage.getSenderUserId();
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendNotification(rongMessage, userId);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
        return true;
    }

    /**
     * Exact, case-sensitive match against the full class name. An empty array returns false.
     */
    public static boolean containsClassName(String[] arr, String targetValue) {
        for (String s : arr) {
            if (s.equals(targetValue))
                return true;
        }
        return false;
    }

    /**
     * The title first comes from the kit's cached user info for the conversation target. Failing
     * that, the sender's account is fetched and cached, and the notice is then sent with the
     * fetched name. With no cached info and no sender id, nothing is sent.
     */
    private void sendNotification(final Message rongMessage, final String userId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(rongMessage.getTargetId());
        if (userInfo != null) {
            sendNotificationWithTitle(userInfo.getName(), rongMessage, userId);
        } else if (rongMessage != null && !TextUtils.isEmpty(rongMessage.getSenderUserId())) {
            ApiClientIM.getAccountInfo(rongMessage.getSenderUserId(), new ApiRequestCallBack<IMUserInfoBean>() {
                @Override
                public void onSuccess(IMUserInfoBean bean) {
                    if (bean != null && bean.getData() != null) {
                        if (IMChatOperateManager.isCoach(bean.getData().getCoachId())) {
                            IMChatOperateManager.refreshUserInfoCache(bean.getData().getUserId(), bean.getData().getCoachNickName(), bean.getData().getCoachHeadImg());
                        } else {
                            IMChatOperateManager.refreshUserInfoCache(bean.getData().getUserId(), bean.getData().getUserName(), bean.getData().getHeadPic());
                        }
                        //缓存用户数据后，再发送通知
                        if (IMChatOperateManager.isCoach(bean.getData().getCoachId())) {
                            sendNotificationWithTitle(bean.getData().getCoachNickName(), rongMessage, userId);
                        } else {
                            sendNotificationWithTitle(bean.getData().getUserName(), rongMessage, userId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses the body by object name. Text is run through AndroidEmoji.ensure when it contains
     * emoji, and image, location and voice messages get fixed labels. Any other type produces no
     * notification. The type extra is the conversation type's integer value as a decimal string.
     */
    private void sendNotificationWithTitle(String title, Message rongMessage, String userId) {
        if ("RC:TxtMsg".equals(rongMessage.getObjectName())) {
            LogUtils.i("9999999999999999IM", "文字消息");
            String content = ((TextMessage) rongMessage.getContent()).getContent();
            // Catches any exception from the text path so that one bad message does not break the
            // callback.
            try {
                if (AndroidEmoji.isEmoji(content)) {
                    CharSequence chr = AndroidEmoji.ensure(content);
                    NotificationUtil.sendNotice(mContext, title, chr, userId, rongMessage.getConversationType().getValue() + "");
                } else {
                    NotificationUtil.sendNotice(mContext, title, content, userId, rongMessage.getConversationType().getValue() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("RC:ImgMsg".equals(rongMessage.getObjectName())) {
            LogUtils.i("9999999999999999IM", "[图片]");
            NotificationUtil.sendNotice(mContext, title, "图片", userId, rongMessage.getConversationType().getValue() + "");
        } else if ("RC:LBSMsg".equals(rongMessage.getObjectName())) {
            NotificationUtil.sendNotice(mContext, title, "[位置]", userId, rongMessage.getConversationType().getValue() + "");
        } else if ("RC:VcMsg".equals(rongMessage.getObjectName())) {
            NotificationUtil.sendNotice(mContext, title, "[语音]", userId, rongMessage.getConversationType().getValue() + "");
        }
    }

    private void sendTip() {
        // Inserts the chat_forbid_tip text locally as an incoming info message in the current
        // target's private conversation, with the target as its sender. The result is ignored.
        InformationNotificationMessage content = InformationNotificationMessage
                .obtain(mContext.getString(R.string.chat_forbid_tip));
        RongIM.getInstance().insertIncomingMessage(
                Conversation.ConversationType.PRIVATE,
                IMChatOperateManager.getTargetId(), IMChatOperateManager.getTargetId(),
                new Message.ReceivedStatus(1), content,
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @Override
    public boolean interceptReceivedMessage(Message rongMessage, int left, boolean hasPackage, boolean offline) {
        // Returning false lets every received message continue through the kit.
        return false;
    }

    @Override
    public boolean interceptOnSendMessage(Message message) {
        if (message == null) {
            return false;
        }
        LogUtils.e("hxf-xsy" , "LanviviaChatAppcontext.onSend(), "+message);
        if (!TextUtils.isEmpty(IMChatOperateManager.extContent)) {
            message.getContent().setExtra(IMChatOperateManager.extContent);
        }
        MessageContent messageContent = message.getContent();
        if (messageContent != null && messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            String content = textMessage.getContent();
            if (!TextUtils.isEmpty(content) && (content.startsWith("http") || content.startsWith("https"))) {
                LogUtils.d("ymd", "羊毛党文字内容：" + content);
                JSONObject object = new JSONObject();
                try {
                    object.put("url", content);
                    LeoLog.logBusiness("im_http", content, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON failure the same event is still logged, with whatever the object
                    // holds.
                    LeoLog.logBusiness("im_http", content, object);
                }
            }
        }
        return false;
    }

    @Override
    public boolean interceptOnSentMessage(final Message message) {
        if (AppInfoUtil.isUserApp(mContext)) {
            String replyMessage = "您好，我是示例教练" + IMChatOperateManager.getTargetCoachStageName() + "，有任何疑问都可以给我留言，" +
                    "我会在第一时间给您回复。如果特别着急，可以直接在“APP-我的-联系客服”中联系人工客服" +
                    "，每天9:00~21:00客服MM全程为您服务！";
            final MessageContent messageContent;
            //如果有直接默认回复内容。
            if (!TextUtils.isEmpty(IMChatOperateManager.extContent)) {
                messageContent = TextMessage.obtain(IMChatOperateManager.defaultReply);
            } else {
                messageContent = TextMessage.obtain(replyMessage);
            }
            final boolean isFirstTalkAbout = IMChatOperateManager.isFirstTalkAbout();
            // The compare-and-set lets only one reply be scheduled at a time. For example, with
            // two quick sends the first flips the flag to true and the second sees true and skips.
            // A successful insert also clears the first-talk flag, so later sends schedule
            // nothing.
            if (isFirstTalkAbout && mFirstTalkPending.compareAndSet(false, true)) {
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RongIM.getInstance().insertIncomingMessage(
                                Conversation.ConversationType.PRIVATE,
                                message.getTargetId(), message.getTargetId(),
                                new Message.ReceivedStatus(1), messageContent,
                                new RongIMClient.ResultCallback<Message>() {
                                    @Override
                                    public void onSuccess(Message insertedMessage) {
                                        LogUtils.i("9999999999999999IM", "onSuccess----->message=" + insertedMessage.toString());
                                        IMChatOperateManager.setIsFirstTalkAbout(false);
                                        mFirstTalkPending.set(false);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        LogUtils.i("9999999999999999IM", "onError----->errorCode:" + errorCode);
                                        mFirstTalkPending.set(false);
                                    }
                                });
                        // The QR image is sent once the insert has been issued, not after it
                        // completes, so it goes out whether or not the insert succeeds.
                        if (!TextUtils.isEmpty(IMChatOperateManager.wx_qrcode)){
                            try {
                                IMFileUtils.sendQrcodeImage(mContext, IMChatOperateManager.wx_qrcode, message.getTargetId(), message.getTargetId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 300);
            }
        }
        return false;
    }
}
