/*
 * Builds the body map for a request: a fresh builder collects an optional userId and coachId plus
 * the business items, and build puts them into a new LinkedHashMap with requestData nested last.
 * Insertion order is kept at both levels, so the keys come out in the order they were added.
 */
package com.common.business.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼装 JSON-RPC 请求体：{"userId": "", "coachId": "", "requestData": {...}}。
 * 业务参数放在 requestData 中；userId/coachId 只在调用了对应方法时才出现，
 * 传空串时由服务端按登录态（lk-ssotoken）补全
 */
public class RequestParamsHelper {

    public static RequestParamsBuilder builder() {
        return new RequestParamsBuilder();
    }

    public static class RequestParamsBuilder {

        private String userId;
        private String coachId;
        private final Map<String, Object> requestData = new LinkedHashMap<>();

        public RequestParamsBuilder userId(String userId) {
            // Null becomes an empty string, so once this is called the key is present in build; if
            // it is never called the field stays null and the key is left out.
            this.userId = userId == null ? "" : userId;
            return this;
        }

        public RequestParamsBuilder coachId(String coachId) {
            this.coachId = coachId == null ? "" : coachId;
            return this;
        }

        /**
         * 加一项业务参数，同名覆盖
         */
        public RequestParamsBuilder requestDataItem(String key, Object value) {
            requestData.put(key, value);
            return this;
        }

        /**
         * 把 map 中的各项加入业务参数（拷贝，不改动传入的 map）
         */
        public RequestParamsBuilder requestData(Map<String, ?> data) {
            if (data != null) {
                requestData.putAll(data);
            }
            return this;
        }

        public Map<String, Object> build() {
            Map<String, Object> params = new LinkedHashMap<>();
            if (userId != null) {
                params.put("userId", userId);
            }
            if (coachId != null) {
                params.put("coachId", coachId);
            }
            // Copied, so builder calls made after build do not change a map that was already
            // returned.
            params.put("requestData", new LinkedHashMap<>(requestData));
            return params;
        }
    }
}
