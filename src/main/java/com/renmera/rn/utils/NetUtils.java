/*
 * Finds the device's IPv4 address by walking every network interface that is up and not loopback,
 * and returning the first non-loopback Inet4Address in enumeration order; IPv6 addresses are
 * skipped.
 */
package com.renmera.rn.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 网络工具
 */
public class NetUtils {

    /**
     * 本机在已连接网络上的 IPv4 地址（不含回环地址），例如 "192.168.1.23"；没有联网时返回 null
     */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            // Interface order comes from the platform, so with several networks up the result is
            // whichever interface is listed first; a SocketException returns null, the same as
            // having no address.
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
