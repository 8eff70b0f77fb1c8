// Stand-in for RongCloud IM's client io.rong.imlib.RongIMClient (RongCloud's SDK isn't served): one
// signed-in user per process, connected with a token of the cloud stand-in (RongCloudServer);
// conversations, messages, unread counts and blacklist come from there. Callbacks run on the main
// thread, as the SDK's do.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the session in process-wide statics and reads and writes every conversation, message,
 * unread count and blacklist in RongCloudServer's in-memory maps. Nothing goes over a network or
 * outlives the process, unlike the real client, which talks to the cloud and keeps a local
 * database.
 */
public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, REJECTED_BY_BLACKLIST, RC_NET_CHANNEL_INVALID, IPC_DISCONNECT, PARAMETER_ERROR
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004), RC_CONN_TOKEN_EXPIRE(31020), RC_CONNECT_TIMEOUT(34006), UNKNOWN(-1);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."), CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"), UNCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."), SIGN_OUT(12, "user sign out");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    /** Receives every message that arrives for the signed-in user. */
    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still to come in this batch; hasPackage/offline: from an offline batch. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final List<OnReceiveMessageWrapperListener> RECEIVE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES = new CopyOnWriteArrayList<>();
    private static ConnectionStatusListener connectionStatusListener;

    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The body is empty, so the app key and push flag are ignored, whereas the real SDK needs init
     * before connect to set itself up with the app key.
     */
    public static void init(android.content.Context context, String appKey, boolean enablePush) {
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Connects the user the token was issued for; a token the cloud didn't issue is refused. */
    public static void connect(String token, int timeLimit, final ConnectCallback callback) {
        // The token is checked locally against the cloud's HMAC signature, with no network step.
        // timeLimit is ignored, so RC_CONNECT_TIMEOUT never comes; the real SDK gives up with that
        // code once timeLimit seconds pass.
        final String user = RongCloudServer.userOfToken(token);
        INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        main(() -> {
            if (user == null) {
                INSTANCE.currentUserId = null;
                INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
                return;
            }
            INSTANCE.currentUserId = user;
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            }
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) {
                callback.onSuccess(user);
            }
        });
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(s);
        }
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * This listener is ignored, so no typing status is ever reported, while the real SDK keeps the
     * listener and calls it as peers start or stop typing.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        if (listener != null && !RECEIVE_LISTENERS.contains(listener)) {
            RECEIVE_LISTENERS.add(listener);
        }
    }

    /** Registers custom message types (their classes need a byte[] constructor to be received). */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        // The list is only recorded. Receiving here copies any content class through its byte[]
        // constructor without consulting it, whereas the real SDK decodes only registered types.
        for (Class<? extends MessageContent> t : types) {
            if (!MESSAGE_TYPES.contains(t)) {
                MESSAGE_TYPES.add(t);
            }
        }
    }

    /** A message that arrived from the cloud for the connected user (on the main thread). */
    void deliver(Message message) {
        // A message that arrives while the status is not CONNECTED stays stored but is never
        // handed over later; the real SDK fetches such messages as offline ones on the next
        // connect.
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        for (OnReceiveMessageWrapperListener l : RECEIVE_LISTENERS) {
            // left is always 0, and hasPackage and offline are always false, since no offline
            // batch exists here.
            l.onReceived(message, 0, false, false);
        }
    }

    private boolean connected() {
        return currentUserId != null;
    }

    /**
     * Sends a message: refused with REJECTED_BY_BLACKLIST if the target has blacklisted this user.
     * The callback gets the sent message.
     */
    public void sendMessage(final Message message, final ResultCallback<Message> callback) {
        if (!connected()) {
            message.setSentStatus(Message.SentStatus.FAILED);
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        final Message sent = RongCloudServer.post(currentUserId, message.getConversationType(), message.getTargetId(), message.getContent());
        if (sent == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            RongCloudServer.store(currentUserId, message.getConversationType(), message.getTargetId(), currentUserId,
                    Message.MessageDirection.SEND, new Message.ReceivedStatus(1), message.getContent()).setSentStatus(Message.SentStatus.FAILED);
            main(() -> callback.onError(ErrorCode.REJECTED_BY_BLACKLIST));
            return;
        }
        message.setMessageId(sent.getMessageId());
        message.setSenderUserId(currentUserId);
        message.setSentTime(sent.getSentTime());
        message.setSentStatus(Message.SentStatus.SENT);
        main(() -> callback.onSuccess(sent));
    }

    /** Stores a message locally as if received from senderId, without sending anything. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus status,
                                      MessageContent content, final ResultCallback<Message> callback) {
        if (!connected()) {
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        final Message m = RongCloudServer.store(currentUserId, type, targetId, senderId, Message.MessageDirection.RECEIVE, status, content);
        main(() -> callback.onSuccess(m));
    }

    /**
     * This returns every stored message at once, oldest first, with no paging. The real SDK's
     * history calls take an oldest message id and a count and answer through a callback.
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        return connected() ? RongCloudServer.messages(currentUserId, type, targetId) : new ArrayList<>();
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        synchronized (RongCloudServer.class) {
            return RongCloudServer.box(currentUserId).conversation(type, targetId);
        }
    }

    public void getConversation(final Conversation.ConversationType type, final String targetId, final ResultCallback<Conversation> callback) {
        if (!connected()) {
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        final Conversation c = conversation(type, targetId);
        main(() -> callback.onSuccess(c));
    }

    /** Unread messages of all conversations, muted ones included. */
    public int getTotalUnreadCount() {
        if (!connected()) {
            return 0;
        }
        synchronized (RongCloudServer.class) {
            int n = 0;
            for (Conversation c : RongCloudServer.box(currentUserId).conversations.values()) {
                n += c.getUnreadMessageCount();
            }
            return n;
        }
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        final int n = getTotalUnreadCount();
        main(() -> callback.onSuccess(n));
    }

    /** Marks a conversation's messages read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        if (connected()) {
            synchronized (RongCloudServer.class) {
                conversation(type, targetId).setUnreadMessageCount(0);
                for (Message m : RongCloudServer.messages(currentUserId, type, targetId)) {
                    m.getReceivedStatus().setRead();
                }
            }
        }
        if (callback != null) {
            main(() -> callback.onSuccess(true));
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, final ResultCallback<Boolean> callback) {
        if (!connected()) {
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        conversation(type, targetId).setTop(isTop);
        main(() -> callback.onSuccess(true));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!connected()) {
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        conversation(type, targetId).setNotificationStatus(status);
        main(() -> callback.onSuccess(status));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!connected()) {
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        final Conversation.ConversationNotificationStatus s = conversation(type, targetId).getNotificationStatus();
        main(() -> callback.onSuccess(s));
    }

    public void getBlacklistStatus(String userId, final ResultCallback<BlacklistStatus> callback) {
        if (!connected()) {
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        final boolean in;
        synchronized (RongCloudServer.class) {
            in = RongCloudServer.box(currentUserId).blacklist.contains(userId);
        }
        main(() -> callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST));
    }

    public void addToBlacklist(String userId, final OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, final OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(String userId, boolean add, final OperationCallback callback) {
        if (!connected()) {
            main(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
            return;
        }
        synchronized (RongCloudServer.class) {
            if (add) {
                RongCloudServer.box(currentUserId).blacklist.add(userId);
            } else {
                RongCloudServer.box(currentUserId).blacklist.remove(userId);
            }
        }
        main(callback::onSuccess);
    }
}
