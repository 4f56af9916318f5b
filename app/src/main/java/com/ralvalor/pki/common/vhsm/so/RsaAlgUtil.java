/*
 * Converts RSA keys between JCA key objects and the vhsm library's RSAPrivateKey and RSAPublicKey
 * structures, whose components are big-endian unsigned byte arrays. Incoming arrays are read as
 * positive numbers and turned into keys by a BouncyCastle RSA KeyFactory. Outgoing keys are split
 * into arrays with no sign byte. A Base64 public key may be either SubjectPublicKeyInfo or a bare
 * PKCS#1 structure, told apart by its ASN.1 shape.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.RSAPrivateKey;
import com.ralvalor.alg.RSAPublicKey;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

/**
 * RSA密钥在JCA密钥与vhsm算法库密钥结构之间的转换
 */
public class RsaAlgUtil {

    public static PublicKey getPublicKey(byte[] m, byte[] e)
            throws InvalidKeySpecException, NoSuchProviderException, NoSuchAlgorithmException {
        // Signum 1 keeps a leading byte of 0x80 or above from making the number negative, so a
        // modulus starting with 0xC3 stays positive.
        return keyFactory().generatePublic(new RSAPublicKeySpec(new BigInteger(1, m), new BigInteger(1, e)));
    }

    public static PrivateKey getPrivateKey(RSAPrivateKey key)
            throws InvalidKeySpecException, NoSuchProviderException, NoSuchAlgorithmException {
        // All eight CRT fields are read, so a null field throws here.
        return keyFactory().generatePrivate(new RSAPrivateCrtKeySpec(new BigInteger(1, key.m), new BigInteger(1, key.e),
                new BigInteger(1, key.d), new BigInteger(1, key.p), new BigInteger(1, key.q),
                new BigInteger(1, key.dp), new BigInteger(1, key.dq), new BigInteger(1, key.qinv)));
    }

    public static RSAPrivateKey getRsaPrivateKey(PrivateKey privateKey) {
        // Only CRT private keys are accepted; any other PrivateKey type fails this cast with
        // ClassCastException.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) privateKey;
        RSAPrivateKey rsaPrivateKey = new RSAPrivateKey();
        // asUnsignedByteArray drops the sign byte and keeps the minimal length, so the arrays are
        // not padded to the key size; public exponent 65537 becomes the three bytes 01 00 01.
        rsaPrivateKey.m = BigIntegers.asUnsignedByteArray(key.getModulus());
        rsaPrivateKey.e = BigIntegers.asUnsignedByteArray(key.getPublicExponent());
        rsaPrivateKey.d = BigIntegers.asUnsignedByteArray(key.getPrivateExponent());
        rsaPrivateKey.p = BigIntegers.asUnsignedByteArray(key.getPrimeP());
        rsaPrivateKey.q = BigIntegers.asUnsignedByteArray(key.getPrimeQ());
        rsaPrivateKey.dp = BigIntegers.asUnsignedByteArray(key.getPrimeExponentP());
        rsaPrivateKey.dq = BigIntegers.asUnsignedByteArray(key.getPrimeExponentQ());
        rsaPrivateKey.qinv = BigIntegers.asUnsignedByteArray(key.getCrtCoefficient());
        return rsaPrivateKey;
    }

    public static RSAPublicKey getRsaPublicKey(PublicKey publicKey) {
        // The JCA interface is fully qualified because the imported vhsm RSAPublicKey shadows its
        // name; non-RSA keys fail this cast.
        java.security.interfaces.RSAPublicKey key = (java.security.interfaces.RSAPublicKey) publicKey;
        RSAPublicKey rsaPublicKey = new RSAPublicKey();
        rsaPublicKey.m = BigIntegers.asUnsignedByteArray(key.getModulus());
        rsaPublicKey.e = BigIntegers.asUnsignedByteArray(key.getPublicExponent());
        return rsaPublicKey;
    }

    /**
     * Base64编码的公钥：SubjectPublicKeyInfo或PKCS#1 RSAPublicKey
     */
    public static PublicKey getRsaPublicKey(String base64PublicKey)
            throws InvalidKeySpecException, NoSuchProviderException, NoSuchAlgorithmException {
        // Invalid Base64, or data that is not an ASN.1 SEQUENCE, fails in these two lines with a
        // runtime exception.
        byte[] encoded = Base64.decode(base64PublicKey);
        ASN1Sequence seq = ASN1Sequence.getInstance(encoded);
        // SubjectPublicKeyInfo is a SEQUENCE of an AlgorithmIdentifier SEQUENCE and a BIT STRING,
        // while PKCS#1 RSAPublicKey is a SEQUENCE of two INTEGERs, so a nested sequence in first
        // place marks the X.509 form.
        if (seq.size() == 2 && seq.getObjectAt(0) instanceof ASN1Sequence) {
            return keyFactory().generatePublic(new X509EncodedKeySpec(encoded));
        }
        // Anything else is parsed as modulus and public exponent; a sequence that is not two
        // INTEGERs throws here.
        org.bouncycastle.asn1.pkcs.RSAPublicKey key = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(seq);
        return keyFactory().generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
    }

    private static KeyFactory keyFactory() throws NoSuchProviderException, NoSuchAlgorithmException {
        // A new factory is fetched on each call from the BouncyCastle provider, which must already
        // be registered or NoSuchProviderException follows.
        return KeyFactory.getInstance("RSA", BouncyCastleProvider.PROVIDER_NAME);
    }
}
