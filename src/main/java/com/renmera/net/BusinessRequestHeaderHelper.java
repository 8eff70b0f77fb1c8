/*
 * Process-wide static store of business headers. put fills it, and mergeHeader copies every entry
 * into each outgoing header map. ApiRequestDelegate merges these before its public headers, so a
 * public header with the same key replaces a business value.
 */
package com.renmera.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BusinessRequestHeaderHelper {
    private static HashMap<String, String> headerParams = new HashMap<>();

    public static void init() {
    }

    public static void put(String key, String value) {
        headerParams.put(key, value);
    }

    /**
     * 合并公共头、需要先于公共协议参数的初始化
     */
    public static void mergeHeader(HashMap<String, String> paramHeaderMap) {
        if (headerParams.size() > 0) {
            Iterator<Map.Entry<String, String>> allParams = headerParams.entrySet().iterator();
            while (allParams.hasNext()) {
                Map.Entry<String, String> entry = allParams.next();
                // Any key already in the target map is replaced by the stored value.
                paramHeaderMap.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
