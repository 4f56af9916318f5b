/*
 * Stand-in for the toolkit's hardware crypto device: the native library SessionDll that 006's
 * JHARDLib (JCrypto device JSJY05B_LIB) loads, and the device behind it. stubs/native/SessionDll.c
 * gives JHARDLib's native methods and forwards each one to the static method of the same name
 * here. The device holds key pairs at labelled positions (written by updateKeyPair, found by
 * findKeyPair) and keys by id, certificate objects by key id and open multi-part operations by
 * session number; it computes in software on bcprov 1.70 and answers in the java.util.Properties
 * text JHARDLib reads ("Error=0" plus hex fields) or with the device's error code. It has no
 * master key and no MRTD data, and no SSF33, SCB2 (SM1), ECDSA or DSA.
 */
package com.ralvalor.stub.sessiondll;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.GenericSigner;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

public final class SessionDll {

    // device error codes
    private static final int OK = 0;
    private static final int FUNCTION_FAILED = 6;
    private static final int DATA_LEN_RANGE = 33;
    private static final int ENCRYPTED_DATA_INVALID = 64;
    private static final int FUNCTION_NOT_SUPPORTED = 84;
    private static final int KEY_HANDLE_INVALID = 96;
    private static final int KEY_SIZE_RANGE = 98;
    private static final int MECHANISM_PARAM_INVALID = 113;
    private static final int SESSION_HANDLE_INVALID = 179;
    private static final int SIGNATURE_INVALID = 192;
    private static final int CRYPTOKI_NOT_INITIALIZED = 400;
    private static final int CUSTOM_LENGTH_INVALID = 5121;
    private static final int KEYTYPE_INVALID = 5122;
    private static final int MECHANISM_INVALID = 5124;
    private static final int GETUNEXPORTPUBLICKEY_FAIL = 5377;
    private static final int GETUNEXPORTPRIVATEKEY_FAIL = 5378;
    private static final int GETMASTERKEY_FAIL = 5379;
    private static final int GETCERT_FAIL = 5384;

    // key types
    private static final int SYMMETRY = 145;
    private static final int RSA_PUBLIC = 1;
    private static final int RSA_PRIVATE = 2;
    private static final int RSA_PUBLIC_ID = 16;
    private static final int RSA_PRIVATE_ID = 32;
    private static final int SM2_PUBLIC = -2147483392;
    private static final int SM2_PRIVATE = -2147483391;
    private static final int SM2_PUBLIC_ID = -2147483390;
    private static final int SM2_PRIVATE_ID = -2147483389;

