// Stand-in for the backend's data behind the app shell (com.lanvivia.merchant): merchants and their
// stores, the users' memberships and invitations, merchant tokens, messages and notices.
package com.lanvivia.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * In-memory data of {@link MerchantApi} and {@link MessageApi}, one per {@link Store}
 * ({@link #of}). A user seen for the first time gets the demo setup ({@link #seedDefaults}): a
 * member of one merchant, invited to two more; tests may set up users themselves first
 * ({@link #setUp}).
 */
public class MerchantData {

    /** Merchant status: 4 normal, 5 frozen (UserMerchantBean.STATUS_MERCHANT_*). */
    public static final int STATUS_NORMAL = 4;
    public static final int STATUS_FROZEN = 5;
    /** A user's status in a merchant: 2 active, 3 locked. */
    public static final int USER_ACTIVE = 2;
    public static final int USER_LOCKED = 3;

    public static final long TOKEN_LIFE = TimeUnit.DAYS.toMillis(7);

    public static class Shop {
        public final String storeId;
        public final String name;
        /** 1 open, 0 not yet (ShopListAdapter's tag). */
        public final int activeStatus;

        Shop(String storeId, String name, int activeStatus) {
            this.storeId = storeId;
            this.name = name;
            this.activeStatus = activeStatus;
        }
    }

    public static class Merchant {
        public final String merchantId;
        public final String name;
        public volatile int status = STATUS_NORMAL;
        public final List<Shop> stores = new CopyOnWriteArrayList<>();

        Merchant(String merchantId, String name) {
            this.merchantId = merchantId;
            this.name = name;
        }
    }

    public static class Member {
        public final String merchantId;
        public final String userName;
        public volatile int userStatus = USER_ACTIVE;
        public volatile boolean storeManager;
        /** Joined by an invitation not yet seen in the selector. */
        public volatile boolean isNew;

        Member(String merchantId, String userName) {
            this.merchantId = merchantId;
            this.userName = userName;
        }
    }

    public static class Invite {
        public final String merchantId;
        public final String inviterName;

        Invite(String merchantId, String inviterName) {
            this.merchantId = merchantId;
            this.inviterName = inviterName;
        }
    }

    /** A merchant token (changeMerchantToken / refreshMerchantToken). */
    public static class Token {
        public final String token;
        public final String userId;
        public final String merchantId;
        public final long expire;

        Token(String token, String userId, String merchantId, long expire) {
            this.token = token;
            this.userId = userId;
            this.merchantId = merchantId;
            this.expire = expire;
        }
    }

    /** A message of a merchant; read per user. */
    public static class Message {
        public final String messageId;
        public final String merchantId;
        public final String messageType;
        public final String messageTag;
        public final String title;
        public final String content;
        /** "read" (read it) or "link" (open linkUrl to handle it). */
        public final String handleType;
        public final String linkUrl;
        public final String storeId;
        public final String orgName;
        public final String publishTime;
        public volatile int handleStatus;

        Message(String messageId, String merchantId, String messageType, String messageTag, String title, String content,
                String handleType, String linkUrl, String storeId, String orgName, String publishTime) {
            this.messageId = messageId;
            this.merchantId = merchantId;
            this.messageType = messageType;
            this.messageTag = messageTag;
            this.title = title;
            this.content = content;
            this.handleType = handleType;
            this.linkUrl = linkUrl;
            this.storeId = storeId;
            this.orgName = orgName;
            this.publishTime = publishTime;
        }
    }

    /** A notice (announcement) of the platform. */
    public static class Notice {
        public final String id;
        public final String title;
        public final String pushTime;
        public final String merchantName;
        public final String jumpUrl;

        Notice(String id, String title, String pushTime, String merchantName, String jumpUrl) {
            this.id = id;
            this.title = title;
            this.pushTime = pushTime;
            this.merchantName = merchantName;
            this.jumpUrl = jumpUrl;
        }
    }

    /** Message types in the order the message page lists them: type -> name. */
    public static final Map<String, String> MESSAGE_TYPES = new LinkedHashMap<>();
    /** Tags of each type: type -> (tag -> name); the first tag ("") is all. */
    public static final Map<String, Map<String, String>> MESSAGE_TAGS = new LinkedHashMap<>();

    static {
        MESSAGE_TYPES.put("personnel", "人事消息");
        MESSAGE_TYPES.put("appraise", "评价消息");
        MESSAGE_TYPES.put("approve", "审批消息");
        MESSAGE_TYPES.put("system", "系统消息");
        for (String type : MESSAGE_TYPES.keySet()) {
            MESSAGE_TAGS.put(type, new LinkedHashMap<>());
        }
        Map<String, String> appraise = MESSAGE_TAGS.get("appraise");
        appraise.put("", "全部");
        appraise.put("good", "好评");
        appraise.put("bad", "差评");
        Map<String, String> approve = MESSAGE_TAGS.get("approve");
        approve.put("", "全部");
        approve.put("leave", "请假");
        approve.put("refund", "退款");
    }

    private static final Map<com.lanvivia.backend.Store, MerchantData> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** The merchant data of a backend's store. */
    public static MerchantData of(com.lanvivia.backend.Store store) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(store, s -> new MerchantData());
        }
    }

    public final Map<String, Merchant> merchants = new ConcurrentHashMap<>();
    /** userId -> (merchantId -> membership). */
    public final Map<String, Map<String, Member>> members = new ConcurrentHashMap<>();
    /** userId -> open invitations. */
    public final Map<String, List<Invite>> invites = new ConcurrentHashMap<>();
    /** userId -> the merchant of the last merchant login. */
    public final Map<String, String> lastMerchant = new ConcurrentHashMap<>();
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    /** userId + ":" + messageId of the messages each user read. */
    public final Set<String> reads = ConcurrentHashMap.newKeySet();
    /** Newest first. */
    public final List<Notice> notices = new CopyOnWriteArrayList<>();

    /**
     * The remote configuration (FeConfigApi): key -> JSON text of {app version or "default": value}.
     * Code push is on for all; the web view's navigation bar has no page-specific settings.
     */
    public final Map<String, String> apolloConfig = new ConcurrentHashMap<>();

    private final Set<String> seenUsers = ConcurrentHashMap.newKeySet();
    private int nextId = 100;

    MerchantData() {
        apolloConfig.put("Merchant_APP_Android_CodePush_Config",
                "{\"default\":{\"enable\":true,\"enablePhoneBlackList\":[],\"enableOSBlackList\":[],\"enableDeviceBlackList\":[]}}");
        apolloConfig.put("Merchant_APP_Android_WebView_Feature_Config", "{\"default\":{\"naviBarConfigList\":{}}}");
        addNotice("系统升级通知", "2024-05-20 09:00", "", "");
        addNotice("店管家新版本上线：消息中心改版", "2024-06-01 10:00", "", "");
    }

    synchronized String nextId(String prefix) {
        return prefix + (++nextId);
    }

    public Merchant addMerchant(String name, String... storeNames) {
        Merchant m = new Merchant(nextId("m"), name);
        for (int i = 0; i < storeNames.length; i++) {
            // the last of several stores is not open yet
            int active = storeNames.length > 1 && i == storeNames.length - 1 ? 0 : 1;
            m.stores.add(new Shop(nextId("s"), storeNames[i], active));
        }
        merchants.put(m.merchantId, m);
        return m;
    }

    /** Marks userId as set up, so that it gets no demo merchants. */
    public void setUp(String userId) {
        seenUsers.add(userId);
    }

    public Member addMember(String userId, Merchant merchant, String userName) {
        setUp(userId);
        Member member = new Member(merchant.merchantId, userName);
        members.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).put(merchant.merchantId, member);
        return member;
    }

    public void invite(String userId, Merchant merchant, String inviterName) {
        setUp(userId);
        invites.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(new Invite(merchant.merchantId, inviterName));
    }

    public Message addMessage(Merchant merchant, String type, String tag, String title, String content, String handleType,
                              String linkUrl, Shop store) {
        Message msg = new Message(nextId("msg"), merchant.merchantId, type, tag, title, content, handleType, linkUrl,
                store == null ? null : store.storeId, store == null ? merchant.name : store.name, now(messages.size()));
        messages.add(0, msg);
        return msg;
    }

    public Notice addNotice(String title, String pushTime, String merchantName, String jumpUrl) {
        Notice n = new Notice(nextId("n"), title, pushTime, merchantName, jumpUrl);
        notices.add(0, n);
        return n;
    }

    /** The demo setup of a user seen for the first time (a no-op for users set up before). */
    public synchronized void seedDefaults(String userId, String userName) {
        if (!seenUsers.add(userId)) {
            return;
        }
        Merchant own = addMerchant("示例健身", "西湖店", "滨江店", "萧山店");
        Member member = addMember(userId, own, userName);
        member.storeManager = true;
        seedMessages(own);
        Merchant other = addMerchant("ACMEBRAND 健身", "城西店");
        seedMessages(other);
        invite(userId, other, "王店长");
        Merchant third = addMerchant("ZenoClub", "市中心店");
        seedMessages(third);
        invite(userId, third, "李经理");
    }

    /** A few messages of each type, all unread. */
    public void seedMessages(Merchant m) {
        Shop first = m.stores.isEmpty() ? null : m.stores.get(0);
        Shop second = m.stores.size() > 1 ? m.stores.get(1) : first;
        addMessage(m, "personnel", null, "新员工入职", "张教练已加入" + m.name, "read", "", first);
        addMessage(m, "personnel", null, "员工离职", "刘前台已离职，请交接会员", "read", "", first);
        addMessage(m, "appraise", "good", "收到一条好评", "会员评价：教练很专业，五星", "read", "", first);
        addMessage(m, "appraise", "bad", "收到一条差评", "会员评价：淋浴间水温不稳定", "read", "", second);
        addMessage(m, "approve", "leave", "请假待审批", "陈教练申请 6 月 3 日请假一天", "link",
                "https://h5.merchant.example/approve/detail", first);
        addMessage(m, "system", null, "账单已生成", m.name + " 5 月账单已生成", "read", "", null);
    }

    public boolean isRead(String userId, Message msg) {
        return reads.contains(userId + ":" + msg.messageId);
    }

    public void markRead(String userId, Message msg) {
        reads.add(userId + ":" + msg.messageId);
    }

    public List<Message> messagesOf(String merchantId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.merchantId.equals(merchantId)) {
                out.add(m);
            }
        }
        return out;
    }

    public int unread(String userId, String merchantId, String type, String storeId) {
        int n = 0;
        for (Message m : messagesOf(merchantId)) {
            if ((type == null || type.equals(m.messageType)) && (storeId == null || storeId.isEmpty() || storeId.equals(m.storeId))
                    && !isRead(userId, m)) {
                n++;
            }
        }
        return n;
    }

    /** A new merchant token of userId in merchantId. */
    public Token issueToken(String userId, String merchantId) {
        Token t = new Token(UUID.randomUUID().toString().replace("-", ""), userId, merchantId,
                System.currentTimeMillis() + TOKEN_LIFE);
        tokens.put(t.token, t);
        lastMerchant.put(userId, merchantId);
        return t;
    }

    private static String now(int offsetMinutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(offsetMinutes)));
    }
}
