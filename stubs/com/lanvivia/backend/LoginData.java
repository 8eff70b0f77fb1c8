// Stand-in for the backend's data behind com.renmera.login: the accounts (passports), their
// passwords, bindings and sessions' devices, and the last code sent to each phone.
package com.lanvivia.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory data of {@link LoginApi}. */
public class LoginData {

    /** One account (passport): what the user paths read and change. */
    public static class Account {
        public final String passId;
        public volatile String phone;
        /** null until the user sets one. */
        public volatile String password;
        public volatile String realName = "";
        public final long registerTime;
        /** WeChat unionid / Alipay user id the account is bound to, or null. */
        public volatile String wxUnionId;
        public volatile String aliUserId;
        /** When the phone number last changed (epoch ms), 0 if never. */
        public volatile long phoneChangedAt;
        /** clientId of the device of the last login. */
        public volatile String clientId = "";
        /** Deletion applied for, taking effect at this time (epoch ms); 0 if none. */
        public volatile long cancelAt;

        Account(String passId, String phone, long registerTime) {
            this.passId = passId;
            this.phone = phone;
            this.registerTime = registerTime;
        }
    }

    /** passId -> account. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** phone -> the last code sent to it (cleared once used). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Alipay authorisations: target id handed out by getAliOauth2 -> the Alipay user id it came back with ("" until then). */
    public final Map<String, String> aliTargets = new ConcurrentHashMap<>();
    /** Source tags reported after registering (addUserSourceTag): passId -> sourceInfo. */
    public final Map<String, String> sourceTags = new ConcurrentHashMap<>();

    public Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** A new account for phone, with no password and no name. */
    public Account register(Store store, String phone) {
        Account a = new Account(String.valueOf(store.nextId()), phone, System.currentTimeMillis());
        accounts.put(a.passId, a);
        return a;
    }

    /** An account with a password, as if it had registered and set one before. */
    public Account addUser(Store store, String phone, String password, String realName) {
        Account a = register(store, phone);
        a.password = password;
        a.realName = realName;
        return a;
    }
}
