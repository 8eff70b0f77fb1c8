// Stand-in for the backend's check of the app's request signature (lk-sign), as LKSign.signJava makes it.
package com.lanvivia.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * lk-sign = lower-case hex SHA-1 of "secret=&lt;app secret&gt;" + "&amp;k=v" for every lk- header but
 * lk-sign, sorted by name, + "&amp;data=&lt;body&gt;" when a JSON body is sent. The app secret is the one
 * of the lk-appkey (ignoring case); unknown keys use the fitness secret. The secrets are the
 * placeholders the app's source carries.
 */
public class Sign {

    private static final Map<String, String> SECRETS = new HashMap<>();
    private static final String DEFAULT_KEY = "fitness";

    static {
        SECRETS.put("fitness", "YOUR_FITNESS_APP_SECRET");
        SECRETS.put("coach", "YOUR_COACH_APP_SECRET");
        SECRETS.put("space", "YOUR_SPACE_APP_SECRET");
        SECRETS.put("screentouch", "YOUR_SCREEN_TOUCH_APP_SECRET");
        SECRETS.put("running", "YOUR_RUNNING_APP_SECRET");
        SECRETS.put("heartline", "YOUR_HEARTLINE_APP_SECRET");
        SECRETS.put("saasuser", "YOUR_SAAS_USER_APP_SECRET");
        SECRETS.put("saascoach", "YOUR_SAAS_COACH_APP_SECRET");
        SECRETS.put("saasseller", "YOUR_SAAS_SELLER_APP_SECRET");
    }

    /** headers: lower-case names. True when lk-sign is present and right. */
    static boolean verify(Map<String, String> headers, String body) {
        String sign = headers.get("lk-sign");
        return sign != null && sign.equalsIgnoreCase(compute(headers, body));
    }

    static String compute(Map<String, String> headers, String body) {
        String appKey = headers.getOrDefault("lk-appkey", DEFAULT_KEY).toLowerCase();
        StringBuilder sb = new StringBuilder("secret=").append(SECRETS.getOrDefault(appKey, SECRETS.get(DEFAULT_KEY)));
        for (Map.Entry<String, String> h : new TreeMap<>(headers).entrySet()) {
            if (h.getKey().startsWith("lk-") && !h.getKey().equals("lk-sign")) {
                sb.append('&').append(h.getKey()).append('=').append(h.getValue());
            }
        }
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/json") && body != null && !body.isEmpty()) {
            sb.append("&data=").append(body);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
