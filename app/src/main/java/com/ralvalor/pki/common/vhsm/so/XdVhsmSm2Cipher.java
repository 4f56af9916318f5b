/*
 * Wraps SM2 key generation, signing, verification, encryption and decryption around calls to
 * xdjaCryptoEx. It accepts raw SM2 key objects, JCA keys converted through Sm2AlgUtil, or Base64
 * strings. Signing paths end in a DER SEQUENCE of two INTEGERs (r, s), sometimes Base64-encoded.
 * Verification paths go the other way, parsing DER back into 32-byte r and s fields before the
 * library verify. Every sign and verify call supplies the same fixed user ID, and the static
 * initializer runs sm2Init when the class loads, before any static method here can run.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.SM2PrivateKey;
import com.ralvalor.alg.SM2PublicKey;
import com.ralvalor.alg.SM2Signature;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * All members are static, so the class is used without creating instances.
 */
public class XdVhsmSm2Cipher extends XdVhsmCipher {

    /**
     * The same user ID is passed to both sign and verify, so a signature only verifies here if the
     * signer used exactly these bytes; changing it makes earlier signatures fail to verify.
     */
    private static final byte[] SM2_KEY_USER_ID = Hex.decode("31323334353637383132333435363738");

    static {
        // Runs once on class load, so SM2 setup happens before any generate, sign, verify or crypt
        // call below.
        xdjaCryptoEx.sm2Init();
    }

    public static boolean generateSm2Keys(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey) {
        boolean flag = xdjaCryptoEx.sm2Genkey(sm2PublicKey, sm2PrivateKey);
        if (!flag) {
            // A failed first generation is retried once with the same objects; a second failure is
            // returned as false.
            flag = xdjaCryptoEx.sm2Genkey(sm2PublicKey, sm2PrivateKey);
        }
        return flag;
    }

