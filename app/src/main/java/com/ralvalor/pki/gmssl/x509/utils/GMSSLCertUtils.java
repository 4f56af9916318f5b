/*
 * Issues an X.509 v3 certificate. It fills a BC certificate builder with the issuer and subject
 * names converted by DnUtil, the serial number, the validity dates, the subject public key and any
 * extensions. The builder is signed with a ContentSigner from GMSSLContentSignerUtils, and the
 * result is converted through the BC provider into a JCA X509Certificate.
 */
package com.ralvalor.pki.gmssl.x509.utils;

import com.ralvalor.pki.common.util.DnUtil;
import com.ralvalor.pki.gmssl.operator.utils.GMSSLContentSignerUtils;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * X509证书生成
 */
public class GMSSLCertUtils {

    /**
     * @param signPrivateKey 颁发者私钥
     * @param publicKey 主题公钥
     * @param useCard true时由已打开的密码卡签名
     */
    public static X509Certificate generateCert(String issuerDN, String subjectDN, BigInteger serialNumber,
                                               Date startDate, Date endDate, PrivateKey signPrivateKey,
                                               PublicKey publicKey, String signAlgName, List<Extension> extensions,
                                               boolean useCard) throws Exception {
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(DnUtil.getRFC4519X500Name(issuerDN),
                serialNumber, startDate, endDate, DnUtil.getRFC4519X500Name(subjectDN), publicKey);
        // A null list adds no extensions; otherwise extensions are added in the order the list
        // gives them.
        if (extensions != null) {
            for (Extension extension : extensions) {
                builder.addExtension(extension);
            }
        }
        // signAlgName must match signPrivateKey, because the same name sets the certificate's
        // signature algorithm identifier and drives the signing. If useCard is true but no card is
        // open, the BC software signer is used.
        return new JcaX509CertificateConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME).getCertificate(
                builder.build(GMSSLContentSignerUtils.generateContentSigner(signAlgName, signPrivateKey, useCard)));
    }
}
