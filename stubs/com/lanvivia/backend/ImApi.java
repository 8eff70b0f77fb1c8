// Stand-in for the backend's side of com.renmera.im's ApiClientIM (the IM account, token, unread and
// complaint services) and com.renmera.customer's CustomerApiClient (CRM clue data for Qiyu). IM
// tokens come from the RongCloud stand-in's server API (RongCloudServer.issueToken), as the real
// backend gets them from RongCloud.
package com.lanvivia.backend;

import com.google.gson.JsonObject;

import io.rong.imlib.RongCloudServer;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paths: "lens/conduct/app/rpc/v1/&lt;service&gt;/&lt;method&gt;" for ApiInfoForJsonRpc(service, method),
 * ".../v2/..." for the v2 ones. A signed-in staff member's IM id is "m" + passId (merchant accounts,
 * accountType 2), a user's "u" + passId; members and coaches are seeded in {@link ImData}.
 */
public class ImApi implements Backend.Module {

    static final String V1 = "lens/conduct/app/rpc/v1/";
    static final String V2 = "lens/conduct/app/rpc/v2/";
    public static final String USER_IM = "com.lanvivia.im.api.front.UserImApi/";
    public static final String MERCHANT_IM = "com.lanvivia.im.api.front.CommonImBaseApi/";
    public static final String COMPLAINT = "com.lanvivia.im.api.front.ComplaintOptionApi/";
    public static final String CRM = V2 + "com.lanvivia.customer.service.biz.api.clue.ClueJsonRpc/findUserCrmInfo";
    public static final String CRM_FIELD = V2 + "com.lanvivia.customer.service.biz.api.qiyu.QiyuTicketsSyncService/updateUserCustomField";

    public static final int CODE_NO_ACCOUNT = 100404;
    public static final int CODE_BAD_COMPLAINT = 100400;

    /** A seeded member the staff chat with. */
    public static final String MEMBER_ID = "u2001";
    /** A seeded coach account. */
    public static final String COACH_ID = "u2002";

    /** IM data of this process's stand-ins, by backend. */
    private static final Map<Backend, ImData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** IM accounts, complaint options and filed complaints, CRM clues. */
    public static class ImData {
        public final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> options = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> complaints = new CopyOnWriteArrayList<>();
        /** passId -> CRM clue data (made on first query). */
        public final Map<String, Map<String, Object>> crm = new ConcurrentHashMap<>();

        ImData() {
            account(MEMBER_ID, "2001", "张晓雨", "", "0", "", "", 0);
            account(COACH_ID, "2002", "李健", "", "301", "李教练", "", 0);
            option("1", "骚扰辱骂");
            option("2", "广告营销");
            option("3", "诈骗");
            option("4", "其他");
        }

        public Map<String, Object> account(String rongYunId, String userId, String userName, String headPic, String coachId,
                                           String coachNickName, String coachHeadImg, int accountType) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("userId", userId);
            a.put("userName", userName);
            a.put("headPic", headPic);
            a.put("coachId", coachId);
            a.put("coachNickName", coachNickName);
            a.put("coachHeadImg", coachHeadImg);
            a.put("accountType", accountType);
            accounts.put(rongYunId, a);
            return a;
        }

