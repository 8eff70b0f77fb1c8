/*
 * Tracks the device's connection type in static state and passes each result to registered
 * listeners. startListener registers a connectivity broadcast receiver, runs one check right away
 * and then keeps the context. Each broadcast reruns checkNetworkStatus, which reads the active
 * NetworkInfo, maps it to a NetworkTypeEnum plus a wap/net/other subtype for mobile links, and
 * calls every listener with the result. The getters return the last stored values, so they report
 * NET_NONE until the first check has run. getHttpsProxyInfo reads proxy settings and depends on
 * the context that startListener saved.
 */
package com.renmera.sdk.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renmera.sdk.common.utils.SdkLog;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpHost;

/**
 * 网络状态工具
 */
public class NetworkStatusHelper {
    private static final String TAG = "mNet.NetworkStatusHelper";

    /**
     * Last classified type; checkNetworkStatus writes it without locking, and getNetType and
     * hasNetworkAvailable read it.
     */
    public static NetworkTypeEnum netType = NetworkTypeEnum.NET_NONE;
    /**
     * Mobile access-point flavour, one of "wap", "net" or "other"; it changes only when a mobile
     * link reports non-empty extra info.
     */
    private static String subType = "other";
    /**
     * Set by startListener after the first check; getHttpsProxyInfo returns null while it is still
     * null.
     */
    public static Context context = null;

    // 网络状态监听器
    public static ArrayList<INetworkStatusChangeListener> listeners = new ArrayList<INetworkStatusChangeListener>();

    /**
     * A single shared receiver instance, so stopListener unregisters exactly the object that
     * registerNetworkReceiver registered.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast triggers a full recheck, which notifies listeners even
            // when the type has not changed.
            checkNetworkStatus(context);

        }
    };

    /**
     * NET_NONE (never checked) and NET_NO (checked, nothing active or available) count as offline;
     * 2G through WIFI and NET_UNKNOWN count as online.
     */
    public static boolean hasNetworkAvailable() {
        switch (NetworkStatusHelper.getNetType()) {
            case NET_NONE:
                return false;
            case NET_NO:
                return false;
            default:
                return true;
        }

    }

    /**
     * Duplicates are allowed: a listener added twice is called twice per change and needs two
     * removes.
     */
    public static void addListener(INetworkStatusChangeListener nscListener) {
        synchronized (listeners) {
            listeners.add(nscListener);
        }
    }

    public static void removeListener(INetworkStatusChangeListener nscListener) {
        synchronized (listeners) {
            listeners.remove(nscListener);
        }
    }

    /**
     * 网络状态变化通知各个监听器
     */
    private static void notifyNetworkStatusChange(NetworkTypeEnum nt) {
        synchronized (listeners) {
            // Callbacks run on the caller's thread while the list lock is held, so add and remove
            // calls from other threads wait until every listener has returned.
            for (INetworkStatusChangeListener nscListener : listeners) {
                nscListener.onNetworkStatusChanged(nt);
            }
        }
    }

    /**
     * The receiver is registered before the first check, and the context is stored only after that
     * check, so proxy lookups made during the first notification still see the previous context.
     */
    public static void startListener(android.content.Context applicationContext) {
        registerNetworkReceiver(applicationContext);
        checkNetworkStatus(applicationContext);
        context = applicationContext;
    }

    /**
     * Unregisters the shared receiver; a null context makes this a no-op.
     */
    public void stopListener(android.content.Context applicationContext) {
        if (null != applicationContext) {
            synchronized (applicationContext) {
                applicationContext.unregisterReceiver(receiver);
            }
        }
    }

    public static NetworkTypeEnum getNetType() {
        return NetworkStatusHelper.netType;
    }

    public static String getSubType() {
        return NetworkStatusHelper.subType;
    }

    /**
     * True when getHttpsProxyInfo finds a proxy host, so it is false until startListener has
     * stored a context.
     */
    public static boolean IsProxy() {
        return (getHttpsProxyInfo() != null) ? true : false;
    }

    public interface INetworkStatusChangeListener {
        public void onNetworkStatusChanged(NetworkTypeEnum nt);
    }

    public enum NetworkTypeEnum {
        NET_NONE("NONE"),
        NET_NO("NO_NETWORK"),
        NET_2G("2G"),
        NET_3G("3G"),
        NET_4G("4G"),
        NET_WIFI("WIFI"),
        NET_UNKNOWN("UNKNOWN");

        private String value;

        NetworkTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Overloads equals(Object) rather than overriding it, and compares the display strings;
         * calls made through an Object-typed argument still use identity.
         */
        public boolean equals(NetworkTypeEnum netType) {
            if (null == netType) {
                return false;
            }
            return value.equals(netType.getValue());
        }
    }

