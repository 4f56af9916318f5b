/*
 * Stand-in for XdjaCrypto, the native (JNI) crypto SDK that 011's XdjaCryptoEx wraps and that
 * cannot be had. Same XALG_* calls, each returning 0 on success and a negative code on failure,
 * with the results written into the caller's objects and arrays. The work is done in Java on
 * bcprov: SM2 (curve sm2p256v1, ciphertext C1C3C2, default user id 1234567812345678), SM3, SM4,
 * SHA-1/SHA-256 and RSA (PKCS#1 v1.5). No native code.
 */
package com.ralvalor.alg;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;

public class XdjaCrypto {

    /** Result codes. */
    public static final int XALG_OK = 0;
    public static final int XALG_ERR = -1;
    public static final int XALG_ERR_PARAM = -2;
    public static final int XALG_ERR_KEY = -3;
    public static final int XALG_ERR_VERIFY = -4;
    public static final int XALG_ERR_UNSUPPORTED = -5;

    /** Digest algorithms (digestInit etc.). */
    public static final int XALG_SHA1 = 0;
    public static final int XALG_SHA256 = 1;
    public static final int XALG_SM3 = 2;

    /** Symmetric algorithms (encrypt/decrypt). */
    public static final int XALG_SM4_ECB = 1;
    public static final int XALG_SM4_CBC = 2;

    /** Paddings; X9.31 is not supported. */
    public static final int XALG_PADDING_NO = 0;
    public static final int XALG_PADDING_PKCS5 = 1;
    public static final int XALG_PADDING_PKCS7 = 2;
    public static final int XALG_PADDING_X931 = 3;

    private static final byte[] SM2_DEFAULT_ID = "1234567812345678".getBytes();
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(),
            SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Map<Long, Digest> DIGESTS = new ConcurrentHashMap<Long, Digest>();

    public String XALG_GetVersion() {
        return "1.0";
    }

    public int XALG_SM2InitLUT(byte[] data) {
        return XALG_OK;
    }

    public int XALG_SM2Init() {
        return XALG_OK;
    }

    public void XALG_SM2ThreadCleanup() {
    }

    // ---------------------------------------------------------------- SM2

