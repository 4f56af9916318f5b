/*
 * Gives a certificate serial number as lowercase hex without leading zeros; serial 255, for
 * example, gives "ff".
 */
package com.ralvalor.pki.common.util;

import java.security.cert.X509Certificate;

/**
 * 证书序列号
 */
public class SnUtil {

    /**
     * 十六进制序列号
     */
    public static String getSnFromCert(X509Certificate cert) {
        return cert.getSerialNumber().toString(16);
    }
}
