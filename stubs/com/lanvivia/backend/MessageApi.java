// Stand-in for the backend's side of the app shell's message clients (ApiMessage): message types
// with unread counts, message lists, read marks, tags, and the platform's notices.
package com.lanvivia.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of com.lanvivia.merchant's ApiMessage (JSON-RPC "lens/conduct/app/rpc/v2/&lt;service&gt;/&lt;method&gt;"),
 * with the data of {@link MerchantData}. Messages belong to the merchant of the request's merchant
 * token (lk-mtoken, see {@link MerchantApi#currentToken}) and are read per user; lists are paged
 * ({@link Paged}).
 */
public class MessageApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    public static final String MESSAGE = RPC + "com.lanvivia.merchant.api.MerchantMessageApi/";
    public static final String NOTICE = RPC + "com.lanvivia.merchant.api.front.AnnouncementFrontApi/";

    public static final String TYPE_ANNOUNCEMENT = "announcement";

    @Override
    public void addTo(Backend backend) {
        MerchantData data = MerchantData.of(backend.store());

        // -> [MessageTypeResponse.Data]: each type with its unread count and latest message, then the notices' entry
        backend.routeLoggedIn(MESSAGE + "queryMessageTypeList", call -> {
            String merchantId = MerchantApi.currentToken(data, call).merchantId;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, String> type : MerchantData.MESSAGE_TYPES.entrySet()) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("messageType", type.getKey());
                t.put("messageTypeName", type.getValue());
                t.put("icon", "");
                t.put("unReadNum", String.valueOf(data.unread(call.userId, merchantId, type.getKey(), null)));
                MerchantData.Message latest = null;
                for (MerchantData.Message m : data.messagesOf(merchantId)) {
                    if (m.messageType.equals(type.getKey())) {
                        latest = m;
                        break;
                    }
                }
                t.put("content", latest == null ? "" : latest.content);
                t.put("messageTagName", latest == null || latest.messageTag == null ? ""
                        : MerchantData.MESSAGE_TAGS.get(type.getKey()).getOrDefault(latest.messageTag, ""));
                t.put("publishTime", latest == null ? "" : latest.publishTime);
                out.add(t);
            }
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("messageType", TYPE_ANNOUNCEMENT);
            notice.put("messageTypeName", "公告");
            notice.put("icon", "");
            notice.put("unReadNum", null);
            MerchantData.Notice newest = data.notices.isEmpty() ? null : data.notices.get(0);
            notice.put("content", newest == null ? "" : newest.title);
            notice.put("messageTagName", "");
            notice.put("publishTime", newest == null ? "" : newest.pushTime);
            out.add(notice);
            return out;
        });

        // requestData {messageType, messageTag, readStatus, storeId}, page -> one page of MessageListResponse.Data
        backend.routeLoggedIn(MESSAGE + "queryMessagePage", call -> {
            MerchantData.Token token = MerchantApi.currentToken(data, call);
            MerchantData.Merchant merchant = data.merchants.get(token.merchantId);
            JsonObject rd = call.requestData();
            String type = CommonApi.string(rd, "messageType");
            String tag = CommonApi.string(rd, "messageTag");
            String readStatus = CommonApi.string(rd, "readStatus");
            String storeId = CommonApi.string(rd, "storeId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (MerchantData.Message m : data.messagesOf(token.merchantId)) {
                boolean read = data.isRead(call.userId, m);
                if ((!type.isEmpty() && !type.equals(m.messageType))
                        || (!tag.isEmpty() && !tag.equals(m.messageTag))
                        || (!storeId.isEmpty() && !storeId.equals(m.storeId))
                        || ("0".equals(readStatus) && read) || ("1".equals(readStatus) && !read)) {
                    continue;
                }
                rows.add(row(m, merchant, read));
            }
            return Paged.of(rows, call.json(), 20);
        });

        // requestData {messageType} -> [{messageTag, messageTagName}] (none for types without tags)
        backend.routeLoggedIn(MESSAGE + "queryMessageTags", call -> {
            Map<String, String> tags = MerchantData.MESSAGE_TAGS.getOrDefault(
                    CommonApi.string(call.requestData(), "messageType"), Collections.emptyMap());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, String> e : tags.entrySet()) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("messageTag", e.getKey());
                t.put("messageTagName", e.getValue());
                out.add(t);
            }
            return out;
        });

        // requestData {messageId}: read by the user
        backend.routeLoggedIn(MESSAGE + "updateMessageReadStatus", call -> {
            data.markRead(call.userId, message(data, call));
            return true;
        });

        // requestData {messageId}: handled
        backend.routeLoggedIn(MESSAGE + "updateMessageHandleStatus", call -> {
            message(data, call).handleStatus = 1;
            return true;
        });

        // requestData {messageType (all types when missing)}: every message of the current merchant read
        backend.routeLoggedIn(MESSAGE + "updateAllMessageReadStatus", call -> {
            String merchantId = MerchantApi.currentToken(data, call).merchantId;
            String type = CommonApi.string(call.requestData(), "messageType");
            for (MerchantData.Message m : data.messagesOf(merchantId)) {
                if (type.isEmpty() || type.equals(m.messageType)) {
                    data.markRead(call.userId, m);
                }
            }
            return true;
        });

        // requestData {storeId, messageType} -> the unread count of that type (in that store; all stores when empty)
        backend.routeLoggedIn(MESSAGE + "queryMessageUnreadNumByType", call -> {
            String merchantId = MerchantApi.currentToken(data, call).merchantId;
            JsonObject rd = call.requestData();
            String type = CommonApi.string(rd, "messageType");
            return data.unread(call.userId, merchantId, type.isEmpty() ? null : type, CommonApi.string(rd, "storeId"));
        });

        // page -> one page of notices (NoticeListBean.Data), newest first
        backend.routeLoggedIn(NOTICE + "queryAnnouncementList", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (MerchantData.Notice n : data.notices) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", n.id);
                r.put("title", n.title);
                r.put("pushTime", n.pushTime);
                r.put("merchantName", n.merchantName);
                r.put("jumpUrl", n.jumpUrl);
                rows.add(r);
            }
            return Paged.of(rows, call.json(), 20);
        });

        // -> the newest notice's id (null when there is none)
        backend.routeLoggedIn(NOTICE + "queryLatestAnnouncementId",
                call -> data.notices.isEmpty() ? null : data.notices.get(0).id);
    }

    private static MerchantData.Message message(MerchantData data, Backend.Call call) throws Backend.Refusal {
        String id = CommonApi.string(call.requestData(), "messageId");
        String merchantId = MerchantApi.currentToken(data, call).merchantId;
        for (MerchantData.Message m : data.messagesOf(merchantId)) {
            if (m.messageId.equals(id)) {
                return m;
            }
        }
        throw new Backend.Refusal(MerchantApi.CODE_BAD_REQUEST, "消息不存在");
    }

    private static Map<String, Object> row(MerchantData.Message m, MerchantData.Merchant merchant, boolean read) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("content", m.content);
        r.put("handleStatus", m.handleStatus);
        r.put("handleType", m.handleType);
        r.put("linkUrl", m.linkUrl);
        r.put("merchantId", null);
        r.put("messageId", m.messageId);
        r.put("merchantName", merchant.name);
        r.put("messageType", m.messageType);
        r.put("orgName", m.orgName);
        r.put("passId", null);
        r.put("publishTime", m.publishTime);
        r.put("readStatus", read ? 1 : 0);
        r.put("storeId", null);
        r.put("taskId", null);
        r.put("title", m.title);
        return r;
    }
}
