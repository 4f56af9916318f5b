/*
 * Converts between a PKCS#7 certificate chain and a list of X509 certificates using the
 * BouncyCastle X.509 certificate factory. The String overload decodes the Base64 through CertUtil
 * and delegates to the byte overload.
 */
package com.ralvalor.pki.common.util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * P7B(PKCS#7证书链)的解析与生成
 */
public class P7bUtils {

    /**
     * 解析Base64(可带PEM头尾)编码的P7B
     */
    public static List<X509Certificate> resolveCertChain(String p7b) {
        return resolveCertChain(CertUtil.decodeBase64(p7b));
    }

    public static List<X509Certificate> resolveCertChain(byte[] p7b) {
        try {
            // generateCertificates accepts a PKCS#7 bundle as well as concatenated certificates,
            // so a single DER certificate also yields a one-element list.
            Collection<? extends Certificate> certs = CertificateFactory
                    .getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME)
                    .generateCertificates(new ByteArrayInputStream(p7b));
            List<X509Certificate> list = new ArrayList<>();
            for (Certificate cert : certs) {
                list.add((X509Certificate) cert);
            }
            return list;
        } catch (Exception e) {
            // Every failure, including a non-X509 element failing the cast, surfaces as one
            // unchecked exception with the cause kept.
            throw new RuntimeException("证书链格式错误", e);
        }
    }

    /**
     * 由证书生成Base64编码的P7B，证书顺序不变
     */
    public static String createCertChainByCerts(List<X509Certificate> certs) {
        try {
            CertPath certPath = CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME)
                    .generateCertPath(certs);
            // The certificates are encoded as PKCS7 in list order and returned as plain Base64
            // with no PEM header lines.
            return Base64.toBase64String(certPath.getEncoded("PKCS7"));
        } catch (Exception e) {
            throw new RuntimeException("生成证书链失败", e);
        }
    }
}
