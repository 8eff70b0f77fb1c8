// Stand-in for Getui's push SDK entry (com.igexin.sdk.PushManager), whose service and server can't be had here
// (GetuiCloud plays the server).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Registers the device (a client id made once and kept), and keeps its alias, tags, vendor token
 * and push switch, all in the app's own preferences. Messages that {@link GetuiCloud} sends reach
 * the GTIntentService registered here; feedback goes back to GetuiCloud.
 */
public class PushManager {

    private static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIASES = "aliases";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_INTENT_SERVICE = "intent_service";
    private static final String KEY_PUSH_OFF = "push_off";
    private static final String KEY_DEVICE_TOKEN = "device_token";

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

    /**
     * Registers the device: gives it a client id, the same one on every later start, and hands it
     * to the registered GTIntentService (onReceiveClientId).
     */
    public void initialize(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString(KEY_CLIENT_ID, null) == null) {
            sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        announceClientId(context);
    }

    /** Names the app's service that receives client id, messages and results. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        prefs(context).edit().putString(KEY_INTENT_SERVICE, serviceClass.getName()).apply();
        announceClientId(context);
    }

    /** Once both the client id and the app's service are known, hands the id to the service. */
    private void announceClientId(Context context) {
        final String clientId = getClientid(context);
        if (clientId != null && intentServiceName(context) != null) {
            GTIntentService.deliver(context, service -> service.onReceiveClientId(service, clientId));
        }
    }

    /** The registered GTIntentService's class name, or null. */
    String intentServiceName(Context context) {
        return prefs(context).getString(KEY_INTENT_SERVICE, null);
    }

    /** Stops messages to this device. */
    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_OFF, true).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return !prefs(context).getBoolean(KEY_PUSH_OFF, false);
    }

    /**
     * Hands over the token of a phone maker's push channel ("HW_", "VV_", "OP_" + token), through
     * which messages reach the device while the app isn't running. False for an empty token or an
     * unregistered device.
     */
    public boolean setDeviceToken(Context context, String token) {
        if (token == null || token.isEmpty() || getClientid(context) == null) {
            return false;
        }
        prefs(context).edit().putString(KEY_DEVICE_TOKEN, token).apply();
        return true;
    }

    /** The vendor token handed over last, or null. */
    String deviceToken(Context context) {
        return prefs(context).getString(KEY_DEVICE_TOKEN, null);
    }

    /**
     * Reports what happened to a message (actionId: 60001 shown, 60002 clicked, 90001..90999 the
     * app's own) to the server. False without task or message id.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || taskId.isEmpty() || messageId == null || messageId.isEmpty()) {
            return false;
        }
        GetuiCloud.feedback(taskId, messageId, actionId);
        return true;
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
