/*
 * Picks the client address from the first of four forwarding headers whose value is neither empty
 * nor "unknown", and falls back to the socket peer address.
 */
package com.ralvalor.pki.common.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端IP：优先取代理转发头中的第一个地址
 */
public class IpUtils {

    private static final String UNKNOWN = "unknown";

    public static String getIpAddress(HttpServletRequest request) {
        String[] heads = {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP"};
        for (String head : heads) {
            String ip = request.getHeader(head);
            if (ip != null && !ip.isEmpty() && !UNKNOWN.equalsIgnoreCase(ip)) {
                // For "a, b" this returns "a", the left-most entry of the comma list.
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }
}
