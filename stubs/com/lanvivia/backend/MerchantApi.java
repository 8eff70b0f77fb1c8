// Stand-in for the backend's side of the app shell's merchant clients (ApiMerchant, the store list
// of ApiMessage) and of the remote configuration that ApolloConfigManager reads.
package com.lanvivia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of com.lanvivia.merchant's ApiMerchant (JSON-RPC "lens/conduct/app/rpc/v2/&lt;service&gt;/&lt;method&gt;"),
 * with the data of {@link MerchantData}: the merchants the logged-in user belongs to, invitations to
 * accept or refuse, merchant tokens (the app sends its current one as lk-mtoken), the user's detail
 * in a merchant and the stores of the current merchant; and FeConfigApi.getApolloConfig.
 */
public class MerchantApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    public static final String MERCHANT = RPC + "com.lanvivia.merchant.portal.api.merchant.MerchantJsonRpcApi/";
    public static final String TOKEN = RPC + "com.lanvivia.merchant.portal.api.permission.MerchantTokenJsonRpcApi/";
    public static final String USER = RPC + "com.lanvivia.merchant.portal.api.merchantuser.MerchantUserRpcApi/";
    public static final String ORGANIZATION = RPC + "com.lanvivia.merchant.portal.api.organization.OrganizationRpcApi/";
    public static final String APOLLO = RPC + "com.lanvivia.feconfig.api.front.FeConfigApi/getApolloConfig";

    /** Refusals that make the app drop its merchant token and choose a merchant again. */
    public static final int CODE_MTOKEN_INVALID = 2000001;
    public static final int CODE_NOT_IN_MERCHANT = 2000002;
    static final int CODE_BAD_REQUEST = 100400;

    @Override
    public void addTo(Backend backend) {
        Store store = backend.store();
        MerchantData data = MerchantData.of(store);

        // -> MerchantData of UserMerchantBean: the user's merchants, the last one logged into
        backend.routeLoggedIn(MERCHANT + "getUserMerchant", call -> {
            LoginData.Account a = LoginApi.account(store.passport, call);
            data.seedDefaults(a.passId, a.realName);
            Map<String, MerchantData.Member> mine = data.members.getOrDefault(a.passId, new LinkedHashMap<>());
            String last = data.lastMerchant.getOrDefault(a.passId, "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (MerchantData.Member member : mine.values()) {
                MerchantData.Merchant m = data.merchants.get(member.merchantId);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("merchantId", m.merchantId);
                info.put("merchantName", m.name);
                info.put("brandLogo", "");
                info.put("status", m.status);
                info.put("statusDesc", m.status == MerchantData.STATUS_FROZEN ? "已冻结" : "正常");
                info.put("userNameInMerchant", member.userName);
                info.put("userStatusInMerchant", member.userStatus);
                info.put("isSelected", m.merchantId.equals(last));
                info.put("isNew", member.isNew);
                list.add(info);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("accountName", a.realName);
            out.put("phone", a.phone);
            out.put("refresh", false);
            out.put("joinMerchant", !mine.isEmpty());
            out.put("merchantNum", mine.size());
            out.put("hasOrganization", !mine.isEmpty());
            out.put("hasRolePermission", !mine.isEmpty());
            out.put("firstLogin", last.isEmpty());
            MerchantData.Merchant lastMerchant = data.merchants.get(last);
            out.put("lastLoginMerchantStatus", lastMerchant == null ? 0 : lastMerchant.status);
            out.put("lastLoginMerchantId", last);
            out.put("merchantInVOList", list);
            return out;
        });

        // requestData {merchantId} -> {merchantId, userId, timeStamp, expire (ms), token}
        backend.routeLoggedIn(TOKEN + "changeMerchantToken", call -> {
            String merchantId = CommonApi.string(call.requestData(), "merchantId");
            MerchantData.Member member = usableMember(data, call.userId, merchantId);
            member.isNew = false;
            return token(data.issueToken(call.userId, merchantId), false);
        });

        // lk-mtoken -> a new token of the same merchant (expire as text)
        backend.routeLoggedIn(TOKEN + "refreshMerchantToken", call -> {
            MerchantData.Token old = currentToken(data, call);
            usableMember(data, call.userId, old.merchantId);
            data.tokens.remove(old.token);
            return token(data.issueToken(call.userId, old.merchantId), true);
        });

        // -> [{merchantId, merchantName, inviterName}] of the open invitations
        backend.routeLoggedIn(USER + "queryWaitAcceptInviteRecords", call -> {
            LoginData.Account a = LoginApi.account(store.passport, call);
            data.seedDefaults(a.passId, a.realName);
            List<Map<String, Object>> out = new ArrayList<>();
            for (MerchantData.Invite invite : data.invites.getOrDefault(a.passId, new ArrayList<>())) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("merchantId", invite.merchantId);
                i.put("merchantName", data.merchants.get(invite.merchantId).name);
                i.put("inviterName", invite.inviterName);
                out.add(i);
            }
            return out;
        });

        // requestData {merchantId}: the user joins the merchant that invited them
        backend.routeLoggedIn(USER + "acceptInvite", call -> {
            LoginData.Account a = LoginApi.account(store.passport, call);
            MerchantData.Invite invite = takeInvite(data, a.passId, CommonApi.string(call.requestData(), "merchantId"));
            MerchantData.Member member = data.addMember(a.passId, data.merchants.get(invite.merchantId), a.realName);
            member.isNew = true;
            return "success";
        });

        // requestData {merchantId}: the invitation is dropped
        backend.routeLoggedIn(USER + "refuseInvite", call -> {
            takeInvite(data, call.userId, CommonApi.string(call.requestData(), "merchantId"));
            return "success";
        });

        // requestData {merchantId} -> {isStoreManage}
        backend.routeLoggedIn(USER + "getMerchantUserDetailInfo", call -> {
            MerchantData.Member member = data.members.getOrDefault(call.userId, new LinkedHashMap<>())
                    .get(CommonApi.string(call.requestData(), "merchantId"));
            if (member == null) {
                throw new Backend.Refusal(CODE_NOT_IN_MERCHANT, "你不在该商户中");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("isStoreManage", member.storeManager);
            return out;
        });

        // lk-mtoken -> the stores of the current merchant (ShopListBean)
        backend.routeLoggedIn(ORGANIZATION + "listStoreInfo", call -> {
            MerchantData.Merchant m = data.merchants.get(currentToken(data, call).merchantId);
            List<Map<String, Object>> out = new ArrayList<>();
            for (MerchantData.Shop s : m.stores) {
                Map<String, Object> shop = new LinkedHashMap<>();
                shop.put("storeId", s.storeId);
                shop.put("organizationName", s.name);
                shop.put("organizationId", s.storeId);
                shop.put("merchantId", m.merchantId);
                shop.put("activeStatus", s.activeStatus);
                out.add(shop);
            }
            return out;
        });

        // requestData {keys, nameSpace} -> {key: JSON text by app version ("default" for all)}
        backend.route(APOLLO, call -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (com.google.gson.JsonElement key : call.requestData().getAsJsonArray("keys")) {
                String value = data.apolloConfig.get(key.getAsString());
                if (value != null) {
                    out.put(key.getAsString(), value);
                }
            }
            return out;
        });
    }

    /** The merchant token the request carries (lk-mtoken), refused when unknown, expired or another user's. */
    static MerchantData.Token currentToken(MerchantData data, Backend.Call call) throws Backend.Refusal {
        MerchantData.Token t = data.tokens.get(String.valueOf(call.headers.get("lk-mtoken")));
        if (t == null || !t.userId.equals(call.userId) || t.expire < System.currentTimeMillis()) {
            throw new Backend.Refusal(CODE_MTOKEN_INVALID, "商户登录已失效，请重新选择商户");
        }
        return t;
    }

    private static MerchantData.Member usableMember(MerchantData data, String userId, String merchantId) throws Backend.Refusal {
        MerchantData.Member member = data.members.getOrDefault(userId, new LinkedHashMap<>()).get(merchantId);
        MerchantData.Merchant m = data.merchants.get(merchantId);
        if (member == null || m == null) {
            throw new Backend.Refusal(CODE_NOT_IN_MERCHANT, "你不在该商户中");
        }
        if (m.status == MerchantData.STATUS_FROZEN) {
            throw new Backend.Refusal(CODE_NOT_IN_MERCHANT, "商户已冻结");
        }
        if (member.userStatus == MerchantData.USER_LOCKED) {
            throw new Backend.Refusal(CODE_NOT_IN_MERCHANT, "账号已锁定");
        }
        return member;
    }

    private static MerchantData.Invite takeInvite(MerchantData data, String userId, String merchantId) throws Backend.Refusal {
        List<MerchantData.Invite> list = data.invites.getOrDefault(userId, new ArrayList<>());
        for (MerchantData.Invite invite : list) {
            if (invite.merchantId.equals(merchantId)) {
                list.remove(invite);
                return invite;
            }
        }
        throw new Backend.Refusal(CODE_BAD_REQUEST, "邀请不存在或已处理");
    }

    private static Map<String, Object> token(MerchantData.Token t, boolean expireAsText) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("merchantId", t.merchantId);
        out.put("userId", t.userId);
        out.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        out.put("expire", expireAsText ? String.valueOf(t.expire) : t.expire);
        out.put("token", t.token);
        return out;
    }
}
