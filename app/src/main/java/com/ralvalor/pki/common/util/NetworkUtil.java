/*
 * Lists the IPv4 addresses of every network interface on the host, skipping loopback; interfaces
 * are not filtered by whether they are up.
 */
package com.ralvalor.pki.common.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本机网络信息
 */
public class NetworkUtil {

    /**
     * 本机所有非回环IPv4地址
     */
    public static List<String> getLocalIps() throws SocketException {
        List<String> ips = new ArrayList<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // IPv6 addresses are dropped here, so a host with only IPv6 and loopback addresses
                // yields an empty list.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    ips.add(address.getHostAddress());
                }
            }
        }
        return ips;
    }
}