        private void option(String id, String content) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", id);
            o.put("content", content);
            options.add(o);
        }
    }

    public static ImData data(Backend backend) {
        return DATA.get(backend);
    }

    @Override
    public void addTo(Backend backend) {
        Store store = backend.store();
        ImData data = new ImData();
        DATA.put(backend, data);

        // {requestData {accountType "2"}} (merchant) or {user_id} -> {token} for the signed-in account
        Backend.Route token = call -> {
            boolean merchant = "2".equals(CommonApi.string(call.requestData(), "accountType"));
            LoginData.Account a = store.passport.accounts.get(call.userId);
            String imId = (merchant ? "m" : "u") + call.userId;
            String name = a == null || a.realName.isEmpty() ? (a == null ? imId : a.phone) : a.realName;
            if (!data.accounts.containsKey(imId)) {
                data.account(imId, call.userId, name, "", "0", "", "", merchant ? 2 : 0);
            }
            return Collections.singletonMap("token", RongCloudServer.issueToken(imId));
        };
        backend.routeLoggedIn(V1 + MERCHANT_IM + "getImToken", token);
        backend.routeLoggedIn(V1 + USER_IM + "getImToken", token);

        // {requestData {rongYunId}} -> the account
        backend.route(V1 + USER_IM + "getAccountInfo", call -> {
            Map<String, Object> a = data.accounts.get(CommonApi.string(call.requestData(), "rongYunId"));
            if (a == null) {
                throw new Backend.Refusal(CODE_NO_ACCOUNT, "账号不存在");
            }
            return a;
        });

        // {userId} -> the account of that user id
        backend.route(V1 + USER_IM + "getUserInfo", call -> {
            String userId = CommonApi.string(call.json(), "userId");
            for (Map<String, Object> a : data.accounts.values()) {
                if (userId.equals(a.get("userId"))) {
                    return a;
                }
            }
            throw new Backend.Refusal(CODE_NO_ACCOUNT, "账号不存在");
        });

        // {coachUserId, userId} -> true: anyone may chat here
        backend.route(V1 + USER_IM + "isCanChat", call -> true);

        // {fromRongYunId, toRongYunId} -> true while the two have no messages yet
        backend.route(V1 + USER_IM + "isFirstTalkAbout", call -> {
            JsonObject b = call.json();
            return RongCloudServer.messages(CommonApi.string(b, "fromRongYunId"), Conversation.ConversationType.PRIVATE,
                    CommonApi.string(b, "toRongYunId")).isEmpty();
        });

        // -> the signed-in user's unread IM messages (as text)
        backend.routeLoggedIn("lens/conduct/app/rpc/v2/" + USER_IM + "unreadNum", call -> {
            int n = 0;
            for (String prefix : new String[]{"m", "u"}) {
                n += RongCloudServer.unreadCount(prefix + call.userId);
            }
            return String.valueOf(n);
        });

        backend.route(V1 + COMPLAINT + "getComplaintOption", call -> data.options);

        // {tipoffUserId, tipoffToUserId, cOptionId, tipoffCause, tipoffPic, tipoffDes} -> true
        backend.routeLoggedIn(V1 + COMPLAINT + "saveOption", call -> {
            JsonObject b = call.json();
            String optionId = CommonApi.string(b, "cOptionId");
            Map<String, Object> option = null;
            for (Map<String, Object> o : data.options) {
                if (o.get("id").equals(optionId)) {
                    option = o;
                }
            }
            if (option == null) {
                throw new Backend.Refusal(CODE_BAD_COMPLAINT, "请选择投诉原因");
            }
            if ("其他".equals(option.get("content")) && CommonApi.string(b, "tipoffCause").trim().isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_COMPLAINT, "请您填写投诉原因");
            }
            if (CommonApi.string(b, "tipoffPic").isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_COMPLAINT, "请您上传聊天截图证据");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            for (String k : new String[]{"tipoffUserId", "tipoffToUserId", "cOptionId", "tipoffCause", "tipoffPic", "tipoffDes"}) {
                c.put(k, CommonApi.string(b, k));
            }
            c.put("by", call.userId);
            data.complaints.add(c);
            return true;
        });

        // {userId} -> the signed-in user's CRM clue data; null without a session
        backend.route(CRM, call -> {
            String user = store.userOf(call.headers.get("lk-ssotoken"));
            if (user == null) {
                return null;
            }
            LoginData.Account a = store.passport.accounts.get(user);
            return data.crm.computeIfAbsent(user, k -> crm(a));
        });

        backend.route(CRM_FIELD, call -> true);
    }

    private static Map<String, Object> crm(LoginData.Account a) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("registerTime", day.format(new Date(a == null ? System.currentTimeMillis() : a.registerTime)));
        user.put("registerChannel", "商家App");
        user.put("positioningCity", "上海");
        user.put("nearStore", "示例健身(静安店)");
        user.put("activeStore", "示例健身(静安店)");
        user.put("lastActiveTime", day.format(new Date()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfoVO", user);
        data.put("orderVO", Collections.singletonMap("buyOrderTypes", "会员卡"));
        Map<String, Object> exp = new LinkedHashMap<>();
        exp.put("coachClass", "未体验");
        exp.put("memberCard", "已体验");
        data.put("experienceStatusVO", exp);
        return data;
    }
}
