/*
 * Builds the digital envelope that carries a user's encryption private key, for SM2 or RSA. A
 * random 16-byte SM4 session key encrypts the private key in ECB mode, and the signature public
 * key then encrypts the session key. The result is assembled with the recipient identity (issuer
 * DN plus signature-certificate serial) and a one-entry digest algorithm set. On the SM2 path,
 * toSm2Cipher re-encodes the raw SM2 ciphertext of the session key as a DER SM2Cipher sequence.
 * One shared SecureRandom supplies the session keys and the randomness for the asymmetric
 * encryption.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.common.asn1.SignedAndEnvelopedData;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.BigIntegers;

/**
 * ASN.1结构生成
 */
public class Asn1Util {

    /** GM/T 0010 data **/
    private static final ASN1ObjectIdentifier SM2_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    /** SM4 ECB **/
    private static final ASN1ObjectIdentifier SM4_ECB = new ASN1ObjectIdentifier("1.2.156.10197.1.104");

    /**
     * Shared by every call, both for generating session keys and as the random source for SM2 and
     * RSA key encryption.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成加密私钥的数字信封：随机SM4密钥以ECB加密加密私钥（SM2为左补0到64字节的私钥值，RSA为PKCS#8编码并PKCS5填充），
     * SM4密钥由用户签名公钥加密（SM2加密或RSA PKCS#1）
     * @param alg AlgTypeEnum取值
     * @param caSubject 颁发者DN（签名证书的颁发者）
     * @param signSn 签名证书序列号(十六进制)
     */
    public static SignedAndEnvelopedData generateSignedAndEnvelopedData(Integer alg, PublicKey signPublicKey,
                                                                        PrivateKey encPrivateKey, String caSubject,
                                                                        String signSn) throws Exception {
        GMSSLPkiCryptoInit.init();
        // Any alg value other than SM2 takes the RSA path through the rest of the method.
        boolean sm2 = AlgTypeEnum.SM2.alg == alg;
        byte[] sessionKey = new byte[16];
        RANDOM.nextBytes(sessionKey);

        // NoPadding is enough for SM2 because the private key is always exactly 64 bytes, four
        // 16-byte SM4 blocks. A PKCS#8 RSA encoding has arbitrary length and needs PKCS5 padding.
        Cipher contentCipher = Cipher.getInstance(sm2 ? "SM4/ECB/NoPadding" : "SM4/ECB/PKCS5Padding",
                BouncyCastleProvider.PROVIDER_NAME);
        contentCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "SM4"));
        // asUnsignedByteArray(64, s) left-pads the private scalar with zeros to 64 bytes: a
        // 32-byte scalar becomes 32 zero bytes followed by the scalar. The cast requires an EC key
        // on the SM2 path.
        byte[] privateKey = sm2 ? BigIntegers.asUnsignedByteArray(64, ((ECPrivateKey) encPrivateKey).getS())
                : encPrivateKey.getEncoded();
        byte[] encryptedPrivateKey = contentCipher.doFinal(privateKey);

        byte[] encryptedKey;
        AlgorithmIdentifier keyEncryptionAlgorithm;
        if (sm2) {
            // C1C3C2, as toSm2Cipher splits it (the JCE "SM2" cipher gives C1C2C3)
            SM2Engine keyCipher = new SM2Engine(SM2Engine.Mode.C1C3C2);
            // The signature public key, not the encryption key, wraps the session key; ECUtil
            // converts it to BC's lightweight key parameters for SM2Engine.
            keyCipher.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(signPublicKey), RANDOM));
            // For a 256-bit curve the engine output is 0x04||x||y (65 bytes), a 32-byte hash and
            // 16 bytes of ciphertext, 113 bytes in all.
            encryptedKey = toSm2Cipher(keyCipher.processBlock(sessionKey, 0, sessionKey.length));
            keyEncryptionAlgorithm = new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt);
        } else {
            // PKCS#1 v1.5 wraps the 16-byte session key. The matching identifier below carries an
            // explicit NULL parameter, as rsaEncryption identifiers do.
            Cipher keyCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", BouncyCastleProvider.PROVIDER_NAME);
            keyCipher.init(Cipher.ENCRYPT_MODE, signPublicKey, RANDOM);
            encryptedKey = keyCipher.doFinal(sessionKey);
            keyEncryptionAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        }

        // The serial is parsed as hexadecimal, so "0a1b" becomes 2587; a non-hex signSn throws
        // NumberFormatException.
        IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(DnUtil.getRFC4519X500Name(caSubject),
                new BigInteger(signSn, 16));
        RecipientInfo recipientInfo = new RecipientInfo(new KeyTransRecipientInfo(
                new RecipientIdentifier(issuerAndSerialNumber), keyEncryptionAlgorithm,
                new DEROctetString(encryptedKey)));
        // Only the content-type OID differs between algorithms. Both paths label the content
        // SM4_ECB without parameters, since ECB uses no IV.
        EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(
                sm2 ? SM2_DATA : PKCSObjectIdentifiers.data,
                new AlgorithmIdentifier(SM4_ECB), new DEROctetString(encryptedPrivateKey));
        // The set holds one digest algorithm, SM3 or SHA-256; no signature is computed in this
        // method.
        DERSet digestAlgorithms = new DERSet(new AlgorithmIdentifier(sm2 ? GMObjectIdentifiers.sm3
                : NISTObjectIdentifiers.id_sha256));
        return new SignedAndEnvelopedData(recipientInfo, digestAlgorithms, encryptedContentInfo);
    }

    /**
     * C1(04||x||y) || C3(32字节) || C2 转为 SM2Cipher ::= SEQUENCE { x INTEGER, y INTEGER, hash OCTET STRING,
     * cipherText OCTET STRING }
     */
    private static byte[] toSm2Cipher(byte[] c1c3c2) throws Exception {
        // Fixed 32-byte fields assume a 256-bit curve. Byte 0 is the 0x04 point prefix and is
        // skipped, x is at 1..32, y at 33..64 and the hash at 65..96.
        byte[] x = new byte[32];
        byte[] y = new byte[32];
        byte[] hash = new byte[32];
        // Everything after byte 96 is ciphertext, so a 113-byte input yields 16 bytes; input
        // shorter than 97 bytes makes the array size negative and throws.
        byte[] cipherText = new byte[c1c3c2.length - 97];
        System.arraycopy(c1c3c2, 1, x, 0, 32);
        System.arraycopy(c1c3c2, 33, y, 0, 32);
        System.arraycopy(c1c3c2, 65, hash, 0, 32);
        System.arraycopy(c1c3c2, 97, cipherText, 0, cipherText.length);
        ASN1EncodableVector v = new ASN1EncodableVector();
        // BigInteger(1, ...) reads the coordinates as unsigned so a set high bit cannot make them
        // negative; ASN1Integer then adds a leading zero byte when needed.
        v.add(new ASN1Integer(new BigInteger(1, x)));
        v.add(new ASN1Integer(new BigInteger(1, y)));
        v.add(new DEROctetString(hash));
        v.add(new DEROctetString(cipherText));
        return new DERSequence(v).getEncoded("DER");
    }
}
