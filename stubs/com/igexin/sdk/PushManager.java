// Stand-in for Getui's push SDK entry (com.igexin.sdk.PushManager), whose service and server can't be had here.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Registers the device (a client id made once and kept), and keeps its alias and tags, all in the
 * app's own preferences. Nothing is pushed.
 */
public class PushManager {

    private static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIASES = "aliases";
    private static final String KEY_TAGS = "tags";

    /** Getui's result code of setTag: success. */
    public static final int SETTAG_SUCCESS = 0;
    /** Getui's result code of setTag: not registered yet. */
    public static final int SETTAG_ERROR_UNBIND = 20002;

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers the device: gives it a client id, the same one on every later start. */
    public void initialize(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString(KEY_CLIENT_ID, null) == null) {
            sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The client id, or null before {@link #initialize}. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    /** Adds alias to the device; false for an empty alias. */
    public boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.isEmpty()) {
            return false;
        }
        SharedPreferences sp = prefs(context);
        Set<String> aliases = new HashSet<>(sp.getStringSet(KEY_ALIASES, new HashSet<String>()));
        aliases.add(alias);
        sp.edit().putStringSet(KEY_ALIASES, aliases).apply();
        return true;
    }

    /** Removes alias from the device (isSelf: only from this device, the only one here). */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias == null || alias.isEmpty()) {
            return false;
        }
        SharedPreferences sp = prefs(context);
        Set<String> aliases = new HashSet<>(sp.getStringSet(KEY_ALIASES, new HashSet<String>()));
        boolean removed = aliases.remove(alias);
        sp.edit().putStringSet(KEY_ALIASES, aliases).apply();
        return removed;
    }

    /**
     * Replaces the device's tags; sn is the caller's serial for the answer. Needs a registered
     * device.
     */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (getClientid(context) == null) {
            return SETTAG_ERROR_UNBIND;
        }
        Set<String> names = new HashSet<>();
        if (tags != null) {
            for (Tag tag : tags) {
                if (tag != null && tag.getName() != null) {
                    names.add(tag.getName());
                }
            }
        }
        prefs(context).edit().putStringSet(KEY_TAGS, names).apply();
        return SETTAG_SUCCESS;
    }
}