    // mechanisms
    private static final long RSA = 0x0;
    private static final long RSA_PKCS = 0x1;
    private static final long RSA_RAW = -2130706431L;
    private static final long MD5_RSA = 0x5;
    private static final long SHA1_RSA = 0x6;
    private static final long SHA224_RSA = 0x46;
    private static final long SHA256_RSA = 0x40;
    private static final long SHA384_RSA = 0x41;
    private static final long SHA512_RSA = 0x42;
    private static final long DES_KEY = 0x120;
    private static final long DES_ECB = 0x121;
    private static final long DES_CBC = 0x122;
    private static final long DES3_KEY = 0x131;
    private static final long DES3_ECB = 0x132;
    private static final long DES3_CBC = 0x133;
    private static final long AES_KEY = 0x1080;
    private static final long AES_ECB = 0x1081;
    private static final long AES_CBC = 0x1082;
    private static final long RC2_KEY = 0x100;
    private static final long RC4_KEY = 0x110;
    private static final long MD2 = 0x200;
    private static final long MD5 = 0x210;
    private static final long SHA1 = 0x220;
    private static final long SHA224 = 0x255;
    private static final long SHA256 = 0x250;
    private static final long SHA384 = 0x260;
    private static final long SHA512 = 0x270;
    private static final long SM2 = -2147450879L;
    private static final long SM3_SM2 = -2147450624L;
    private static final long SM2_RAW = -2147450368L;
    private static final long SM3 = -2147483643L;
    private static final long SM4_KEY = -2147483385L;
    private static final long SM4_ECB = -2147483384L;
    private static final long SM4_CBC = -2147483383L;

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(),
            SM2_CURVE.getG(), SM2_CURVE.getN());

    private static final SecureRandom RANDOM = new SecureRandom();

    /** configuration tags opened by p11Initialize */
    private static final Set<String> TAGS = new HashSet<String>();
    /** key position (label followed by the position number) -> key id */
    private static final Map<String, Long> POSITIONS = new HashMap<String, Long>();
    private static final Map<Long, AsymmetricKeyParameter> KEYS = new HashMap<Long, AsymmetricKeyParameter>();
    /** key id -> { dn, certificate } */
    private static final Map<String, byte[][]> CERTS = new HashMap<String, byte[][]>();
    /** open multi-part operations: a Signer, a Digest or a Crypt */
    private static final Map<Long, Object> SESSIONS = new HashMap<Long, Object>();
    private static long nextId = 1;

    private SessionDll() {
    }

    /** A device error code. */
    private static final class DeviceError extends Exception {
        private final int code;

        DeviceError(int code) {
            super(Integer.toString(code));
            this.code = code;
        }
    }

    /** One encryption or decryption: the data in, the data out. */
    private interface Crypt {
        byte[] process(byte[] data) throws Exception;
    }

    public static synchronized byte[] getVersion() {
        return answer("Version", "SessionDll stand-in 1.0");
    }

    public static synchronized int p11Initialize(byte[] libPath, byte[] tagBytes, int slot) {
        TAGS.add(new String(tagBytes, StandardCharsets.UTF_8));
        return OK;
    }

    public static synchronized int p11Finalize(byte[] tagBytes) {
        return TAGS.remove(tag(tagBytes)) ? OK : CRYPTOKI_NOT_INITIALIZED;
    }

    public static synchronized byte[] generateKey(long mechType, int keyLength, byte[] tagBytes) {
        try {
            check(tagBytes);
            return answer("lType", Integer.toString(SYMMETRY), "pKey", hex(newKey(mechType, keyLength)));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] generateKeyPair(long mechType, int keyLength, byte[] tagBytes) {
        try {
            check(tagBytes);
            if (mechType == RSA) {
                if (keyLength < 512 || keyLength > 4096) {
                    throw new DeviceError(KEY_SIZE_RANGE);
                }
                RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
                gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, keyLength, 80));
                AsymmetricCipherKeyPair kp = gen.generateKeyPair();
                RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) kp.getPrivate();
                List<String> out = new ArrayList<String>(Arrays.asList(rsaPublicFields((RSAKeyParameters) kp.getPublic())));
                out.addAll(Arrays.asList("priType", Integer.toString(RSA_PRIVATE),
                        "Modulus", hex(k.getModulus()), "PublicExponent", hex(k.getPublicExponent()),
                        "PrivateExponent", hex(k.getExponent()), "Prime1", hex(k.getP()),
                        "Prime2", hex(k.getQ()), "Exponent1", hex(k.getDP()),
                        "Exponent2", hex(k.getDQ()), "Coefficient", hex(k.getQInv())));
                return answer(out.toArray(new String[0]));
            } else if (mechType == SM2) {
                ECKeyPairGenerator gen = new ECKeyPairGenerator();
                gen.init(new ECKeyGenerationParameters(SM2_DOMAIN, RANDOM));
                AsymmetricCipherKeyPair kp = gen.generateKeyPair();
                List<String> out = new ArrayList<String>(Arrays.asList(
                        sm2PublicFields((ECPublicKeyParameters) kp.getPublic())));
                out.addAll(Arrays.asList("priType", Integer.toString(SM2_PRIVATE), "pri_ecValue",
                        hex(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) kp.getPrivate()).getD()))));
                return answer(out.toArray(new String[0]));
            }
            throw new DeviceError(MECHANISM_INVALID);
        } catch (Exception e) {
            return failure(e);
        }
    }

    /** The pair held at a position: the public key in clear, the private key by id. */
    public static synchronized byte[] findKeyPair(long mechType, int keyType, byte[] pubKeyValue,
            byte[] priKeyValue, byte[] tagBytes) {
        try {
            check(tagBytes);
            Long pubId = POSITIONS.get(new String(pubKeyValue, StandardCharsets.UTF_8));
            Long priId = POSITIONS.get(new String(priKeyValue, StandardCharsets.UTF_8));
            if (pubId == null) {
                throw new DeviceError(GETUNEXPORTPUBLICKEY_FAIL);
            }
            if (priId == null) {
                throw new DeviceError(GETUNEXPORTPRIVATEKEY_FAIL);
            }
            AsymmetricKeyParameter pub = KEYS.get(pubId);
            if (mechType == RSA && pub instanceof RSAKeyParameters) {
                List<String> out = new ArrayList<String>(Arrays.asList(rsaPublicFields((RSAKeyParameters) pub)));
                out.addAll(Arrays.asList("priType", Integer.toString(RSA_PRIVATE_ID), "priKeyID", priId.toString()));
                return answer(out.toArray(new String[0]));
            } else if (mechType == SM2 && pub instanceof ECPublicKeyParameters) {
                List<String> out = new ArrayList<String>(Arrays.asList(sm2PublicFields((ECPublicKeyParameters) pub)));
                out.addAll(Arrays.asList("priType", Integer.toString(SM2_PRIVATE_ID), "PriKeyID", priId.toString()));
                return answer(out.toArray(new String[0]));
            }
            throw new DeviceError(KEYTYPE_INVALID);
        } catch (Exception e) {
            return failure(e);
        }
    }

    /** Writes a pair (custom key format) at a position; the labels get the position number appended. */
    public static synchronized byte[] updateKeyPair(long mechType, byte[] pubKeyData, byte[] prvKeyData,
            int hardPos, byte[] pubLabel, byte[] prvLabel, byte[] id, byte[] tagBytes) {
        try {
            check(tagBytes);
            AsymmetricKeyParameter pub;
            AsymmetricKeyParameter prv;
            if (mechType == RSA) {
                pub = key(RSA_PUBLIC, pubKeyData);
                prv = key(RSA_PRIVATE, prvKeyData);
            } else if (mechType == SM2) {
                pub = key(SM2_PUBLIC, pubKeyData);
                prv = key(SM2_PRIVATE, prvKeyData);
            } else {
                throw new DeviceError(MECHANISM_INVALID);
            }
            destroy(new String(pubLabel, StandardCharsets.UTF_8) + hardPos,
                    new String(prvLabel, StandardCharsets.UTF_8) + hardPos);
            hold(new String(pubLabel, StandardCharsets.UTF_8) + hardPos, pub);
            hold(new String(prvLabel, StandardCharsets.UTF_8) + hardPos, prv);
            return answer();
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] updateKeyPair(byte[] pubKeyData, byte[] prvKeyData, long mechType,
            long sysMech, byte[] pubLabel, byte[] prvLabel, byte[] id) {
        return error(FUNCTION_NOT_SUPPORTED);
    }

    public static synchronized int DestroyKeyPair(long mechType, int keyType, byte[] pubKeyValue,
            byte[] priKeyValue, byte[] tagBytes) {
        if (!TAGS.contains(tag(tagBytes))) {
            return CRYPTOKI_NOT_INITIALIZED;
        }
        return destroy(new String(pubKeyValue, StandardCharsets.UTF_8),
                new String(priKeyValue, StandardCharsets.UTF_8)) ? OK : GETUNEXPORTPUBLICKEY_FAIL;
    }

    public static synchronized byte[] sign(long mechType, int keyType, byte[] key, byte[] sourceData,
            byte[] tagBytes) {
        try {
            check(tagBytes);
            Signer signer = signer(mechType, true, key(keyType, key));
            signer.update(sourceData, 0, sourceData.length);
            return answer("SignData", hex(signer.generateSignature()));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] verifySign(long mechType, int keyType, byte[] key, byte[] sourceData,
            byte[] signData, byte[] tagBytes) {
        try {
            check(tagBytes);
            Signer signer = signer(mechType, false, key(keyType, key));
            signer.update(sourceData, 0, sourceData.length);
            return signer.verifySignature(signData) ? answer() : error(SIGNATURE_INVALID);
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] encrypt(long mechType, int keyType, byte[] key, byte[] sourceData,
            byte[] iv, byte[] tagBytes) {
        try {
            check(tagBytes);
            return answer("EncData", hex(crypt(mechType, true, keyType, key, iv).process(sourceData)));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] decrypt(long mechType, int keyType, byte[] key, byte[] encryptedData,
            byte[] iv, byte[] tagBytes) {
        try {
            check(tagBytes);
            return answer("DecData", hex(crypt(mechType, false, keyType, key, iv).process(encryptedData)));
        } catch (Exception e) {
            return failure(e);
        }
    }

    /** Encrypts the data under a symmetric key (a new one if none is given) and that key under the public key. */
    public static synchronized byte[] wrapKeyEnc(byte[] pubKey, byte[] sysKey, long pubEncMech, long sysEncMech,
            byte[] data, byte[] iv, byte[] tagBytes) {
        try {
            check(tagBytes);
            int pubType;
            if (pubEncMech == RSA_PKCS) {
                pubType = RSA_PUBLIC;
            } else if (pubEncMech == SM2_RAW) {
                pubType = SM2_PUBLIC;
            } else {
                throw new DeviceError(MECHANISM_INVALID);
            }
            if (sysKey == null) {
                sysKey = newKey(keyMechanism(sysEncMech), 0);
            }
            byte[] enc = crypt(sysEncMech, true, SYMMETRY, sysKey, iv).process(data);
            byte[] wrapped = crypt(pubEncMech, true, pubType, pubKey, null).process(sysKey);
            return answer("EncData", hex(enc), "WrapedSysKey", hex(wrapped));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] masterEncrypt(long masterKeyEnc, int masterKeyType, byte[] masterKeyValue,
            byte[] sourceData, byte[] iv, byte[] tagBytes) {
        return error(GETMASTERKEY_FAIL);
    }

    public static synchronized byte[] masterDecrypt(long masterKeyEnc, int masterKeyType, byte[] masterKeyValue,
            byte[] encryptedData, byte[] iv, byte[] tagBytes) {
        return error(GETMASTERKEY_FAIL);
    }

    public static synchronized byte[] importCert(byte[] dn, byte[] certData, byte[] keyId, byte[] tagBytes) {
        try {
            check(tagBytes);
            CERTS.put(new String(keyId, StandardCharsets.UTF_8), new byte[][] { dn, certData });
            return answer();
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] getCert(byte[] keyId, byte[] tagBytes) {
        try {
            check(tagBytes);
            byte[][] cert = CERTS.get(new String(keyId, StandardCharsets.UTF_8));
            if (cert == null) {
                throw new DeviceError(GETCERT_FAIL);
            }
            return answer("certObject", hex(cert[1]));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] destroyCert(byte[] dn, byte[] keyId, byte[] tagBytes) {
        try {
            check(tagBytes);
            String id = new String(keyId, StandardCharsets.UTF_8);
            byte[][] cert = CERTS.get(id);
            if (cert == null || !Arrays.equals(cert[0], dn)) {
                throw new DeviceError(GETCERT_FAIL);
            }
            CERTS.remove(id);
            return answer();
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] destroyCerts(byte[] keyId, byte[] tagBytes) {
        try {
            check(tagBytes);
            if (CERTS.remove(new String(keyId, StandardCharsets.UTF_8)) == null) {
                throw new DeviceError(GETCERT_FAIL);
            }
            return answer();
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] digest(long mechType, byte[] sourceData, byte[] tagBytes) {
        try {
            check(tagBytes);
            Digest d = digest(mechType);
            d.update(sourceData, 0, sourceData.length);
            byte[] out = new byte[d.getDigestSize()];
            d.doFinal(out, 0);
            return answer("DigestData", hex(out));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] generateRandom(int length, byte[] tagBytes) {
        try {
            check(tagBytes);
            byte[] out = new byte[length];
            RANDOM.nextBytes(out);
            return answer("RandomData", hex(out));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] encryptInit(long mechType, int keyType, byte[] key, byte[] iv,
            byte[] tagBytes) {
        try {
            check(tagBytes);
            return open(crypt(mechType, true, keyType, key, iv));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] encryptUpdate(long hSess, byte[] sourceData, byte[] tagBytes) {
        try {
            check(tagBytes);
            return answer("EncData", hex(session(hSess, Crypt.class).process(sourceData)));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] encryptFinal(long hSess, byte[] tagBytes) {
        return cryptFinal(hSess, tagBytes, "EncData");
    }

    public static synchronized byte[] decryptInit(long mechType, int keyType, byte[] key, byte[] iv,
            byte[] tagBytes) {
        try {
            check(tagBytes);
            return open(crypt(mechType, false, keyType, key, iv));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] decryptUpdate(long hSess, byte[] sourceData, byte[] tagBytes) {
        try {
            check(tagBytes);
            return answer("DecData", hex(session(hSess, Crypt.class).process(sourceData)));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] decryptFinal(long hSess, byte[] tagBytes) {
        return cryptFinal(hSess, tagBytes, "DecData");
    }

    public static synchronized byte[] SignInit(long mechType, int keyType, byte[] key, byte[] reserved,
            byte[] tagBytes) {
        try {
            check(tagBytes);
            return open(signer(mechType, true, key(keyType, key)));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized int SignUpdate(long hSess, byte[] sourceData, byte[] tagBytes) {
        try {
            check(tagBytes);
            session(hSess, Signer.class).update(sourceData, 0, sourceData.length);
            return OK;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static synchronized byte[] SignFinal(long hSess, byte[] tagBytes) {
        try {
            check(tagBytes);
            Signer signer = session(hSess, Signer.class);
            SESSIONS.remove(hSess);
            return answer("SignData", hex(signer.generateSignature()));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized byte[] VerifyInit(long mechType, int keyType, byte[] key, byte[] reserved,
            byte[] tagBytes) {
        try {
            check(tagBytes);
            return open(signer(mechType, false, key(keyType, key)));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized int VerifyUpdate(long hSess, byte[] sourceData, byte[] tagBytes) {
        return SignUpdate(hSess, sourceData, tagBytes);
    }

    public static synchronized int VerifyFinal(long hSess, byte[] signData, byte[] tagBytes) {
        try {
            check(tagBytes);
            Signer signer = session(hSess, Signer.class);
            SESSIONS.remove(hSess);
            return signer.verifySignature(signData) ? OK : SIGNATURE_INVALID;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static synchronized byte[] DigestInit(long mechType, byte[] reserved, byte[] tagBytes) {
        try {
            check(tagBytes);
            return open(digest(mechType));
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static synchronized int DigestUpdate(long hSess, byte[] sourceData, byte[] tagBytes) {
        try {
            check(tagBytes);
            session(hSess, Digest.class).update(sourceData, 0, sourceData.length);
            return OK;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static synchronized byte[] DigestFinal(long hSess, byte[] tagBytes) {
        try {
            check(tagBytes);
            Digest d = session(hSess, Digest.class);
            SESSIONS.remove(hSess);
            byte[] out = new byte[d.getDigestSize()];
            d.doFinal(out, 0);
            return answer("DigestData", hex(out));
        } catch (Exception e) {
            return failure(e);
        }
    }

    /** With no file name, the version of the library (getSessVersion); the device holds no MRTD data. */
    public static synchronized byte[] getMRTDVision(byte[] fileName, byte[] tagBytes) {
        if (fileName == null) {
            return answer("version", "SessionDll stand-in 1.0");
        }
        return error(FUNCTION_NOT_SUPPORTED);
    }

    private static byte[] cryptFinal(long hSess, byte[] tagBytes, String field) {
        try {
            check(tagBytes);
            session(hSess, Crypt.class);
            SESSIONS.remove(hSess);
            return answer(field, "");
        } catch (Exception e) {
            return failure(e);
        }
    }

    private static String tag(byte[] tagBytes) {
        return tagBytes == null ? null : new String(tagBytes, StandardCharsets.UTF_8);
    }

    private static void check(byte[] tagBytes) throws DeviceError {
        if (!TAGS.contains(tag(tagBytes))) {
            throw new DeviceError(CRYPTOKI_NOT_INITIALIZED);
        }
    }

    private static byte[] open(Object operation) {
        long h = nextId++;
        SESSIONS.put(h, operation);
        return answer("SessInfo", Long.toString(h));
    }

    private static <T> T session(long hSess, Class<T> type) throws DeviceError {
        Object op = SESSIONS.get(hSess);
        if (!type.isInstance(op)) {
            throw new DeviceError(SESSION_HANDLE_INVALID);
        }
        return type.cast(op);
    }

    private static void hold(String position, AsymmetricKeyParameter key) {
        long id = nextId++;
        KEYS.put(id, key);
        POSITIONS.put(position, id);
    }

    private static boolean destroy(String pubPosition, String priPosition) {
        Long pub = POSITIONS.remove(pubPosition);
        Long pri = POSITIONS.remove(priPosition);
        KEYS.remove(pub);
        KEYS.remove(pri);
        return pub != null || pri != null;
    }

    private static String[] rsaPublicFields(RSAKeyParameters k) {
        return new String[] { "pubType", Integer.toString(RSA_PUBLIC), "Pub_Modulus", hex(k.getModulus()),
                "Pub_Exponent", hex(k.getExponent()) };
    }

    /** The SM2 point goes out as X || Y (JHARDLib adds the 04 marker). */
    private static String[] sm2PublicFields(ECPublicKeyParameters k) {
        byte[] point = k.getQ().normalize().getEncoded(false);
        return new String[] { "pubType", Integer.toString(SM2_PUBLIC), "Pub_ecPoint",
                hex(Arrays.copyOfRange(point, 1, point.length)) };
    }

    /**
     * A key handed to the device. By id (types 16, 32 and the SM2 id types): the decimal id text.
     * Otherwise the toolkit's custom format: a type digit, a zero byte, then for each part a
     * 5-byte zero-filled decimal length and the hex value (RSA public n, e; RSA private n, e, d,
     * p, q, dp, dq, qinv; SM2 private d, point). An SM2 public key is the hex of X || Y.
     */
    private static AsymmetricKeyParameter key(int keyType, byte[] key) throws DeviceError {
        if (key == null) {
            throw new DeviceError(KEY_HANDLE_INVALID);
        }
        switch (keyType) {
        case RSA_PUBLIC_ID:
        case RSA_PRIVATE_ID:
        case SM2_PUBLIC_ID:
        case SM2_PRIVATE_ID: {
            AsymmetricKeyParameter held;
            try {
                held = KEYS.get(Long.valueOf(new String(key, StandardCharsets.US_ASCII)));
            } catch (NumberFormatException e) {
                throw new DeviceError(KEY_HANDLE_INVALID);
            }
            if (held == null) {
                throw new DeviceError(KEY_HANDLE_INVALID);
            }
            boolean rsa = keyType == RSA_PUBLIC_ID || keyType == RSA_PRIVATE_ID;
            boolean priv = keyType == RSA_PRIVATE_ID || keyType == SM2_PRIVATE_ID;
            if (rsa != held instanceof RSAKeyParameters || priv != held.isPrivate()) {
                throw new DeviceError(KEYTYPE_INVALID);
            }
            return held;
        }
        case RSA_PUBLIC: {
            List<BigInteger> p = parts(key, 2);
            return new RSAKeyParameters(false, p.get(0), p.get(1));
        }
        case RSA_PRIVATE: {
            List<BigInteger> p = parts(key, 8);
            return new RSAPrivateCrtKeyParameters(p.get(0), p.get(1), p.get(2), p.get(3), p.get(4),
                    p.get(5), p.get(6), p.get(7));
        }
        case SM2_PUBLIC:
            try {
                byte[] xy = Hex.decode(key);
                if (xy.length != 64) {
                    throw new DeviceError(CUSTOM_LENGTH_INVALID);
                }
                return new ECPublicKeyParameters(point(xy), SM2_DOMAIN);
            } catch (DeviceError e) {
                throw e;
            } catch (Exception e) {
                throw new DeviceError(CUSTOM_LENGTH_INVALID);
            }
        case SM2_PRIVATE:
            return new ECPrivateKeyParameters(parts(key, 2).get(0), SM2_DOMAIN);
        default:
            throw new DeviceError(KEYTYPE_INVALID);
        }
    }

    private static List<BigInteger> parts(byte[] key, int count) throws DeviceError {
        List<BigInteger> parts = new ArrayList<BigInteger>();
        int off = 2;
        try {
            while (parts.size() < count) {
                int end = off;
                while (end < off + 5 && key[end] != 0) {
                    end++;
                }
                int len = Integer.parseInt(new String(key, off, end - off, StandardCharsets.US_ASCII));
                off += 5;
                parts.add(new BigInteger(1, Hex.decode(new String(key, off, len, StandardCharsets.US_ASCII))));
                off += len;
            }
        } catch (Exception e) {
            throw new DeviceError(CUSTOM_LENGTH_INVALID);
        }
        return parts;
    }

    private static ECPoint point(byte[] xy) {
        byte[] encoded = new byte[65];
        encoded[0] = 0x04;
        System.arraycopy(xy, 0, encoded, 1, 64);
        return SM2_CURVE.getCurve().decodePoint(encoded);
    }

    private static Signer signer(long mechType, boolean forSigning, AsymmetricKeyParameter key)
            throws DeviceError {
        Signer signer;
        if (mechType == SM3_SM2) {
            if (key instanceof RSAKeyParameters) {
                throw new DeviceError(KEYTYPE_INVALID);
            }
            signer = new SM2Signer();
            signer.init(forSigning, forSigning ? new ParametersWithRandom(key, RANDOM) : key);
            return signer;
        } else if (mechType == RSA_PKCS) {
            signer = new GenericSigner(new PKCS1Encoding(new RSABlindedEngine()), new NullDigest());
        } else if (mechType == MD5_RSA) {
            signer = new RSADigestSigner(new MD5Digest());
        } else if (mechType == SHA1_RSA) {
            signer = new RSADigestSigner(new SHA1Digest());
        } else if (mechType == SHA224_RSA) {
            signer = new RSADigestSigner(new SHA224Digest());
        } else if (mechType == SHA256_RSA) {
            signer = new RSADigestSigner(new SHA256Digest());
        } else if (mechType == SHA384_RSA) {
            signer = new RSADigestSigner(new SHA384Digest());
        } else if (mechType == SHA512_RSA) {
            signer = new RSADigestSigner(new SHA512Digest());
        } else {
            throw new DeviceError(MECHANISM_INVALID);
        }
        if (!(key instanceof RSAKeyParameters)) {
            throw new DeviceError(KEYTYPE_INVALID);
        }
        signer.init(forSigning, key);
        return signer;
    }

    private static Digest digest(long mechType) throws DeviceError {
        if (mechType == MD2) {
            return new MD2Digest();
        } else if (mechType == MD5) {
            return new MD5Digest();
        } else if (mechType == SHA1) {
            return new SHA1Digest();
        } else if (mechType == SHA224) {
            return new SHA224Digest();
        } else if (mechType == SHA256) {
            return new SHA256Digest();
        } else if (mechType == SHA384) {
            return new SHA384Digest();
        } else if (mechType == SHA512) {
            return new SHA512Digest();
        } else if (mechType == SM3) {
            return new SM3Digest();
        }
        throw new DeviceError(MECHANISM_INVALID);
    }

    /** The key-generation mechanism of a symmetric cipher mechanism. */
    private static long keyMechanism(long mechType) throws DeviceError {
        if (mechType == DES_ECB || mechType == DES_CBC) {
            return DES_KEY;
        } else if (mechType == DES3_ECB || mechType == DES3_CBC) {
            return DES3_KEY;
        } else if (mechType == AES_ECB || mechType == AES_CBC) {
            return AES_KEY;
        } else if (mechType == SM4_ECB || mechType == SM4_CBC) {
            return SM4_KEY;
        }
        throw new DeviceError(MECHANISM_INVALID);
    }

    /** A new symmetric key; a length of 0 gives the cipher's usual length. */
    private static byte[] newKey(long mechType, int keyLength) throws DeviceError {
        int bytes;
        if (mechType == DES_KEY) {
            bytes = 8;
        } else if (mechType == DES3_KEY) {
            bytes = keyLength == 128 ? 16 : 24;
        } else if (mechType == AES_KEY) {
            bytes = keyLength == 0 ? 16 : keyLength / 8;
            if (bytes != 16 && bytes != 24 && bytes != 32) {
                throw new DeviceError(KEY_SIZE_RANGE);
            }
        } else if (mechType == SM4_KEY) {
            bytes = 16;
        } else if (mechType == RC2_KEY || mechType == RC4_KEY) {
            bytes = keyLength == 0 ? 16 : keyLength / 8;
            if (bytes < 1 || bytes > 256) {
                throw new DeviceError(KEY_SIZE_RANGE);
            }
        } else {
            throw new DeviceError(MECHANISM_INVALID);
        }
        byte[] key = new byte[bytes];
        RANDOM.nextBytes(key);
        return key;
    }

    /**
     * The cipher of a mechanism. Block ciphers take whole blocks (JHARDLib pads before it sends);
     * RSA PKCS#1 and raw RSA take one block; SM2 ciphertext is SEQUENCE { x, y, C3, C2 }.
     */
    private static Crypt crypt(long mechType, final boolean forEncryption, int keyType, byte[] key, byte[] iv)
            throws DeviceError {
        if (mechType == RSA_PKCS || mechType == RSA_RAW) {
            final AsymmetricBlockCipher rsa = mechType == RSA_PKCS ? new PKCS1Encoding(new RSABlindedEngine())
                    : new RSABlindedEngine();
            AsymmetricKeyParameter k = key(keyType, key);
            if (!(k instanceof RSAKeyParameters)) {
                throw new DeviceError(KEYTYPE_INVALID);
            }
            rsa.init(forEncryption, k.isPrivate() ? new ParametersWithRandom(k, RANDOM) : k);
            return new Crypt() {
                public byte[] process(byte[] data) throws Exception {
                    return rsa.processBlock(data, 0, data.length);
                }
            };
        } else if (mechType == SM2_RAW) {
            AsymmetricKeyParameter k = key(keyType, key);
            if (k instanceof RSAKeyParameters) {
                throw new DeviceError(KEYTYPE_INVALID);
            }
            final SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(forEncryption, forEncryption ? new ParametersWithRandom(k, RANDOM) : k);
            return new Crypt() {
                public byte[] process(byte[] data) throws Exception {
                    if (forEncryption) {
                        return sm2Encode(sm2.processBlock(data, 0, data.length));
                    }
                    byte[] raw = sm2Decode(data);
                    return sm2.processBlock(raw, 0, raw.length);
                }
            };
        }
        if (keyType != SYMMETRY) {
            throw new DeviceError(KEYTYPE_INVALID);
        }
        BlockCipher engine;
        boolean cbc;
        if (mechType == DES_ECB || mechType == DES_CBC) {
            engine = new DESEngine();
            cbc = mechType == DES_CBC;
        } else if (mechType == DES3_ECB || mechType == DES3_CBC) {
            engine = new DESedeEngine();
            cbc = mechType == DES3_CBC;
        } else if (mechType == AES_ECB || mechType == AES_CBC) {
            engine = new AESEngine();
            cbc = mechType == AES_CBC;
        } else if (mechType == SM4_ECB || mechType == SM4_CBC) {
            engine = new SM4Engine();
            cbc = mechType == SM4_CBC;
        } else {
            throw new DeviceError(MECHANISM_INVALID);
        }
        if (cbc && (iv == null || iv.length != engine.getBlockSize())) {
            throw new DeviceError(MECHANISM_PARAM_INVALID);
        }
        final BlockCipher cipher = cbc ? new CBCBlockCipher(engine) : engine;
        try {
            cipher.init(forEncryption, cbc ? new ParametersWithIV(new KeyParameter(key), iv) : new KeyParameter(key));
        } catch (IllegalArgumentException e) {
            throw new DeviceError(KEY_SIZE_RANGE);
        }
        return new Crypt() {
            public byte[] process(byte[] data) throws Exception {
                int bs = cipher.getBlockSize();
                if (data.length % bs != 0) {
                    throw new DeviceError(DATA_LEN_RANGE);
                }
                byte[] out = new byte[data.length];
                for (int i = 0; i < data.length; i += bs) {
                    cipher.processBlock(data, i, out, i);
                }
                return out;
            }
        };
    }

    /** 04 || x || y || C3 || C2 to SEQUENCE { INTEGER x, INTEGER y, OCTET STRING C3, OCTET STRING C2 } */
    private static byte[] sm2Encode(byte[] raw) throws Exception {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 1, 33))));
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 33, 65))));
        v.add(new DEROctetString(Arrays.copyOfRange(raw, 65, 97)));
        v.add(new DEROctetString(Arrays.copyOfRange(raw, 97, raw.length)));
        return new DERSequence(v).getEncoded();
    }

    private static byte[] sm2Decode(byte[] der) throws DeviceError {
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(der);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x04);
            out.write(BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()));
            out.write(BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()));
            out.write(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets());
            out.write(ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets());
            return out.toByteArray();
        } catch (Exception e) {
            throw new DeviceError(ENCRYPTED_DATA_INVALID);
        }
    }

    private static String hex(byte[] data) {
        return Hex.toHexString(data);
    }

    private static String hex(BigInteger n) {
        return Hex.toHexString(BigIntegers.asUnsignedByteArray(n));
    }

    /** "Error=0" and the given name/value pairs, as java.util.Properties text. */
    private static byte[] answer(String... fields) {
        StringBuilder sb = new StringBuilder("Error=0\n");
        for (int i = 0; i < fields.length; i += 2) {
            sb.append(fields[i]).append('=').append(fields[i + 1]).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] error(int code) {
        return ("Error=" + code + "\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int code(Exception e) {
        if (e instanceof DeviceError) {
            return ((DeviceError) e).code;
        } else if (e instanceof InvalidCipherTextException) {
            return ENCRYPTED_DATA_INVALID;
        } else if (e instanceof DataLengthException) {
            return DATA_LEN_RANGE;
        }
        return FUNCTION_FAILED;
    }

    private static byte[] failure(Exception e) {
        return error(code(e));
    }
}
