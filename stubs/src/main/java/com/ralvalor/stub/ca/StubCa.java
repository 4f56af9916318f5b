package com.ralvalor.stub.ca;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;

/**
 * The certificate authority inside the CA stand-ins (HTTP CA, SDK CA, RA, OCSP responder): its key
 * pair (SM2 signing with SM3withSM2, or RSA 2048 with SHA256withRSA), its self-signed certificate,
 * the certificates and CRLs it signs, and the envelope in which a CA hands over an encryption
 * private key, on bcprov 1.70.
 */
public final class StubCa {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long DAY = 86400000L;
    /** Content type and cipher of the enveloped private key, as the program's own envelopes name them. */
    private static final ASN1ObjectIdentifier SM2_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    private static final ASN1ObjectIdentifier SM4 = new ASN1ObjectIdentifier("1.2.156.10197.1.104");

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

    /**
     * SignedAndEnvelopedData {version 1, recipientInfos {KeyTransRecipientInfo for the signing
     * certificate}, digestAlgorithms, encryptedContentInfo, signerInfos {}}: the private key (SM2:
     * its 64-byte scalar, SM4/ECB/NoPadding; RSA: PKCS#8, SM4/ECB/PKCS5Padding) under a random SM4 key
     * that is encrypted for the signing key (SM2 C1C3C2 as SM2Cipher SEQUENCE; RSA PKCS#1): the
     * form in which the program reads a CA's encryption private key (signedAndEnvelopData).
     */
    public static byte[] envelope(boolean sm2, PrivateKey key, X509Certificate signCert) throws Exception {
        byte[] sessionKey = new byte[16];
        RANDOM.nextBytes(sessionKey);
        Cipher content = Cipher.getInstance(sm2 ? "SM4/ECB/NoPadding" : "SM4/ECB/PKCS5Padding", BC);
        content.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "SM4"));
        byte[] encrypted = content.doFinal(sm2 ? BigIntegers.asUnsignedByteArray(64, ((ECPrivateKey) key).getS())
                : key.getEncoded());
        byte[] encryptedKey;
        AlgorithmIdentifier keyAlg;
        if (sm2) {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(signCert.getPublicKey()), RANDOM));
            byte[] c = engine.processBlock(sessionKey, 0, sessionKey.length);
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))));
            v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))));
            v.add(new DEROctetString(Arrays.copyOfRange(c, 65, 97)));
            v.add(new DEROctetString(Arrays.copyOfRange(c, 97, c.length)));
            encryptedKey = new DERSequence(v).getEncoded();
            keyAlg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt);
        } else {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
            rsa.init(Cipher.ENCRYPT_MODE, signCert.getPublicKey(), RANDOM);
            encryptedKey = rsa.doFinal(sessionKey);
            keyAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        }
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(1));
        v.add(new DERSet(new KeyTransRecipientInfo(new RecipientIdentifier(new IssuerAndSerialNumber(
                X500Name.getInstance(signCert.getIssuerX500Principal().getEncoded()), signCert.getSerialNumber())),
                keyAlg, new DEROctetString(encryptedKey))));
        v.add(new DERSet(new AlgorithmIdentifier(sm2 ? GMObjectIdentifiers.sm3 : NISTObjectIdentifiers.id_sha256)));
        v.add(new EncryptedContentInfo(sm2 ? SM2_DATA : PKCSObjectIdentifiers.data, new AlgorithmIdentifier(SM4),
                new DEROctetString(encrypted)));
        v.add(new DERSet());
        return ASN1Sequence.getInstance(new DERSequence(v)).getEncoded();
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
