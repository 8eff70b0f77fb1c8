// Stand-in for the backend's data: everything the stand-in serves, held in memory.
package com.lanvivia.backend;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory data shared by the modules. Each module keeps its own maps here as it is added.
 */
public class Store {

    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** Short links made by generateShortUrl: code -> source url. */
    public final Map<String, String> shortUrls = new ConcurrentHashMap<>();
    /** Push messages read by a user: userId + ":" + msgId. */
    public final Set<String> readMessages = ConcurrentHashMap.newKeySet();
    /** Data of com.common.business's paths (BusinessApi). */
    public final BusinessData business = new BusinessData();
    /** Data of com.renmera.log's and com.renmera.ledian's paths (LogApi). */
    public final LogData log = new LogData();
    /** Data of com.renmera.login's paths (LoginApi). */
    public final LoginData passport = new LoginData();
    /** Data of com.renmera.rn's and com.renmera.codepush's paths (RnApi). */
    public final RnData rn = new RnData(business);
    /** Data of the media modules' paths (MediaApi): galleries, stickers, upload clouds. */
    public final MediaData media = new MediaData();

    /** Opens a session for userId and returns its token (the app sends it as lk-ssotoken). */
    public String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** Ends the session of token (a logout); an unknown token is ignored. */
    public void logout(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** The user of a session token, or null. */
    public String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }
}
