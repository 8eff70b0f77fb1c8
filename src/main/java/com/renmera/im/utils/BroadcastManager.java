/*
 * Process-wide singleton that registers one receiver per action on the application context and
 * sends broadcasts limited to this app's package. addAction first drops any receiver already held
 * under the same action, so the map never holds two receivers for one action. destroy unregisters
 * a receiver and forgets it.
 */
package com.renmera.im.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内广播：只发给本应用，按 action 登记/注销接收者
 */
public class BroadcastManager {

    private static BroadcastManager instance;
    private final Context mContext;
    /**
     * Maps each action to its one registered receiver; destroy needs this entry to unregister the
     * receiver.
     */
    private final Map<String, BroadcastReceiver> receiverMap = new HashMap<>();

    private BroadcastManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity passed
        // in the first call.
        mContext = context.getApplicationContext();
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    /**
     * 登记 action 的接收者，同一 action 再次登记时替换旧的
     */
    public void addAction(String action, BroadcastReceiver receiver) {
        // Unregisters the old receiver for this action first; without this step both receivers
        // would stay registered and each broadcast would reach both.
        destroy(action);
        IntentFilter filter = new IntentFilter(action);
        // From API 33, RECEIVER_NOT_EXPORTED registers the receiver as not exported, so broadcasts
        // from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
        receiverMap.put(action, receiver);
    }

    /**
     * 发送带参数的广播，bundle 为空时只发 action
     */
    public void sendBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(mContext.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.sendBroadcast(intent);
    }

    public void destroy(String action) {
        // remove returns null for an action that was never added, so destroy on an unknown action
        // does nothing.
        BroadcastReceiver receiver = receiverMap.remove(action);
        if (receiver != null) {
            try {
                mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