    public static KeyPair generateSm2Keys() {
        final SM2PrivateKey sm2PrivateKey = new SM2PrivateKey();
        final SM2PublicKey sm2PublicKey = new SM2PublicKey();
        boolean flag = generateSm2Keys(sm2PublicKey, sm2PrivateKey);
        if (flag) {
            try {
                // The raw x, y and d values filled in by the generator are converted into JCA key
                // objects.
                return new KeyPair(Sm2AlgUtil.convertSM2PublicKey(sm2PublicKey.x, sm2PublicKey.y),
                        Sm2AlgUtil.convertSM2PrivateKey(sm2PrivateKey.d));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached both when generation fails twice and when conversion throws, so callers never
        // receive a null pair.
        throw new RuntimeOperatorException("vhsm so generate sm2 key faild");
    }

    /**
     * sm2签名
     * @param sm2PublicKey public key
     * @param sm2PrivateKey private key
     * @param ids userId
     * @param data data
     * @return signature
     */
    private static SM2Signature sm2Sign(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey, byte[] ids, byte[] data) {
        // ids and data must be non-null because their lengths are read here; the public key may be
        // null, which the private-key-only overloads rely on.
        return xdjaCryptoEx.sm2Sign(sm2PublicKey, sm2PrivateKey, ids, ids.length, data, data.length);
    }

    public static SM2Signature sm2Sign(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey, byte[] data) {
        return sm2Sign(sm2PublicKey, sm2PrivateKey, SM2_KEY_USER_ID, data);
    }

    public static byte[] sm2SignByVHsm(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey, byte[] data)
            throws IOException {
        SM2Signature signature = null;
        // A null public key routes to the private-key-only path, which also passes null as the
        // public key to the signer.
        if (null == sm2PublicKey) {
            signature = sm2Sign(sm2PrivateKey, data);
        } else {
            signature = sm2Sign(sm2PublicKey, sm2PrivateKey, data);
        }
        // r and s are read as unsigned magnitudes and returned as one DER SEQUENCE.
        return derEncode(signature.r, signature.s);
    }

    public static String sm2SignByVHsm(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey, String base64Data)
            throws IOException {
        // Routes the same way as the byte[] overload, but the input arrives Base64-encoded and the
        // DER signature is returned Base64-encoded.
        byte[] data = Base64.decode(base64Data);
        SM2Signature signature = null;
        if (null == sm2PublicKey) {
            signature = sm2Sign(sm2PrivateKey, data);
        } else {
            signature = sm2Sign(sm2PublicKey, sm2PrivateKey, data);
        }
        return convertSm2SignatureToString(signature);
    }

    /**
     * sm2签名
     * @param sm2PrivateKey private key
     * @param data data
     * @return signature
     */
    public static SM2Signature sm2Sign(SM2PrivateKey sm2PrivateKey, byte[] data) {
        return sm2Sign(null, sm2PrivateKey, SM2_KEY_USER_ID, data);
    }

    public static SM2Signature sm2Sign(PrivateKey privateKey, byte[] data) {
        // The JCA key is converted to the raw SM2 form, and no public key is supplied to the
        // signer.
        SM2PrivateKey sm2PrivateKey = Sm2AlgUtil.getSm2PrivateKey(privateKey);
        return sm2Sign(null, sm2PrivateKey, SM2_KEY_USER_ID, data);
    }

    public static byte[] sm2SignAndReturnByte(PrivateKey privateKey, byte[] data) throws IOException {
        SM2Signature signature = sm2Sign(privateKey, data);
        return derEncode(signature.r, signature.s);
    }

    public static String sm2Sign(PrivateKey privateKey, String base64Data) {
        SM2Signature signature = sm2Sign(privateKey, Base64.decode(base64Data));
        try {
            return convertSm2SignatureToString(signature);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from DER encoding is rethrown unchecked, so this overload declares no
            // checked exception.
            throw new RuntimeOperatorException("sm2 sign faild:" + e.getMessage());
        }
    }

    /**
     * sm2签名  返回der编码签名的base64字符串
     * @param sm2PrivateKey private key
     * @param data base64 data
     * @return signature
     */
    public static String sm2Sign(SM2PrivateKey sm2PrivateKey, String data) {
        SM2Signature signature = sm2Sign(sm2PrivateKey, Base64.decode(data));
        try {
            return convertSm2SignatureToString(signature);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeOperatorException("sm2 sign faild:" + e.getMessage());
        }
    }

    /**
     * sm2签名验证
     * @param data data
     * @param signature signature
     * @param sm2PublicKey public key
     * @return verify result
     */
    public static boolean sm2VerifySign(byte[] data, SM2Signature signature, SM2PublicKey sm2PublicKey) {
        // A null signature counts as a failed check. buildSm2Signature returns null for DER with
        // the wrong element count or non-canonical bytes, so such input ends here as false rather
        // than as an exception.
        if (signature == null) {
            return false;
        }
        return xdjaCryptoEx.sm2Verify(sm2PublicKey, SM2_KEY_USER_ID, SM2_KEY_USER_ID.length, data, data.length, signature);
    }

    /**
     * sm2签名验证
     * @param sign signature
     * @param data data
     * @param sm2PublicKey public key
     * @return verify result
     */
    public static boolean sm2VerifySign(byte[] sign, byte[] data, SM2PublicKey sm2PublicKey) {
        SM2Signature signature = null;
        try {
            signature = buildSm2Signature(sign);
        } catch (IOException e) {
            e.printStackTrace();
            // Bytes that do not parse as ASN.1 throw instead of returning false, unlike the null
            // cases handled by the three-argument verify.
            throw new RuntimeOperatorException("sign message format error: " + e.getMessage());
        }
        return sm2VerifySign(data, signature, sm2PublicKey);
    }


    public static boolean sm2VerifySign(byte[] sign, byte[] data, PublicKey publicKey) {
        SM2PublicKey sm2PublicKey = Sm2AlgUtil.getSm2PublicKey(publicKey);
        return sm2VerifySign(sign, data, sm2PublicKey);
    }


    public static boolean sm2VerifySign(String base64Sign, String base64Data, PublicKey publicKey) {
        SM2PublicKey sm2PublicKey = Sm2AlgUtil.getSm2PublicKey(publicKey);
        // Unlike the SM2PublicKey String overload, this one declares no IOException, because parse
        // errors are wrapped by the byte[] overload it calls.
        return sm2VerifySign(Base64.decode(base64Sign), Base64.decode(base64Data), sm2PublicKey);
    }

    /**
     * sm2签名验证, 验证der编码的签名
     * @param base64Sign signature
     * @param base64Data data
     * @param sm2PublicKey public key
     * @return verify result
     */
    public static boolean sm2VerifySign(String base64Sign, String base64Data, SM2PublicKey sm2PublicKey)
            throws IOException {
        byte[] data = Base64.decode(base64Data);
        // Here a parse failure propagates to the caller as a checked IOException.
        SM2Signature signature = buildSm2Signature(Base64.decode(base64Sign));
        return sm2VerifySign(data, signature, sm2PublicKey);
    }

    /**
     * sm2公钥加密
     * @param data data
     * @param publicKey public key
     * @return enc data
     */
    public static byte[] sm2Encrypt(byte[] data, SM2PublicKey publicKey) {
        // The ciphertext layout is whatever xdjaCryptoEx returns; the String overload only
        // Base64-wraps it.
        return xdjaCryptoEx.sm2Encrypt(publicKey, data, data.length);
    }

    /**
     * sm2公钥加密
     * @param data data
     * @param publicKey public key
     * @return enc data
     */
    public static byte[] sm2Encrypt(byte[] data, PublicKey publicKey) {
        SM2PublicKey sm2PublicKey = Sm2AlgUtil.getSm2PublicKey(publicKey);
        return sm2Encrypt(data, sm2PublicKey);
    }

    /**
     * sm2公钥加密
     * @param base64Data data
     * @param publicKey public key
     * @return enc data base64 string
     */
    public static String sm2Encrypt(String base64Data, PublicKey publicKey) {
        SM2PublicKey sm2PublicKey = Sm2AlgUtil.getSm2PublicKey(publicKey);
        byte[] data = Base64.decode(base64Data);
        byte[] encData = sm2Encrypt(data, sm2PublicKey);
        return Base64.toBase64String(encData);
    }

    /**
     * sm2私钥解密
     * @param data enc data
     * @param privateKey private key
     * @return  data
     */
    public static byte[] sm2Decrypt(byte[] data, SM2PrivateKey privateKey) {
        return xdjaCryptoEx.sm2Decrypt(privateKey, data, data.length);
    }

    /**
     * 由der编码的签名构建原始签名格式
     * @param sign der encoded signature
     * @return signature
     * @throws IOException
     */
    public static SM2Signature buildSm2Signature(byte[] sign) throws IOException {
        BigInteger[] bigs = derDecode(sign);
        if (bigs == null) {
            return null;
        }
        SM2Signature signature = new SM2Signature();
        // Each value is left-padded to exactly 32 bytes, so a 31-byte r gains one leading zero
        // byte; a value wider than 32 bytes makes BigIntegers throw.
        signature.r = BigIntegers.asUnsignedByteArray(32, bigs[0]);
        signature.s = BigIntegers.asUnsignedByteArray(32, bigs[1]);
        return signature;
    }

    /**
     * 将签名通过derencode转化为base64字符串
     * @param signature signature
     * @return base64 der encoded signature
     * @throws IOException
     */
    public static String convertSm2SignatureToString(SM2Signature signature) throws IOException {
        byte[] signBytes = derEncode(signature.r, signature.s);
        return Base64.toBase64String(signBytes);
    }

    /**
     * sm2私钥解密
     * @param data enc data
     * @param privateKey private key
     * @return  data
     */
    public static byte[] sm2Decrypt(byte[] data, PrivateKey privateKey) {
        SM2PrivateKey sm2PrivateKey = Sm2AlgUtil.getSm2PrivateKey(privateKey);
        return sm2Decrypt(data, sm2PrivateKey);
    }

    /**
     * sm2私钥解密
     * @param base64EncData base64 enc data
     * @param privateKey private key
     * @return  base64 data
     */
    public static String sm2Decrypt(String base64EncData, PrivateKey privateKey) {
        SM2PrivateKey sm2PrivateKey = Sm2AlgUtil.getSm2PrivateKey(privateKey);
        byte[] encData = Base64.decode(base64EncData);
        byte[] data = sm2Decrypt(encData, sm2PrivateKey);
        // The plaintext is returned Base64-encoded, mirroring the Base64 input.
        return Base64.toBase64String(data);
    }

    /**
     * der编码rs
     * @param r R
     * @param s S
     * @return der encode
     * @throws IOException
     */
    protected static byte[] derEncode(byte[] r, byte[] s) throws IOException {
        // Bytes are taken as positive magnitudes, so r = {0x80} becomes 128 and is encoded as
        // INTEGER 02 02 00 80 rather than as a negative number.
        return derEncode(BigIntegers.fromUnsignedByteArray(r), BigIntegers.fromUnsignedByteArray(s));
    }

    /**
     * der编码签名
     * @param r R
     * @param s S
     * @return der encode
     * @throws IOException
     */
    protected static byte[] derEncode(BigInteger r, BigInteger s) throws IOException {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(r));
        v.add(new ASN1Integer(s));
        // Forces DER output, giving the minimal length and integer encodings that derDecode
        // compares against.
        return new DERSequence(v).getEncoded("DER");
    }

    /**
     * 将der编码的签名进行解码
     * @param sign signature value
     * @return r和s的BigInteger
     * @throws IOException
     */
    protected static BigInteger[] derDecode(byte[] sign) throws IOException {
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(sign));
        // Any sequence other than exactly r followed by s is rejected with null.
        if (seq.size() != 2) {
            return null;
        }
        BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
        // Re-encoding and comparing byte for byte rejects input that parses but differs from the
        // canonical DER encoding of the same r and s. The comparison time does not depend on where
        // the bytes differ.
        byte[] encoded = derEncode(r, s);
        if (!Arrays.constantTimeAreEqual(encoded, sign)) {
            return null;
        }
        return new BigInteger[]{r, s};
    }
}
