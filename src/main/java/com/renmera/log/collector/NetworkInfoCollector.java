/*
 * Tracks the device's network type, mobile sub-type and local IP address in static fields for log
 * records. startCollect stores the application context, registers a connectivity broadcast
 * receiver and takes a first reading; each broadcast after that classifies the active network
 * again and refreshes the IP. The getters only read these cached fields, so before startCollect
 * they report NET_OTHER, OTHER and an empty IP. stopCollect unregisters the receiver and clears
 * the context so that a later startCollect can register again.
 */
package com.renmera.log.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renmera.sdk.common.utils.SdkLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * @desc 网络信息采集类
 */

public class NetworkInfoCollector {

    private static final String TAG = "RenmeraLog.NetworkInfoCollector";

    public enum Carrier {

        CMCC(1),
        CUCC(2),
        CTCC(3),
        CTT(4),
        /**
         * OTHER carries 0 while the named carriers use 1 to 4.
         */
        OTHER(0);

        private int value;

        Carrier(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /*
     * 网络种类
     */
    public enum NetworkTypeEnum {

        /**
         * NET_OTHER and NET_UNKNOWN share the value 5, so the logged number does not tell them
         * apart; wifi is 1 and 5G is 6.
         */
        NET_OTHER(5),
        NET_NO(0),
        NET_2G(2),
        NET_3G(3),
        NET_4G(4),
        NET_5G(6),
        NET_WIFI(1),
        NET_UNKNOWN(5);

        private int value;

        NetworkTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /*
     * 网络详细种类
     */
    public enum NetworkSubTypeEnum {

        /**
         * checkNetworkStatus assigns only CDMA, GSM, TD_SCDMA and OTHER from this set.
         */
        TD_SCDMA(1),
        WCDMA(2),
        CDMA2000(3),
        CDMA(4),
        GSM(5),
        OTHER(6);

        private int value;

        NetworkSubTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Defaults reported until the first network check runs.
     */
    private static NetworkTypeEnum netType = NetworkTypeEnum.NET_OTHER;
    private static NetworkSubTypeEnum subType = NetworkSubTypeEnum.OTHER;
    private static String ipAddress = "";
    /**
     * Application context; it also serves as the started flag and as the lock for registering and
     * unregistering.
     */
    private static Context sAppContext;

    public static int getAccess() {
        NetworkTypeEnum type = netType != null ? netType : NetworkTypeEnum.NET_OTHER;
        return type.getValue();
    }

    public static int getAccessSub() {
        NetworkSubTypeEnum type = subType != null ? subType : NetworkSubTypeEnum.OTHER;
        return type.getValue();
    }

    public static String getClientIp() {
        return ipAddress;
    }

    public static void startCollect(Context context) {
        // Only the first call while sAppContext is null registers, so repeated calls do not add
        // duplicate receivers.
        if (sAppContext == null) {
            // The application context is held so that no Activity is kept alive by the static
            // field.
            sAppContext = context.getApplicationContext();
            registerNetworkReceiver(sAppContext);
            checkNetworkStatus(sAppContext);
            // The IP is read after checkNetworkStatus because getIPAddress picks IPv4 or IPv6 from
            // the freshly set netType.
            ipAddress = getIPAddress();
        }
    }

    public static void stopCollect() {
        if (sAppContext != null)
            synchronized (sAppContext) {
                sAppContext.unregisterReceiver(receiver);
                // Clearing the context lets a later startCollect register again.
                sAppContext = null;
            }
    }


    /**
     * 监听网络变化的广播接收者
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The type is updated before the IP because the IP family chosen depends on the type.
            checkNetworkStatus(context);
            String newIp = getIPAddress();
            // An empty result keeps the previous IP, so after the network drops the last known
            // address is still reported.
            if (!TextUtils.isEmpty(newIp)) {
                ipAddress = newIp;
            }
        }
    };

    private static void registerNetworkReceiver(Context context) {
        if (context != null)
            synchronized (context) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                try {
                    // A registration failure is logged and swallowed; the fields then keep the
                    // values from the initial check.
                    context.registerReceiver(receiver, filter);
                } catch (Exception e) {
                    SdkLog.e(TAG, "[registerNetworkReceiver] Register connectivity receiver failed.", e);
                }
            }
    }

    private static void checkNetworkStatus(Context context) {
        if (context == null) {
            SdkLog.w(TAG, "[checkNetworkStatus] context is null.");
            return;
        }
        NetworkInfo ni = null;
        synchronized (context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // getActiveNetworkInfo gives null when no network is active, which is handled
                // below as NET_NO.
                ni = cm.getActiveNetworkInfo();
            }
        }

        if (ni != null) {
            // A network that exists but is unavailable counts as no network, the same as null.
            if (!ni.isAvailable()) {
                netType = NetworkTypeEnum.NET_NO;
                subType = NetworkSubTypeEnum.OTHER;
                SdkLog.i(TAG, "NO NETWORK");
                return;
            } else {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) { // wifi network
                    netType = NetworkTypeEnum.NET_WIFI;
                    subType = NetworkSubTypeEnum.OTHER;
                } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) { // mobile network
                    // Mobile sub-types are grouped by generation, e.g. HSPAP gives NET_3G and both
                    // LTE and IWLAN give NET_4G; any unlisted value gives NET_UNKNOWN.
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            netType = NetworkTypeEnum.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            netType = NetworkTypeEnum.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            netType = NetworkTypeEnum.NET_4G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            netType = NetworkTypeEnum.NET_5G;
                            break;
                        default:
                            netType = NetworkTypeEnum.NET_UNKNOWN;
                            break;
                    }

                    // A second pass sets the sub-type; only CDMA, GSM and TD_SCDMA get their own
                    // value, and every other type, including LTE, gives OTHER.
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            subType = NetworkSubTypeEnum.CDMA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            subType = NetworkSubTypeEnum.GSM;
                            break;
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            subType = NetworkSubTypeEnum.TD_SCDMA;
                            break;
                        default:
                            subType = NetworkSubTypeEnum.OTHER;
                            break;
                    }
                } else { // other
                    // Connected types that are neither wifi nor mobile land here.
                    netType = NetworkTypeEnum.NET_UNKNOWN;
                    subType = NetworkSubTypeEnum.OTHER;
                }
                SdkLog.i(TAG, "NETWORK_TYPE=" + netType + "; subType=" + subType + " info = " + ni);
            }
        } else {
            netType = NetworkTypeEnum.NET_NO;
            subType = NetworkSubTypeEnum.OTHER;
            SdkLog.i(TAG, "NO NETWORK");
        }

        if (SdkLog.isPrintLog()) {
            SdkLog.i(TAG, " info = " + ni);
        }
    }


    /**
     * 获取当前ip地址
     *
     * @return
     */
    public static String getIPAddress() {
        // 非wifi时取IPv4地址, wifi时取IPv6地址
        boolean useIPv4 = getAccess() != NetworkTypeEnum.NET_WIFI.value;
        // The family choice rests on netType, so the result matches the current network only after
        // checkNetworkStatus has run.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) return "";

            LinkedList<InetAddress> addresses = new LinkedList<>();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                // Interfaces that are down or loopback are skipped.
                if (ni.isUp() && !ni.isLoopback()) {
                    Enumeration<InetAddress> niAddresses = ni.getInetAddresses();
                    // addFirst reverses the enumeration order, so addresses from the last listed
                    // interface are examined first.
                    while (niAddresses.hasMoreElements())
                        addresses.addFirst(niAddresses.nextElement());
                }
            }

            for (InetAddress address : addresses) {
                if (!address.isLoopbackAddress()) {
                    String hostAddress = address.getHostAddress();
                    // A colon marks IPv6 text, since dotted IPv4 has none.
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4)
                            return hostAddress;
                    } else {
                        if (!isIPv4) {
                            int index = hostAddress.indexOf('%');
                            // The scope suffix after '%' is cut and the rest upper-cased, e.g.
                            // "fe80::1a2b%wlan0" becomes "FE80::1A2B".
                            return index < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // A socket error is printed and the method falls through to the empty result.
            e.printStackTrace();
        }
        // Empty when no interface offers an address of the wanted family.
        return "";
    }
}
