/*
 * Builds an X.509 v3 certificate and signs it with the vhsm software library instead of a JCA
 * private key. generateCertByVhsm fills a Bouncy Castle builder with the DNs, serial, validity,
 * subject key and extensions. It picks an RSA or SM2 signer from the algorithm name and passes it
 * in through VhsmContentSigner. That adapter buffers the to-be-signed bytes the builder writes and
 * signs them when the builder asks for the signature. The signed holder is then turned into a JCA
 * certificate through the Bouncy Castle provider.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.pki.common.util.DnUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * 使用vhsm软算法库签名生成X509证书
 */
public class VhsmX509CertUtils {

    /**
     * @param issuer 颁发者DN
     * @param subject 主题DN
     * @param keyParameters 颁发者私钥(RSA或SM2)，按签名算法选择签名器
     * @param subjectPublicKey 主题公钥
     * @param alg 签名算法名，如SM3withSM2、SHA256withRSA
     */
    public static X509Certificate generateCertByVhsm(String issuer, String subject, BigInteger sn, Date notBefore,
                                                     Date notAfter, XdjaVhsmKeyParameters keyParameters,
                                                     PublicKey subjectPublicKey, String alg,
                                                     List<Extension> extensions) throws Exception {
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(DnUtil.getRFC4519X500Name(issuer), sn,
                notBefore, notAfter, DnUtil.getRFC4519X500Name(subject), subjectPublicKey);
        // A null list gives a certificate without extensions; otherwise each extension is added in
        // list order.
        if (extensions != null) {
            for (Extension extension : extensions) {
                builder.addExtension(extension);
            }
        }
        // Maps the algorithm name to its OID and parameters for the signature field; an unknown
        // name makes find throw IllegalArgumentException.
        AlgorithmIdentifier algorithmIdentifier = new DefaultSignatureAlgorithmIdentifierFinder().find(alg);
        // The signer is chosen by substring, upper-cased under Locale.ROOT: SHA256withRSA gets the
        // RSA signer, while SM3withSM2 or any name lacking RSA gets the SM2 signer.
        Signer signer = alg.toUpperCase(Locale.ROOT).contains("RSA")
                ? new XdjaVhsmRsaSigner(keyParameters, algorithmIdentifier)
                : new XdjaSm2VhsmSigner(keyParameters, algorithmIdentifier);
        return new JcaX509CertificateConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME)
                .getCertificate(builder.build(new VhsmContentSigner(signer, algorithmIdentifier)));
    }

    /**
     * The buffer is never reset, so one instance serves a single build.
     */
    private static class VhsmContentSigner implements ContentSigner {
        private final Signer signer;
        private final AlgorithmIdentifier algorithmIdentifier;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        VhsmContentSigner(Signer signer, AlgorithmIdentifier algorithmIdentifier) {
            this.signer = signer;
            this.algorithmIdentifier = algorithmIdentifier;
        }

        @Override
        public AlgorithmIdentifier getAlgorithmIdentifier() {
            return algorithmIdentifier;
        }

        @Override
        public OutputStream getOutputStream() {
            return out;
        }

        @Override
        public byte[] getSignature() {
            // The whole buffered TBS encoding goes to the signer in one update. CryptoException is
            // wrapped because getSignature declares no checked exception, and build passes it on
            // to the caller.
            byte[] data = out.toByteArray();
            signer.update(data, 0, data.length);
            try {
                return signer.generateSignature();
            } catch (CryptoException e) {
                throw new RuntimeOperatorException("vhsm sign failed: " + e.getMessage(), e);
            }
        }
    }
}
