/*
 * Stand-in for the certificate helper of the SDK CA client (ca.flag=3): reads a certificate as the
 * SDK hands it out (Base64 DER, or PEM) with BouncyCastle, which knows SM2 keys.
 */
package com.ralvalor.ra.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class CertUtils {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private CertUtils() {
    }

    public static X509Certificate getCertFromStr(String cert) throws CertificateException {
        byte[] bytes = cert.startsWith("-----") ? cert.getBytes() : Base64.getMimeDecoder().decode(cert);
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(bytes));
    }
}
