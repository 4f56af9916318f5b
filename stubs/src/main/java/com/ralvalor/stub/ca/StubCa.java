package com.ralvalor.stub.ca;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The certificate authority inside the CA stand-ins (HTTP CA, SDK CA, RA, OCSP responder): its key
 * pair (SM2 signing with SM3withSM2, or RSA 2048 with SHA256withRSA), its self-signed certificate,
 * and the certificates and CRLs it signs, on bcprov 1.70.
 */
public final class StubCa {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long DAY = 86400000L;

    private final KeyPair key;
    private final String signatureAlgorithm;
    private final X509CertificateHolder cert;
    private final X509Certificate certificate;

    /** A new CA of the algorithm ("SM2" or "RSA") named subject, valid ten years. */
    public StubCa(String alg, X500Name subject) throws Exception {
        key = keyPair(alg, 2048);
        signatureAlgorithm = "SM2".equals(alg) ? "SM3withSM2" : "SHA256withRSA";
        X509v3CertificateBuilder builder = builder(subject, subject, key.getPublic(), 3650);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        cert = builder.build(signer());
        certificate = toX509(cert);
    }

    /** An SM2 key pair (sm2p256v1), or an RSA one of the given bits. */
    public static KeyPair keyPair(String alg, int rsaBits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("SM2".equals(alg) ? "EC" : "RSA", BC);
        if ("SM2".equals(alg)) {
            generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        } else {
            generator.initialize(rsaBits, RANDOM);
        }
        return generator.generateKeyPair();
    }

    public KeyPair getKey() {
        return key;
    }

    public X509CertificateHolder getCert() {
        return cert;
    }

    public X500Name getName() {
        return cert.getSubject();
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public static X509Certificate toX509(X509CertificateHolder holder) throws Exception {
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(holder);
    }

    /** A certificate of this CA for subject and key, valid from a day ago for days; keyUsage 0: none. */
    public X509CertificateHolder certify(X500Name subject, PublicKey subjectKey, int days, int keyUsage) throws Exception {
        X509v3CertificateBuilder builder = builder(getName(), subject, subjectKey, days);
        if (keyUsage != 0) {
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        }
        return builder.build(signer());
    }

    /** A CRL of this CA issued now, next update in a day; the caller adds its entries, then sign. */
    public X509v2CRLBuilder newCrl() {
        Date now = new Date();
        X509v2CRLBuilder crl = new X509v2CRLBuilder(getName(), now);
        crl.setNextUpdate(new Date(now.getTime() + DAY));
        return crl;
    }

    /** The CRL signed by this CA (DER). */
    public byte[] sign(X509v2CRLBuilder crl) throws Exception {
        return crl.build(signer()).getEncoded();
    }

    private X509v3CertificateBuilder builder(X500Name issuer, X500Name subject, PublicKey subjectKey, int days) {
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(issuer, new BigInteger(63, RANDOM).add(BigInteger.ONE),
                new Date(now - DAY), new Date(now + days * DAY), subject, subjectKey);
    }

    private ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder(signatureAlgorithm).setProvider(BC).build(key.getPrivate());
    }
}
