// Stand-in for RongCloud's IM cloud (the service that RongIMClient talks to), which can't be had
// here: users' conversations, messages, unread counts and blacklists, held in memory in this
// process. The app's backend gets a user's token from issueToken (RongCloud's server API
// "user/getToken"); the client connects with it. sendFromUser is how another user (e.g. a member
// on their own phone) writes to a user of this device.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RongCloudServer {

    /** The secret of the app key that tokens are signed with (what the app's server holds). */
    private static final String APP_SECRET = "standin-rong-app-secret";

    /** One user's side: conversations by "type:targetId", messages, blacklisted users. */
    static final class Box {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
        final Set<String> blacklist = new HashSet<>();

        Conversation conversation(Conversation.ConversationType type, String targetId) {
            return conversations.computeIfAbsent(type.getName() + ":" + targetId, k -> new Conversation());
        }
    }

    private static final Map<String, Box> BOXES = new HashMap<>();
    private static int lastMessageId;

    private RongCloudServer() {
    }

    /** A token for userId: "userId@signature". */
    public static String issueToken(String userId) {
        return userId + "@" + sign(userId);
    }

    /** The user a token was issued for, or null if it wasn't issued with this app's secret. */
    static String userOfToken(String token) {
        if (token == null) {
            return null;
        }
        int at = token.lastIndexOf('@');
        if (at <= 0) {
            return null;
        }
        String user = token.substring(0, at);
        return sign(user).equals(token.substring(at + 1)) ? user : null;
    }

    private static String sign(String userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(userId.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized Box box(String userId) {
        return BOXES.computeIfAbsent(userId, k -> new Box());
    }

    /** Forgets every user's data (a fresh cloud). */
    public static synchronized void reset() {
        BOXES.clear();
    }

    /**
     * Stores a message in ownerId's conversation (type, targetId) and returns ownerId's copy; a
     * received, counted message that isn't read raises the conversation's unread count.
     */
    static synchronized Message store(String ownerId, Conversation.ConversationType type, String targetId, String senderId,
                                      Message.MessageDirection direction, Message.ReceivedStatus status, MessageContent content) {
        Message m = new Message();
        m.setMessageId(++lastMessageId);
        m.setConversationType(type);
        m.setTargetId(targetId);
        m.setSenderUserId(senderId);
        m.setMessageDirection(direction);
        m.setReceivedStatus(status == null ? new Message.ReceivedStatus(0) : status);
        m.setContent(content);
        m.setSentTime(System.currentTimeMillis());
        m.setSentStatus(direction == Message.MessageDirection.SEND ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        Box box = box(ownerId);
        Conversation c = box.conversation(type, targetId);
        box.messages.add(m);
        if (direction == Message.MessageDirection.RECEIVE && content.isCounted() && !m.getReceivedStatus().isRead()) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        return m;
    }

    /**
     * Sends content from senderId in a private chat to targetId: stored on both sides and handed to
     * targetId's client if it is connected here. Returns the sender's copy, or null when targetId
     * has blacklisted senderId.
     */
    static synchronized Message post(String senderId, Conversation.ConversationType type, String targetId, MessageContent content) {
        if (box(targetId).blacklist.contains(senderId)) {
            return null;
        }
        Message sent = store(senderId, type, targetId, senderId, Message.MessageDirection.SEND, new Message.ReceivedStatus(1), content);
        final Message received = store(targetId, type, senderId, senderId, Message.MessageDirection.RECEIVE, new Message.ReceivedStatus(0), copy(content));
        final RongIMClient client = RongIMClient.getInstance();
        if (targetId.equals(client.getCurrentUserId())) {
            new Handler(Looper.getMainLooper()).post(() -> client.deliver(received));
        }
        return sent;
    }

    /** Another user writes to targetId (e.g. a member from their own phone). */
    public static Message sendFromUser(String senderId, String targetId, MessageContent content) {
        return post(senderId, Conversation.ConversationType.PRIVATE, targetId, content);
    }

    /** userId's unread messages over all conversations. */
    public static synchronized int unreadCount(String userId) {
        int n = 0;
        for (Conversation c : box(userId).conversations.values()) {
            n += c.getUnreadMessageCount();
        }
        return n;
    }

    /** The messages of userId's conversation, oldest first. */
    public static synchronized List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
        List<Message> out = new ArrayList<>();
        for (Message m : box(userId).messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                out.add(m);
            }
        }
        return out;
    }

    /** A receiver's own copy of the content, decoded from its encoding as the cloud would send it. */
    private static MessageContent copy(MessageContent content) {
        try {
            MessageContent c = content.getClass().getConstructor(byte[].class).newInstance((Object) content.encode());
            c.setExtra(content.getExtra());
            return c;
        } catch (ReflectiveOperationException e) {
            return content;
        }
    }
}
