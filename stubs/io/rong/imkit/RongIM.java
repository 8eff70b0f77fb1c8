// Stand-in for RongCloud IM kit's io.rong.imkit.RongIM (RongCloud's SDK isn't served): the kit over
// the client stand-in (RongIMClient). It runs the app's message interceptor on send and receive,
// keeps the app's listeners and user-info provider, opens conversations through RouteUtils and
// tells open conversations and unread observers about new messages.
package io.rong.imkit;

import android.content.Context;
import android.os.Bundle;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIM {

    /** An open conversation screen: told when its messages change. */
    public interface ConversationObserver {
        void onMessagesChanged(Conversation.ConversationType type, String targetId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationClickListener conversationClickListener;
    private final List<ConversationObserver> observers = new CopyOnWriteArrayList<>();
    private MessageInterceptor messageInterceptor;

    private final RongIMClient.OnReceiveMessageWrapperListener kitListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            if (messageInterceptor != null && messageInterceptor.interceptReceivedMessage(message, left, hasPackage, offline)) {
                return true;
            }
            changed(message.getConversationType(), message.getTargetId());
            return false;
        }
    };

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey, boolean enablePush) {
        RongIMClient.init(context, appKey, enablePush);
        RongIMClient.addOnReceiveMessageListener(INSTANCE.kitListener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, 0, callback);
    }

    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, timeLimit, callback);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    /**
     * The listener is dropped in this stub, so conversation-list clicks never reach it, unlike the
     * RongCloud kit, which keeps it and calls it when a conversation in the list is clicked or
     * long-pressed.
     */
    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setLocationProvider(LocationManager.LocationProvider provider) {
        LocationManager.getInstance().setLocationProvider(provider);
    }

    public static void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.addOnReceiveMessageListener(listener);
    }

    /** Registers a message item provider; it comes before the kit's own ones. */
    public static void registerMessageTemplate(BaseMessageItemProvider<? extends MessageContent> provider) {
        RongConfigCenter.conversationConfig().addMessageProvider(provider);
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    /**
     * Does nothing in this stub, unlike the RongCloud kit, where this switches the indicator an
     * open conversation shows when new messages arrive out of view.
     */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /**
     * Does nothing in this stub, unlike the RongCloud kit, where this switches the unread-message
     * count indicator in an open conversation.
     */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void addConversationObserver(ConversationObserver observer) {
        observers.add(observer);
    }

    public void removeConversationObserver(ConversationObserver observer) {
        observers.remove(observer);
    }

    public void addUnReadMessageCountChangedObserver(UnReadMessageManager.IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        UnReadMessageManager.getInstance().addObserver(types, observer);
    }

    /** A conversation's messages or unread state changed. */
    public void changed(Conversation.ConversationType type, String targetId) {
        for (ConversationObserver o : observers) {
            o.onMessagesChanged(type, targetId);
        }
        UnReadMessageManager.getInstance().onMessageReceivedOrRead();
    }

    /**
     * Sends a message: the interceptor may stop it first; once sent, the interceptor sees it again
     * and open conversations show it.
     */
    public void sendMessage(final Message message, final RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) {
            return;
        }
        RongIMClient.getInstance().sendMessage(message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                if (messageInterceptor != null) {
                    messageInterceptor.interceptOnSentMessage(sent);
                }
                changed(sent.getConversationType(), sent.getTargetId());
                if (callback != null) {
                    callback.onSuccess(sent);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                changed(message.getConversationType(), message.getTargetId());
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus status,
                                      MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, status, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message m) {
                changed(m.getConversationType(), m.getTargetId());
                callback.onSuccess(m);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(RouteUtils.TITLE, title);
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, targetId, bundle);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(RouteUtils.TITLE, title);
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.GROUP, groupId, bundle);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    /** needCreate: create the conversation if it doesn't exist yet (it always does here). */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
        UnReadMessageManager.getInstance().onMessageReceivedOrRead();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