    /**
     * Registration errors are logged and swallowed, which leaves the helper with only the result
     * of the initial check.
     */
    private static void registerNetworkReceiver(android.content.Context applicationContext) {
        if (null != applicationContext) {
            synchronized (applicationContext) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                try {
                    applicationContext.registerReceiver(receiver, filter);
                } catch (Exception ex) {
                    SdkLog.e(TAG, "[registerNetworkReceiver] Register connectivity receiver failed.", ex);
                }
            }
        }
    }

    public static void checkNetworkStatus(android.content.Context applicationContext) {
        if (null == applicationContext) {
            SdkLog.w(TAG, "[checkNetworkStatus] context is null.");
            return;
        }

        NetworkInfo info = null;
        // Only the ConnectivityManager lookup runs under the context's lock; classification and
        // notification run outside it.
        synchronized (applicationContext) {
            ConnectivityManager manager = (ConnectivityManager) applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                info = manager.getActiveNetworkInfo();
            }
        }
        if (info != null) {
            // A network that is present but not available ends early as NET_NO, notifies once and
            // leaves subType unchanged.
            if (!info.isAvailable()) {
                netType = NetworkTypeEnum.NET_NO;
                SdkLog.i(TAG, "NO NETWORK");
                notifyNetworkStatusChange(netType);
                return;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) { // 判断是否是无线网状态，否则就是连接网络状态
                netType = NetworkTypeEnum.NET_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int nType = info.getSubtype();
                // Mobile subtypes map by radio generation: NETWORK_TYPE_LTE and IWLAN give NET_4G,
                // HSPAP gives NET_3G, and any subtype not listed falls through to NET_UNKNOWN.
                switch (nType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 2G
                    case TelephonyManager.NETWORK_TYPE_IDEN: // IDEN
                    case TelephonyManager.NETWORK_TYPE_GSM: // GSM
                        netType = NetworkTypeEnum.NET_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3g
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // 3G
                        netType = NetworkTypeEnum.NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        netType = NetworkTypeEnum.NET_4G;
                        break;
                    default:
                        netType = NetworkTypeEnum.NET_UNKNOWN;
                        break;
                }
                // Extra info carries the mobile access point name; when it is empty, subType keeps
                // the value from an earlier check.
                String extraInfo = info.getExtraInfo();
                if (!TextUtils.isEmpty(extraInfo)) {
                    String upperExtraInfo = extraInfo.toUpperCase(Locale.CHINESE);
                    // WAP markers are tested first, so a name that contains both a WAP marker and
                    // a NET marker is classified as "wap".
                    if (upperExtraInfo.contains("CMWAP") || upperExtraInfo.contains("UNIWAP") || upperExtraInfo.contains("3GWAP") || upperExtraInfo.contains("CTWAP")) {
                        subType = "wap";
                    } else if (upperExtraInfo.contains("CMNET") || upperExtraInfo.contains("UNINET") || upperExtraInfo.contains("3GNET") || upperExtraInfo.contains("CTNET")) {
                        subType = "net";
                    } else {
                        subType = "other";
                    }
                }
            } else {
                // Links that are neither Wi-Fi nor mobile, such as Ethernet or Bluetooth, become
                // NET_UNKNOWN and so still count as available.
                netType = NetworkTypeEnum.NET_UNKNOWN;
            }
            SdkLog.i(TAG, "NETWORK_TYPE=" + netType + "; subType=" + subType + " info = " + info);

        } else {
            // No active network at all also maps to NET_NO, then falls through to the common
            // notification.
            netType = NetworkTypeEnum.NET_NO;
            SdkLog.i(TAG, "NO NETWORK");
        }
        if (SdkLog.isPrintLog()) {
            SdkLog.i(TAG, " info = " + info);
        }
        notifyNetworkStatusChange(netType);
    }

    public static HttpHost getHttpsProxyInfo() {
        if (context == null) return null;
        // Before Honeycomb the proxy comes from android.net.Proxy, and only on an available mobile
        // link; Wi-Fi and other types return null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            NetworkInfo info = null;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = cm.getActiveNetworkInfo();
            } catch (Exception ex) {
                SdkLog.e(TAG, "[getHttpsProxyInfo] get ConnectivityManager failed.", ex);
            }
            if (info != null && info.isAvailable()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        return null;
                    case ConnectivityManager.TYPE_MOBILE: // mobile
                        String proxyHost = android.net.Proxy.getDefaultHost();
                        int port = android.net.Proxy.getDefaultPort();

                        if (proxyHost != null) {
                            return new HttpHost(proxyHost, port);
                        } else {
                            return null;
                        }
                    default:
                        break;
                }
            }
            return null;
        } else {

            // From Honeycomb on, the JVM https.proxyHost and https.proxyPort properties decide,
            // and both must be non-empty; a non-numeric port makes parseInt throw
            // NumberFormatException to the caller.
            String proxyHost = System.getProperty("https.proxyHost");
            String port = System.getProperty("https.proxyPort");

            HttpHost proxy = null;
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(port)) {
                proxy = new HttpHost(proxyHost, Integer.parseInt(port));
            }
            return proxy;
        }
    }
}