    public int XALG_SM2Genkey(SM2PublicKey pub, SM2PrivateKey priv) {
        BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, SM2_DOMAIN.getN().subtract(BigInteger.ONE), RANDOM);
        priv.d = BigIntegers.asUnsignedByteArray(32, d);
        fill(pub, SM2_DOMAIN.getG().multiply(d).normalize());
        return XALG_OK;
    }

    public int XALG_SM2CalPublicKey(byte[] d, SM2PublicKey pub) {
        if (d == null || !validScalar(new BigInteger(1, d))) {
            return XALG_ERR_KEY;
        }
        fill(pub, SM2_DOMAIN.getG().multiply(new BigInteger(1, d)).normalize());
        return XALG_OK;
    }

    public int XALG_SM2CheckPublicKey(SM2PublicKey pub) {
        return toPoint(pub) == null ? XALG_ERR_KEY : XALG_OK;
    }

    public int XALG_SM2CheckPrivateKey(SM2PrivateKey priv) {
        return priv == null || priv.d == null || !validScalar(new BigInteger(1, priv.d)) ? XALG_ERR_KEY : XALG_OK;
    }

    public int XALG_SM2CheckKey(SM2PublicKey pub, SM2PrivateKey priv) {
        ECPoint point = toPoint(pub);
        if (point == null || XALG_SM2CheckPrivateKey(priv) != XALG_OK) {
            return XALG_ERR_KEY;
        }
        return SM2_DOMAIN.getG().multiply(new BigInteger(1, priv.d)).normalize().equals(point) ? XALG_OK : XALG_ERR_KEY;
    }

    public int XALG_SM2Encrypt(SM2PublicKey pub, byte[] in, int inLen, byte[] out, int[] outLen) {
        ECPoint point = toPoint(pub);
        if (point == null) {
            return XALG_ERR_KEY;
        }
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(point, SM2_DOMAIN), RANDOM));
            return copyOut(engine.processBlock(in, 0, inLen), out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    public int XALG_SM2Decrypt(SM2PrivateKey priv, byte[] in, int inLen, byte[] out, int[] outLen) {
        if (XALG_SM2CheckPrivateKey(priv) != XALG_OK) {
            return XALG_ERR_KEY;
        }
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, priv.d), SM2_DOMAIN));
            return copyOut(engine.processBlock(in, 0, inLen), out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    /** Signs with user id ids (the public key may be null: it is then computed from d). */
    public int XALG_SM2Sign(SM2PublicKey pub, SM2PrivateKey priv, byte[] ids, int idsLen, byte[] in, int inLen,
                            SM2Signature sig) {
        if (XALG_SM2CheckPrivateKey(priv) != XALG_OK) {
            return XALG_ERR_KEY;
        }
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(1, priv.d), SM2_DOMAIN);
            signer.init(true, new ParametersWithID(new ParametersWithRandom(key, RANDOM), userId(ids, idsLen)));
            signer.update(in, 0, inLen);
            byte[] rs = signer.generateSignature();
            sig.r = copy(rs, 0, 32);
            sig.s = copy(rs, 32, 32);
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    public int XALG_SM2Verify(SM2PublicKey pub, byte[] ids, int idsLen, byte[] in, int inLen, SM2Signature sig) {
        ECPoint point = toPoint(pub);
        if (point == null || sig == null || sig.r == null || sig.s == null) {
            return XALG_ERR_PARAM;
        }
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(false, new ParametersWithID(new ECPublicKeyParameters(point, SM2_DOMAIN), userId(ids, idsLen)));
        signer.update(in, 0, inLen);
        byte[] rs = new byte[64];
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, new BigInteger(1, sig.r)), 0, rs, 0, 32);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, new BigInteger(1, sig.s)), 0, rs, 32, 32);
        return signer.verifySignature(rs) ? XALG_OK : XALG_ERR_VERIFY;
    }

    // ---------------------------------------------------------------- digests

    public int XALG_SM3Init(long[] handle) {
        return XALG_DigestInit(handle, XALG_SM3);
    }

    public int XALG_SM3Update(long handle, byte[] in, int inLen) {
        return XALG_DigestUpdate(handle, XALG_SM3, in, inLen);
    }

    public int XALG_SM3Final(byte[] out, long handle) {
        return XALG_DigestFinal(handle, XALG_SM3, out, new int[1]);
    }

    public int XALG_DigestInit(long[] handle, int alg) {
        Digest digest;
        switch (alg) {
            case XALG_SHA1: digest = new SHA1Digest(); break;
            case XALG_SHA256: digest = new SHA256Digest(); break;
            case XALG_SM3: digest = new SM3Digest(); break;
            default: return XALG_ERR_UNSUPPORTED;
        }
        long h = HANDLES.getAndIncrement();
        DIGESTS.put(h, digest);
        handle[0] = h;
        return XALG_OK;
    }

    public int XALG_DigestUpdate(long handle, int alg, byte[] in, int inLen) {
        Digest digest = DIGESTS.get(handle);
        if (digest == null) {
            return XALG_ERR_PARAM;
        }
        digest.update(in, 0, inLen);
        return XALG_OK;
    }

    public int XALG_DigestFinal(long handle, int alg, byte[] out, int[] outLen) {
        Digest digest = DIGESTS.remove(handle);
        if (digest == null) {
            return XALG_ERR_PARAM;
        }
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return copyOut(hash, out, outLen);
    }

    // ---------------------------------------------------------------- SM4

    /** type 1 encrypts, anything else decrypts; no padding. */
    public int XALG_SM4Ecb(byte[] key, int type, int inLen, byte[] in, byte[] out) {
        return block(new SM4Engine(), key, null, type, XALG_PADDING_NO, in, inLen, out, new int[1]);
    }

    public int XALG_SM4Cbc(byte[] key, int type, int inLen, byte[] iv, byte[] in, byte[] out) {
        return block(new CBCBlockCipher(new SM4Engine()), key, iv, type, XALG_PADDING_NO, in, inLen, out, new int[1]);
    }

    public int XALG_SM4Ctr(byte[] key, int type, int inLen, byte[] iv, byte[] in, byte[] out) {
        try {
            BufferedBlockCipher cipher = new BufferedBlockCipher(new SICBlockCipher(new SM4Engine()));
            cipher.init(type == 1, new ParametersWithIV(new KeyParameter(key, 0, 16), iv, 0, 16));
            int n = cipher.processBytes(in, 0, inLen, out, 0);
            cipher.doFinal(out, n);
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    public int XALG_SM4PaddingEcb(byte[] key, int type, int paddingType, int inLen, byte[] in, byte[] out,
                                  int[] outLen) {
        return block(new SM4Engine(), key, null, type, paddingType, in, inLen, out, outLen);
    }

    public int XALG_SM4PaddingCbc(byte[] key, int type, int paddingType, int inLen, byte[] iv, byte[] in,
                                  byte[] out, int[] outLen) {
        return block(new CBCBlockCipher(new SM4Engine()), key, iv, type, paddingType, in, inLen, out, outLen);
    }

    public int XALG_Encrypt(int alg, byte[] key, int keyLen, int inLen, byte[] iv, byte[] in, byte[] out) {
        return XALG_PaddingEncrypt(alg, XALG_PADDING_NO, key, keyLen, inLen, iv, in, out, new int[1]);
    }

    public int XALG_Decrypt(int alg, byte[] key, int keyLen, int inLen, byte[] iv, byte[] in, byte[] out) {
        return XALG_PaddingDecrypt(alg, XALG_PADDING_NO, key, keyLen, inLen, iv, in, out, new int[1]);
    }

    public int XALG_PaddingEncrypt(int alg, int padding, byte[] key, int keyLen, int inLen, byte[] iv, byte[] in,
                                   byte[] out, int[] outLen) {
        return symmetric(alg, true, padding, key, keyLen, inLen, iv, in, out, outLen);
    }

    public int XALG_PaddingDecrypt(int alg, int padding, byte[] key, int keyLen, int inLen, byte[] iv, byte[] in,
                                   byte[] out, int[] outLen) {
        return symmetric(alg, false, padding, key, keyLen, inLen, iv, in, out, outLen);
    }

    // ---------------------------------------------------------------- RSA

    /** rsaType is the modulus length in bits. */
    public int XALG_RSAGenerateKeys(int rsaType, RSAPublicKey pub, RSAPrivateKey priv) {
        if (rsaType < 512 || rsaType > 4096) {
            return XALG_ERR_PARAM;
        }
        RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
        generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, rsaType, 100));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) pair.getPrivate();
        fill(priv, k);
        pub.m = priv.m;
        pub.e = priv.e;
        return XALG_OK;
    }

    public int XALG_RSAExtractPublicKey(RSAPrivateKey priv, RSAPublicKey pub) {
        if (priv == null || priv.m == null || priv.e == null) {
            return XALG_ERR_KEY;
        }
        pub.m = priv.m;
        pub.e = priv.e;
        return XALG_OK;
    }

    /** Raw RSA with the public key; the result is left-padded to the modulus length. */
    public int XALG_RSAPublicBlock(byte[] in, int inLen, RSAPublicKey pub, byte[] out, int[] outLen) {
        return raw(new RSAKeyParameters(false, big(pub.m), big(pub.e)), in, inLen, out, outLen);
    }

    /** Raw RSA with the private key; the result is left-padded to the modulus length. */
    public int XALG_RSAPrivateBlock(byte[] in, int inLen, RSAPrivateKey priv, byte[] out, int[] outLen) {
        return raw(toParams(priv), in, inLen, out, outLen);
    }

    /** PKCS#1 v1.5 signature with SHA-256. */
    public int XALG_RSASign(byte[] in, int inLen, RSAPrivateKey priv, byte[] out, int[] outLen) {
        try {
            RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
            signer.init(true, toParams(priv));
            signer.update(in, 0, inLen);
            return copyOut(signer.generateSignature(), out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    public int XALG_RSAVerify(byte[] sig, int sigLen, byte[] in, int inLen, RSAPublicKey pub) {
        try {
            RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
            signer.init(false, new RSAKeyParameters(false, big(pub.m), big(pub.e)));
            signer.update(in, 0, inLen);
            return signer.verifySignature(copy(sig, 0, sigLen)) ? XALG_OK : XALG_ERR_VERIFY;
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    public int XALG_RSAEncrypt(byte[] in, int inLen, RSAPublicKey pub, byte[] out, int[] outLen) {
        try {
            PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
            cipher.init(true, new ParametersWithRandom(new RSAKeyParameters(false, big(pub.m), big(pub.e)), RANDOM));
            return copyOut(cipher.processBlock(in, 0, inLen), out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    public int XALG_RSADecrypt(byte[] in, int inLen, RSAPrivateKey priv, byte[] out, int[] outLen) {
        try {
            PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
            cipher.init(false, toParams(priv));
            return copyOut(cipher.processBlock(in, 0, inLen), out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    // ---------------------------------------------------------------- conversions

    /** point: 04||x||y (65 bytes) or x||y (64 bytes). */
    public int XALG_ByteToSM2PublicKey(byte[] point, int len, SM2PublicKey pub) {
        if (point == null || (len != 65 && len != 64)) {
            return XALG_ERR_PARAM;
        }
        int off = len == 65 ? 1 : 0;
        pub.x = copy(point, off, 32);
        pub.y = copy(point, off + 32, 32);
        return XALG_SM2CheckPublicKey(pub);
    }

    public int XALG_SM2PublicKeyToByte(SM2PublicKey pub, byte[] out) {
        if (toPoint(pub) == null) {
            return XALG_ERR_KEY;
        }
        out[0] = 0x04;
        System.arraycopy(pad32(pub.x), 0, out, 1, 32);
        System.arraycopy(pad32(pub.y), 0, out, 33, 32);
        return XALG_OK;
    }

    public int XALG_ByteToSM2PrivateKey(byte[] d, SM2PrivateKey priv) {
        if (d == null || d.length != 32) {
            return XALG_ERR_PARAM;
        }
        priv.d = copy(d, 0, 32);
        return XALG_SM2CheckPrivateKey(priv);
    }

    public int XALG_SM2PrivateKeyToByte(SM2PrivateKey priv, byte[] out) {
        if (XALG_SM2CheckPrivateKey(priv) != XALG_OK) {
            return XALG_ERR_KEY;
        }
        System.arraycopy(pad32(priv.d), 0, out, 0, 32);
        return XALG_OK;
    }

    public int XALG_ByteToSM2Signature(byte[] rs, SM2Signature sig) {
        if (rs == null || rs.length != 64) {
            return XALG_ERR_PARAM;
        }
        sig.r = copy(rs, 0, 32);
        sig.s = copy(rs, 32, 32);
        return XALG_OK;
    }

    public int XALG_SM2SignatureToByte(SM2Signature sig, byte[] out) {
        System.arraycopy(pad32(sig.r), 0, out, 0, 32);
        System.arraycopy(pad32(sig.s), 0, out, 32, 32);
        return XALG_OK;
    }

    public int XALG_Asn1ToSM2Signature(byte[] asn1, int len, SM2Signature sig) {
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(copy(asn1, 0, len));
            sig.r = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue());
            sig.s = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR_PARAM;
        }
    }

    public int XALG_SM2SignatureToAsn1(SM2Signature sig, byte[] out, int[] outLen) {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(new BigInteger(1, sig.r)));
            v.add(new ASN1Integer(new BigInteger(1, sig.s)));
            return copyOut(new DERSequence(v).getEncoded("DER"), out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    /** PEM "PUBLIC KEY" (SubjectPublicKeyInfo, id-ecPublicKey with the sm2p256v1 curve). */
    public int XALG_PemToSM2PublicKey(String pem, SM2PublicKey pub) {
        try {
            SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(readPem(pem));
            ECPoint point = SM2_CURVE.getCurve().decodePoint(info.getPublicKeyData().getBytes()).normalize();
            fill(pub, point);
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR_PARAM;
        }
    }

    public int XALG_SM2PublicKeyToPem(SM2PublicKey pub, StringBuilder out) {
        ECPoint point = toPoint(pub);
        if (point == null) {
            return XALG_ERR_KEY;
        }
        try {
            SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(new AlgorithmIdentifier(
                    X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1), point.getEncoded(false));
            out.append(writePem("PUBLIC KEY", info.getEncoded()));
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    /** PEM "PRIVATE KEY" (PKCS#8 with an EC private key on sm2p256v1). */
    public int XALG_PemToSM2PrivateKey(String pem, SM2PrivateKey priv) {
        try {
            PrivateKeyInfo info = PrivateKeyInfo.getInstance(readPem(pem));
            priv.d = BigIntegers.asUnsignedByteArray(32, ECPrivateKey.getInstance(info.parsePrivateKey()).getKey());
            return XALG_SM2CheckPrivateKey(priv);
        } catch (Exception e) {
            return XALG_ERR_PARAM;
        }
    }

    public int XALG_SM2PrivateKeyToPem(SM2PrivateKey priv, StringBuilder out) {
        if (XALG_SM2CheckPrivateKey(priv) != XALG_OK) {
            return XALG_ERR_KEY;
        }
        try {
            PrivateKeyInfo info = new PrivateKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
                    GMObjectIdentifiers.sm2p256v1), new ECPrivateKey(256, new BigInteger(1, priv.d)));
            out.append(writePem("PRIVATE KEY", info.getEncoded()));
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    public int XALG_PemToRSAPublicKey(String pem, RSAPublicKey pub) {
        try {
            SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(readPem(pem));
            org.bouncycastle.asn1.pkcs.RSAPublicKey key = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(
                    info.parsePublicKey());
            pub.m = BigIntegers.asUnsignedByteArray(key.getModulus());
            pub.e = BigIntegers.asUnsignedByteArray(key.getPublicExponent());
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR_PARAM;
        }
    }

    public int XALG_PemToRSAPrivateKey(String pem, RSAPrivateKey priv) {
        try {
            PrivateKeyInfo info = PrivateKeyInfo.getInstance(readPem(pem));
            org.bouncycastle.asn1.pkcs.RSAPrivateKey k = org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance(
                    info.parsePrivateKey());
            fill(priv, new RSAPrivateCrtKeyParameters(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
                    k.getPrime1(), k.getPrime2(), k.getExponent1(), k.getExponent2(), k.getCoefficient()));
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR_PARAM;
        }
    }

    public int XALG_RSAPublicKeyToPem(RSAPublicKey pub, StringBuilder out) {
        try {
            SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(new AlgorithmIdentifier(
                    PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    new org.bouncycastle.asn1.pkcs.RSAPublicKey(big(pub.m), big(pub.e)));
            out.append(writePem("PUBLIC KEY", info.getEncoded()));
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR_KEY;
        }
    }

    public int XALG_RSAPrivateKeyToPem(RSAPrivateKey priv, StringBuilder out) {
        try {
            RSAPrivateCrtKeyParameters k = toParams(priv);
            PrivateKeyInfo info = new PrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption,
                    DERNull.INSTANCE), new org.bouncycastle.asn1.pkcs.RSAPrivateKey(k.getModulus(), k.getPublicExponent(), k.getExponent(),
                    k.getP(), k.getQ(), k.getDP(), k.getDQ(), k.getQInv()));
            out.append(writePem("PRIVATE KEY", info.getEncoded()));
            return XALG_OK;
        } catch (Exception e) {
            return XALG_ERR_KEY;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static int block(BlockCipher engine, byte[] key, byte[] iv, int type, int padding, byte[] in, int inLen,
                             byte[] out, int[] outLen) {
        if (key == null || key.length < 16) {
            return XALG_ERR_KEY;
        }
        if (padding == XALG_PADDING_X931 || padding < 0 || padding > XALG_PADDING_X931) {
            return XALG_ERR_UNSUPPORTED;
        }
        try {
            BufferedBlockCipher cipher = padding == XALG_PADDING_NO ? new BufferedBlockCipher(engine)
                    : new PaddedBufferedBlockCipher(engine, new PKCS7Padding());
            KeyParameter keyParam = new KeyParameter(key, 0, 16);
            cipher.init(type == 1, iv == null ? keyParam : new ParametersWithIV(keyParam, iv, 0, 16));
            byte[] buf = new byte[cipher.getOutputSize(inLen)];
            int n = cipher.processBytes(in, 0, inLen, buf, 0);
            n += cipher.doFinal(buf, n);
            return copyOut(copy(buf, 0, n), out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    private static int symmetric(int alg, boolean encrypt, int padding, byte[] key, int keyLen, int inLen, byte[] iv,
                                 byte[] in, byte[] out, int[] outLen) {
        if (keyLen != 16) {
            return XALG_ERR_KEY;
        }
        switch (alg) {
            case XALG_SM4_ECB:
                return block(new SM4Engine(), key, null, encrypt ? 1 : 0, padding, in, inLen, out, outLen);
            case XALG_SM4_CBC:
                return block(new CBCBlockCipher(new SM4Engine()), key, iv, encrypt ? 1 : 0, padding, in, inLen, out, outLen);
            default:
                return XALG_ERR_UNSUPPORTED;
        }
    }

    private static int raw(RSAKeyParameters key, byte[] in, int inLen, byte[] out, int[] outLen) {
        try {
            RSAEngine engine = new RSAEngine();
            engine.init(key.isPrivate(), key);
            byte[] result = engine.processBlock(in, 0, inLen);
            int size = (key.getModulus().bitLength() + 7) / 8;
            byte[] padded = new byte[size];
            System.arraycopy(result, 0, padded, size - result.length, result.length);
            return copyOut(padded, out, outLen);
        } catch (Exception e) {
            return XALG_ERR;
        }
    }

    private static int copyOut(byte[] result, byte[] out, int[] outLen) {
        if (out == null || result.length > out.length) {
            return XALG_ERR_PARAM;
        }
        System.arraycopy(result, 0, out, 0, result.length);
        if (outLen != null) {
            outLen[0] = result.length;
        }
        return XALG_OK;
    }

    private static void fill(SM2PublicKey pub, ECPoint point) {
        pub.x = BigIntegers.asUnsignedByteArray(32, point.getAffineXCoord().toBigInteger());
        pub.y = BigIntegers.asUnsignedByteArray(32, point.getAffineYCoord().toBigInteger());
    }

    private static void fill(RSAPrivateKey priv, RSAPrivateCrtKeyParameters k) {
        priv.m = BigIntegers.asUnsignedByteArray(k.getModulus());
        priv.e = BigIntegers.asUnsignedByteArray(k.getPublicExponent());
        priv.d = BigIntegers.asUnsignedByteArray(k.getExponent());
        priv.p = BigIntegers.asUnsignedByteArray(k.getP());
        priv.q = BigIntegers.asUnsignedByteArray(k.getQ());
        priv.dp = BigIntegers.asUnsignedByteArray(k.getDP());
        priv.dq = BigIntegers.asUnsignedByteArray(k.getDQ());
        priv.qinv = BigIntegers.asUnsignedByteArray(k.getQInv());
    }

    private static RSAPrivateCrtKeyParameters toParams(RSAPrivateKey k) {
        return new RSAPrivateCrtKeyParameters(big(k.m), big(k.e), big(k.d), big(k.p), big(k.q), big(k.dp),
                big(k.dq), big(k.qinv));
    }

    private static ECPoint toPoint(SM2PublicKey pub) {
        if (pub == null || pub.x == null || pub.y == null) {
            return null;
        }
        try {
            ECPoint point = SM2_CURVE.getCurve().createPoint(new BigInteger(1, pub.x), new BigInteger(1, pub.y));
            return point.isValid() && !point.isInfinity() ? point : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean validScalar(BigInteger d) {
        return d.signum() > 0 && d.compareTo(SM2_DOMAIN.getN()) < 0;
    }

    private static byte[] userId(byte[] ids, int idsLen) {
        return ids == null || idsLen <= 0 ? SM2_DEFAULT_ID : copy(ids, 0, idsLen);
    }

    private static BigInteger big(byte[] b) {
        return new BigInteger(1, b);
    }

    private static byte[] pad32(byte[] b) {
        return BigIntegers.asUnsignedByteArray(32, new BigInteger(1, b));
    }

    private static byte[] copy(byte[] src, int off, int len) {
        byte[] b = new byte[len];
        System.arraycopy(src, off, b, 0, len);
        return b;
    }

    private static byte[] readPem(String pem) throws Exception {
        PemReader reader = new PemReader(new StringReader(pem));
        try {
            return reader.readPemObject().getContent();
        } finally {
            reader.close();
        }
    }

    private static String writePem(String type, byte[] der) throws Exception {
        StringWriter sw = new StringWriter();
        PemWriter writer = new PemWriter(sw);
        writer.writeObject(new PemObject(type, der));
        writer.close();
        return sw.toString();
    }
}
