/*
 * Runs the session's cryptographic operations in software: digests, HMACs, signatures, symmetric
 * and asymmetric encryption, key generation and random bytes. Each public method reads the
 * mechanism type string. It then either runs the in-package SM2, SM3 and SM4 classes or hands the
 * work to JCE objects from the Bouncy Castle provider, and wraps failures in a PKIException with a
 * numeric code. One-shot methods take byte arrays or streams. The Init/Update/Final families keep
 * their cipher, digest or signature state in a JHandle, which the caller passes back into each
 * later call. Every SM2 signing and verifying path hashes the Z value, built from the same fixed
 * ID and the public point, ahead of the data.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.BERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Cipher;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 软件库<br>
 * 基于 Bouncy Castle 及软件实现的 SM2/SM3/SM4 算法的 Session 实现。
 */
public class JSoftLib implements Session {
	/**
	 * Configuration object stored by setCfgTag and returned by getCfgTag; no other method here
	 * reads it.
	 */
	private PKIToolConfig CfgTag = null;

	/**
	 * Returned by getCfgTagName; the demo main opens a session under this same name through
	 * JCrypto.
	 */
	private String tag = "JSOFT_LIB";

	/**
	 * "BC" names the Bouncy Castle provider used for most JCE lookups here; if that provider is
	 * not registered, those getInstance calls throw.
	 */
	public static final String PROVIDER = "BC";

	public JSoftLib() {
		final long err = 0;
		if (err != 0) {
			System.out
					.println("FATAL ERROR : Failed to load native Cavium Driver ");
		}
	}

	/**
	 * SM3 is computed with the in-package SM3Digest into a 32-byte array; every other type goes to
	 * MessageDigest and needs the mechanism to report digest support. When an SM3 mechanism
	 * carries a JKey parameter, the key is read as an SM2 public key and the Z value from Sm2GetZ
	 * is hashed before the data, giving the digest that SM2 signatures are computed over.
	 */
	public byte[] digest(Mechanism mechanism, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		// SM3 is admitted even when the mechanism does not report digest support, because the
		// software branch below serves it.
		if (!mechanism.isDigestabled() && !mType.equals("SM3")) {
			throw new PKIException("8122",
					"文摘操作失败 本操作不支持此种机制类型 " + mType);
		}
		if (mType.equals("SM3")) {
			SM3Digest sm3 = new SM3Digest();
			byte[] md1 = new byte[32];
			JKey key = (JKey) mechanism.getParam();
			if (key != null) {
				SM2 sm2 = SM2.Instance();
				// A failure while turning the key into a curve point is printed and swallowed; the
				// digest then covers the data alone, without Z.
				try {
					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);
					// The fixed 16-byte ID string and the public point feed Sm2GetZ; every SM2
					// path in this class uses the same ID, so signer and verifier arrive at the
					// same Z.
					byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
					sm3.BlockUpdate(z, 0, z.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			sm3.BlockUpdate(sourceData, 0, sourceData.length);
			sm3.doFinal(md1, 0);
			return md1;
		}
		try {
			// The mechanism type string is used unchanged as the JCE algorithm name.
			MessageDigest m = MessageDigest.getInstance(mType, PROVIDER);
			m.update(sourceData);
			byte[] digest = m.digest();
			return digest;
		} catch (Exception ex) {
			throw new PKIException("8122", "文摘操作失败", ex);
		}
	}

	/**
	 * Only the three HMac names listed are accepted; the JKey is turned into a SecretKey by
	 * Parser.convertSecretKey before the Mac is initialised.
	 */
	public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("HMac-MD2")
				&& !mType.equals("HMac-MD5")
				&& !mType.equals("HMac-SHA1")) {
			throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		byte[] macData = null;
		try {
			Mac mac = Mac.getInstance(mechanism.getMechanismType(), PROVIDER);
			mac.init(Parser.convertSecretKey(key));
			mac.update(sourceData);
			macData = mac.doFinal();
			return macData;
		} catch (Exception ex) {
			throw new PKIException("8123", "MAC操作失败", ex);
		}
	}

	/**
	 * Recomputes the MAC through mac and compares it with the supplied value; any exception raised
	 * inside mac is rewrapped here with code 8124.
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData,
			byte[] macData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("HMac-MD2")
				&& !mType.equals("HMac-MD5")
				&& !mType.equals("HMac-SHA1")) {
			throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		try {
			byte[] tmp = mac(mechanism, key, sourceData);
			return Parser.isEqualArray(tmp, macData);
		} catch (Exception ex) {
			throw new PKIException("8124", "验证MAC操作失败", ex);
		}
	}

	/**
	 * Chooses one of three routes by type. RSA/ECB/PKCS1PADDING encrypts the raw data with the
	 * private key through doCipher, so the result is one padded RSA block of the input and the
	 * input must fit in that block. SM3withSM2Encryption recovers the scalar d, rebuilds the
	 * public point, hashes Z plus data and signs that digest. Any other signable type uses a JCE
	 * Signature.
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		// SM2 signing is let through even if the mechanism does not claim to be signable.
		if (!mechanism.isSignabled()
				&& !mType.equals("SM3withSM2Encryption")) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		byte[] signData = null;
		if (mType.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				signData = doCipher(mechanism, prvKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		} else if (mType.equals("SM3withSM2Encryption")) {
			SM2 sm2 = SM2.Instance();
			Mechanism digMech = new Mechanism("SM3");
			BigInteger test_d = null;
			ECPoint test_p = null;
			try {
				// d is the private scalar; multiplying the generator point by it yields the public
				// point needed for Z, so the caller does not pass a public key.
				test_d = Util.hardKey2SoftPrivKey(prvKey);
				test_p = sm2.ecc_point_g.multiply(test_d);
				byte[] md = getDigforSign(sourceData, test_p);
				SM2Result sm2Ret = new SM2Result();

				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
				// Util.soft2HardSignData packs r and s into the returned bytes; verifySign unpacks
				// them with Util.Hard2softSignData.
				signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		} else {
			try {
				Signature signature = Signature.getInstance(mType, PROVIDER);
				signature.initSign(Parser.convertPrivateKey(prvKey));
				signature.update(sourceData);
				signData = signature.sign();
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
		return signData;
	}

	/**
	 * Mirrors sign. For RSA/ECB/PKCS1PADDING the signature is decrypted with the public key and
	 * compared with the data. For SM2 the digest is taken through digest with the public key as
	 * parameter, so Z is included. Other types are checked by a JCE Signature.
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			byte[] sourceData, byte[] signData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isSignabled()
				&& !mType.equals("SM3withSM2Encryption")) {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		if (mType.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				byte[] decData = doCipher(mechanism, pubKey, false, signData);
				// Both the length and every byte must match; a decrypted block of a different
				// length returns false.
				return isEqualArray(decData, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		} else if (mType.equals("SM3withSM2Encryption")) {
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);
				Mechanism digMech = new Mechanism("SM3");
				// Passing the public key as the digest parameter makes digest prepend Z,
				// reproducing the digest that sign computed.
				digMech.setParam(pubKey);
				byte[] md = digest(digMech, sourceData);
				SM2Result sm2Ret = Util.Hard2softSignData(signData);

				// Sm2Verify writes its recomputed value into sm2Ret.R; the signature holds only
				// when that equals the r decoded from signData.
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);
				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败",
						ex);
			}
		} else {
			try {
				Signature signature = Signature.getInstance(mechanism
						.getMechanismType(), PROVIDER);
				signature.initVerify(Parser.convertPublicKey(pubKey));
				signature.update(sourceData);
				return signature.verify(signData);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败",
						ex);
			}
		}
	}

	/**
	 * SM2_RAW runs the in-package SM2 cipher against a public key and returns the encoded C1, C3
	 * and ciphertext. SM4_ECB and SM4_CBC use the software SM4 with the mechanism's padding flag.
	 * Every other type goes through doCipher with a JCE cipher.
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
			throws PKIException {
		// 国密非对称原始算法
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")) {
			// Cipher.Encrypt transforms its argument in place, and that same array is later passed
			// on as the ciphertext, so working on a copy leaves the caller's array unchanged.
			byte[] source = new byte[sourceData.length];
			System.arraycopy(sourceData, 0, source, 0, sourceData.length);

			// Only a key typed "SM2_Public" is accepted, and the check runs before any curve work.
			if (!enKey.getKeyType().equals("SM2_Public")) {
				throw new PKIException("8120", "加密操作失败");
			}
			try {
				Cipher cipher = new Cipher();

				SM2 sm2 = SM2.Instance();

				byte[] eccsfpubk = Util.hardKey2SoftPubKey(enKey); 
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);
				// Init_enc produces the point C1 and prepares the state that Encrypt and Dofinal
				// then use, so it must run first.
				ECPoint c1 = cipher.Init_enc(sm2, softpub);
				c1.getEncoded(false);	
				cipher.Encrypt(source);
				// Dofinal fills this 32-byte array with the check value C3.
				byte[] c3 = new byte[32];
				cipher.Dofinal(c3); 

				// Util.encedDataEncode joins C1, C3 and the ciphertext into one output; decrypt
				// splits it again with getXY, getEnc and getC3.
				return Util.encedDataEncode(c1, c3, source);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		} else if (mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			Sm4_Context ctx = new Sm4_Context();
			SM4 sm4 = new SM4();
			// The padding flag lives in the context, so the SM4 routines decide from it whether to
			// pad the final block.
			ctx.isPadding = mechanism.isPad();
			byte[] output = null;
			try {
				sm4.sm4_setkey_enc(ctx, enKey.getKey());
				if (mType.equals("SM4_ECB")) {
					output = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					// With no CBCParam the iv stays null and is still passed to sm4_crypt_cbc.
					byte[] iv = null;
					CBCParam cbc = (CBCParam) mechanism.getParam();
					if (cbc != null) {
						iv = cbc.getIv();
					}
					output = sm4.sm4_crypt_cbc(ctx, iv, sourceData);
				}
				return output;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
			try {
				return doCipher(mechanism, enKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
	}

	/**
	 * The inverse of encrypt. For SM2_RAW the private scalar is taken from the key, C1 is rebuilt
	 * from its coordinates and C2 is decrypted in place. The recomputed C3 must match the stored
	 * one, otherwise an exception is thrown. SM4 types use the decrypt key schedule; the rest go
	 * to doCipher.
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			byte[] encryptedData) throws PKIException {
		// 国密非对称原始算法
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")) {
			// Only keys typed "SM2_Private" are accepted.
			if (!deKey.getKeyType().equals("SM2_Private")) {
				throw new PKIException("8120", "加密操作失败");
			}
			try {
				// The copy keeps parsing and in-place decryption off the caller's array; the
				// original array is still read at the end by getC3.
				byte[] enc = new byte[encryptedData.length];
				System.arraycopy(encryptedData, 0, enc, 0,
						encryptedData.length);
				Cipher cipher = new Cipher();

				SM2 sm2 = SM2.Instance();

				BigInteger prv = Util.getPrivKeyD(deKey);
				List ls = Util.getXY(enc);
				ECPoint c1 = sm2.ecc_curve.createPoint((BigInteger) ls.get(0),
						(BigInteger) ls.get(1));

				// Init_dec must run before Decrypt, which turns enc from ciphertext into plaintext
				// in the same array.
				cipher.Init_dec(prv, c1);
				enc = Util.getEnc(enc);
				cipher.Decrypt(enc);
				byte[] c3_ = new byte[32];
				cipher.Dofinal(c3_); // 计算c3'
				// The stored C3 is read from the untouched input, because enc by now holds only
				// the decrypted C2 part.
				if (!Arrays.equals(c3_, Util.getC3(encryptedData))) {
					throw new PKIException("8120", "加密操作失败");
				}
				// 返回解密结果
				return enc;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		} else if (mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			Sm4_Context ctx = new Sm4_Context();
			SM4 sm4 = new SM4();
			ctx.isPadding = mechanism.isPad();
			byte[] output = null;
			try {
				sm4.sm4_setkey_dec(ctx, deKey.getKey());
				if (mType.equals("SM4_ECB")) {
					output = sm4.sm4_crypt_ecb(ctx, encryptedData);
				} else {
					byte[] iv = null;
					CBCParam cbc = (CBCParam) mechanism.getParam();
					if (cbc != null) {
						iv = cbc.getIv();
					}
					output = sm4.sm4_crypt_cbc(ctx, iv, encryptedData);
				}
				return output;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
			try {
				return doCipher(mechanism, deKey, false, encryptedData);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
	}

	/**
	 * Accepts eight algorithm names. SM4 ignores keyLength and always yields 16 random bytes from
	 * generateRandom. The other names use a Bouncy Castle KeyGenerator sized by keyLength in bits,
	 * and the JKey takes the algorithm name that the generator reports; for example AES with 128
	 * gives a 16-byte key.
	 */
	public JKey generateKey(Mechanism mechanism, int keyLength)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("DES") && !mType.equals("DESede")
				&& !mType.equals("RC2")
				&& !mType.equals("RC4")
				&& !mType.equals("CAST5")
				&& !mType.equals("IDEA")
				&& !mType.equals("SM4")
				&& !mType.equals("AES")) {
			throw new PKIException("8110",
					"产生对称密钥操作失败 本操作不支持此种机制类型 " + mType);
		}

		try {
			if (mType.equals("SM4")) {
				// "Random" is the only type that generateRandom accepts.
				byte[] data = generateRandom(new Mechanism("Random"),
						16);
				return new JKey("SM4", data);
			}

			KeyGenerator keyGen = KeyGenerator.getInstance(mechanism
					.getMechanismType(), PROVIDER);
			keyGen.init(keyLength);
			SecretKey key = keyGen.generateKey();
			return new JKey(key.getAlgorithm(), key.getEncoded());
		} catch (Exception ex) {
			throw new PKIException("8110", "产生对称密钥操作失败", ex);
		}
	}

	/**
	 * SM2 uses the curve's key pair generator and builds both JKeys with Util.getSM2Key, ignoring
	 * keyLength. Other types use a JCE KeyPairGenerator seeded by a fresh SecureRandom, and their
	 * encoded public and private keys are wrapped under type names such as "RSA_Public" and
	 * "RSA_Private".
	 */
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isGenerateKeyPairabled()
				&& !mType.equals("SM2")) {
			throw new PKIException("8111",
					"产生非对称密钥对失败 本操作不支持此种机制类型 " + mType);
		}
		KeyPair keyPair = null;
		PublicKey pubKey = null;
		PrivateKey prvKey = null;
		JKey jPubKey = null;
		JKey jPrvKey = null;
		try {
			// 国密算法
			if (mType.equals("SM2")) {
				SM2 sm2 = SM2.Instance();
				AsymmetricCipherKeyPair keypair = null;
				keypair = sm2.ecc_key_pair_generator.generateKeyPair();
				ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keypair
						.getPrivate();
				ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keypair
						.getPublic();

				return Util.getSM2Key(ecpub, ecpriv);
			}
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(mType,
					PROVIDER);
			keyPairGen.initialize(keyLength, new SecureRandom());
			keyPair = keyPairGen.generateKeyPair();
			pubKey = keyPair.getPublic();
			prvKey = keyPair.getPrivate();
			byte[] pubKeyEncoded = pubKey.getEncoded();
			byte[] prvKeyEncoded = prvKey.getEncoded();
			// Other methods branch on these key type names; doCipher, for instance, tests for
			// "RSA_Public" and "RSA_Private". A generator type outside the four listed leaves both
			// JKeys null in the returned pair.
			if (mechanism.getMechanismType().equals("RSA")) {
				jPubKey = new JKey("RSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("RSA_Private", prvKeyEncoded);
			} else if (mechanism.getMechanismType().equals("DSA")) {
				jPubKey = new JKey("DSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("DSA_Private", prvKeyEncoded);
			} else if (mechanism.getMechanismType().equals("ECDSA")) {
				jPubKey = new JKey("ECDSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("ECDSA_Private", prvKeyEncoded);
			} else if (mechanism.getMechanismType().equals("ECIES")) {
				jPubKey = new JKey("ECIES_Public", pubKeyEncoded);
				jPrvKey = new JKey("ECIES_Private", prvKeyEncoded);
			}
			return new JKeyPair(jPubKey, jPrvKey);
		} catch (Exception ex) {
			throw new PKIException("8111", "产生非对称密钥对失败",
					ex);
		}
	}

	/**
	 * Every call throws UnsupportedOperationException, which is unchecked and so is not a
	 * PKIException.
	 */
	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {
		throw new UnsupportedOperationException(
				"Method DestroyKeyPair() not yet implemented in JSOFT_LIB.");
	}

	/**
	 * No hashing or salting happens here: the JKey holds the password's bytes in the platform
	 * default charset, labelled with the PBE type name. The salt and iteration count come later
	 * from a PBEParam when doCipher or an Init method sets up the cipher. "PBE/PKCS5" in any
	 * letter case is treated as PBEWithMD5AndDES.
	 */
	public JKey generatePBEKey(Mechanism mechanism, char[] password)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("PBEWithMD5AndDES")
				&& !mType.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")
				&& !mType.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC")) {
			if (!mType.equalsIgnoreCase("PBE/PKCS5")) {
				throw new PKIException("8112",
						"产生PBE密钥失败 本操作不支持此种机制类型 " + mType);
			}
			mType = "PBEWithMD5AndDES";
		}

		try {
			byte[] keyData = new String(password).getBytes();
			if (mType.equals("PBEWithMD5AndDES")) {
				return new JKey("PBEWithMD5AndDES", keyData);
			} else if (mType
					.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")) {
				return new JKey("PBEWITHSHAAND2-KEYTRIPLEDES-CBC",
						keyData);
			} else {
				return new JKey("PBEWITHSHAAND3-KEYTRIPLEDES-CBC",
						keyData);
			}
		} catch (Exception ex) {
			throw new PKIException("8112", "产生PBE密钥失败", ex);
		}
	}

	/**
	 * Fills length bytes from a new SecureRandom; "Random" is the only accepted type, and a
	 * negative length fails at the array allocation with an unchecked exception.
	 */
	public byte[] generateRandom(Mechanism mechanism, int length)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.getMechanismType().equals("Random")) {
			throw new PKIException("8113",
					"产生随机数失败 本操作不支持此种机制类型 " + mType);
		}

		SecureRandom sRandom = new SecureRandom();
		byte[] data = new byte[length];
		sRandom.nextBytes(data);
		return data;
	}

	/**
	 * Sets up a one-shot JCE cipher for a byte array, taking its parameters from the mechanism
	 * type. For RSA/ECB/PKCS1PADDING, a 4096-bit modulus gives rsaKeyLen 4096 and is sent to
	 * doCipher_RSA_ext, while a key of exactly 2048 bits stays on the JCE path. Keys for the JCE
	 * path are turned into provider keys by Parser.convertKey.
	 */
	private byte[] doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt,
			byte[] data) throws Exception {
		String mType = mechanism.getMechanismType();
		// Stays -1 when the key type is neither RSA_Public nor RSA_Private, so the size test fails
		// and the JCE path is taken.
		int rsaKeyLen = -1;
		// RSA 模长超过 2048 位时，改用 RSA 引擎加 PKCS#1 填充处理
		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser
						.convertPublicKey(jkey);
				rsaKeyLen = pubKey.getModulus().bitLength();
			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser
						.convertPrivateKey(jkey);
				rsaKeyLen = prvKey.getModulus().bitLength();
			}
			if (rsaKeyLen > 2048)
				return doCipher_RSA_ext(mechanism, jkey, isEncrypt, data);
		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType,
				PROVIDER);
		int cipherMode = 0;
		if (isEncrypt)
			cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;
		else {
			cipherMode = javax.crypto.Cipher.DECRYPT_MODE;
		}
		// PBE is tested before CBC because names such as PBEWITHSHAAND3-KEYTRIPLEDES-CBC contain
		// both words; this order makes such types read a PBEParam.
		if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null)
				throw new PKIException("PBE参数为空");
			PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(),
					pbeParam.getIterations());

			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);
		} else if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();
			// A CBC type without a CBCParam is rejected, so every CBC cipher here is initialised
			// with a caller-supplied IV.
			if (cbcParam == null)
				throw new PKIException("CBC参数为空");
			IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else {
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}
		byte[] res = cipher.doFinal(data);
		return res;
	}

	/**
	 * Demo entry point. It opens a JSOFT_LIB session through JCrypto, builds a password key for a
	 * triple-DES PBE type, round-trips a short string through encrypt and decrypt, and prints both
	 * results. The PBEParam comes from its no-argument constructor, so salt and iteration count
	 * are whatever that class supplies.
	 */
	public static void main(String args[]) {
		System.out.println("OK");
		try {
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			Session session = jcrypto.openSession("JSOFT_LIB");
			Mechanism keyGen = new Mechanism(
					"PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
			Mechanism mechanism = new Mechanism(
					"PBEWITHSHAAND3-KEYTRIPLEDES-CBC", new PBEParam());
			JKey key = session.generatePBEKey(keyGen, "HELLO".toCharArray());
			byte[] src = "Example公司测试".getBytes();
			byte[] enData = session.encrypt(mechanism, key, src);
			System.out.println(new String(enData));
			byte[] deData = session.decrypt(mechanism, key, enData);
			System.out.println(new String(deData));
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * Runs RSA with PKCS#1 v1.5 padding directly on Bouncy Castle's engine. A public key becomes
	 * RSAKeyParameters built from modulus and exponent; any other key is cast to RSAPrivateCrtKey,
	 * so a private key must carry its CRT components. isEncrypt picks the direction, and
	 * processBlock handles a single block, so data larger than one block fails.
	 */
	private byte[] doCipher_RSA_ext(Mechanism mechanism, JKey jkey,
			boolean isEncrypt, byte[] data) throws Exception {
		AsymmetricBlockCipher eng = new PKCS1Encoding(new RSAEngine());
		RSAKeyParameters keyParams = null;
		if (jkey.getKeyType().equals("RSA_Public")) {
			RSAPublicKey pubKey = (RSAPublicKey) Parser
					.convertPublicKey(jkey);
			keyParams = new RSAKeyParameters(false, pubKey.getModulus(),
					pubKey.getPublicExponent());
		} else {
			RSAPrivateCrtKey prvKey = (RSAPrivateCrtKey) Parser
					.convertPrivateKey(jkey);
			keyParams = new RSAPrivateCrtKeyParameters(prvKey.getModulus(),
					prvKey.getPublicExponent(), prvKey.getPrivateExponent(),
					prvKey.getPrimeP(), prvKey.getPrimeQ(),
					prvKey.getPrimeExponentP(), prvKey.getPrimeExponentQ(),
					prvKey.getCrtCoefficient());
		}
		eng.init(isEncrypt, keyParams);
		byte[] res = eng.processBlock(data, 0, data.length);
		return res;
	}

	/**
	 * Streaming form of the one-shot digest. Data is read in 1024-byte chunks until read returns
	 * zero or less, so the stream is consumed to its end but not closed here. Unlike the array
	 * form, it requires the mechanism to report digest support even for SM3.
	 */
	public byte[] digest(Mechanism mechanism, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isDigestabled()) {
			throw new PKIException("8122",
					"文摘操作失败 本操作不支持此种机制类型 " + mType);
		}
		if (mType.equals("SM3")) {
			try {
				SM3Digest sm3 = new SM3Digest();
				byte[] md1 = new byte[32];
				byte[] buffer = new byte[1024];
				int i = 0;
				JKey key = (JKey) mechanism.getParam();
				if (key != null) {
					SM2 sm2 = SM2.Instance();
					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);
					byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
					sm3.BlockUpdate(z, 0, z.length);
				}

				// A read returning -1 ends the loop, and so does a read of 0.
				while ((i = sourceData.read(buffer)) > 0) {
					sm3.BlockUpdate(buffer, 0, i);
				}
				sm3.doFinal(md1, 0);
				return md1;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		}
		try {
			MessageDigest m = MessageDigest.getInstance(mType, PROVIDER);
			byte[] buffer = new byte[1024];
			int i = 0;
			while ((i = sourceData.read(buffer)) > 0) {
				m.update(buffer, 0, i);
			}
			byte[] digest = m.digest();
			return digest;
		} catch (Exception ex) {
			throw new PKIException("8122", "文摘操作失败", ex);
		}
	}

	/**
	 * Same accepted names as the array form; chunks of up to 1024 bytes are fed to the Mac before
	 * doFinal.
	 */
	public byte[] mac(Mechanism mechanism, JKey key, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("HMac-MD2")
				&& !mType.equals("HMac-MD5")
				&& !mType.equals("HMac-SHA1")) {
			throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		byte[] macData = null;
		try {
			Mac mac = Mac.getInstance(mechanism.getMechanismType(), PROVIDER);
			mac.init(Parser.convertSecretKey(key));
			byte[] buffer = new byte[1024];
			int i = 0;
			while ((i = sourceData.read(buffer)) > 0) {
				mac.update(buffer, 0, i);
			}
			macData = mac.doFinal();
			return macData;
		} catch (Exception ex) {
			throw new PKIException("8123", "MAC操作失败", ex);
		}
	}

	/**
	 * The stream is consumed by mac before the comparison, so it cannot be read again afterwards.
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key,
			InputStream sourceData, byte[] macData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("HMac-MD2")
				&& !mType.equals("HMac-MD5")
				&& !mType.equals("HMac-SHA1")) {
			throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		try {
			byte[] tmp = mac(mechanism, key, sourceData);
			return Parser.isEqualArray(tmp, macData);
		} catch (Exception ex) {
			throw new PKIException("8124", "验证MAC操作失败", ex);
		}
	}

	/**
	 * The RSA type reads the whole stream into memory and reuses the array sign, since that scheme
	 * signs raw data in a single block. SM2 hashes Z and the stream incrementally with SM3 and
	 * signs the digest. Other types update a JCE Signature chunk by chunk. Unlike the array form,
	 * SM2 passes the check only if the mechanism reports itself signable.
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isSignabled()) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		byte[] signData = null;
		if (mType.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				signData = sign(mechanism, prvKey, Parser.readAll(sourceData));
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		} else if (mType.equals("SM3withSM2Encryption")) {
			SM2 sm2 = SM2.Instance();
			Mechanism digMech = new Mechanism("SM3");
			BigInteger test_d = null;
			ECPoint test_p = null;
			try {
				BigInteger sftd = Util.hardKey2SoftPrivKey(prvKey);
				test_d = sftd;
				test_p = sm2.ecc_point_g.multiply(sftd);
				SM3Digest sm3 = new SM3Digest();
				// Z goes in before the stream data, so the digest equals what getDigforSign
				// computes for the same bytes held in an array.
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
				byte[] buffer = new byte[1024];
				int i = 0;
				while ((i = sourceData.read(buffer)) > 0) {
					sm3.BlockUpdate(buffer, 0, i);
				}
				byte[] md = new byte[32];
				sm3.doFinal(md, 0);
				SM2Result sm2Ret = new SM2Result();

				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
				signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		} else {
			try {
				Signature signature = Signature.getInstance(mType, PROVIDER);
				signature.initSign(Parser.convertPrivateKey(prvKey));
				byte[] buffer = new byte[1024];
				int i = 0;
				while ((i = sourceData.read(buffer)) > 0) {
					signature.update(buffer, 0, i);
				}
				signData = signature.sign();
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
		return signData;
	}

	/**
	 * The RSA branch reads everything and defers to the array form. The SM2 branch hashes through
	 * the stream digest with the public key as parameter, so Z is included. Other types update a
	 * JCE Signature before calling verify.
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			InputStream sourceData, byte[] signData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isSignabled()) {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		if (mType.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				return verifySign(mechanism, pubKey, Parser.readAll(sourceData), signData);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败", ex);
			}
		} else if (mType.equals("SM3withSM2Encryption")) {
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);
				Mechanism digMech = new Mechanism("SM3");
				digMech.setParam(pubKey);
				byte[] md = digest(digMech, sourceData);
				SM2Result sm2Ret = Util.Hard2softSignData(signData);

				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);
				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败",
						ex);
			}
		} else {
			try {
				Signature signature = Signature.getInstance(mechanism
						.getMechanismType(), PROVIDER);
				signature.initVerify(Parser.convertPublicKey(pubKey));
				byte[] buffer = new byte[1024];
				int i = 0;
				while ((i = sourceData.read(buffer)) > 0) {
					signature.update(buffer, 0, i);
				}
				return signature.verify(signData);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败",
						ex);
			}
		}
	}

	/**
	 * SM2 and SM4 types read the whole stream with Parser.readAll and reuse the array encrypt; the
	 * rest use the stream-reading doCipher, which returns all output joined in one array.
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")
				|| mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				return encrypt(mechanism, enKey, Parser.readAll(sourceData));
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
			try {
				return doCipher(mechanism, enKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
	}

	/**
	 * Like the stream encrypt above, SM2_RAW and SM4 input is read in full and passed to the array
	 * decrypt, and other types go to the stream-reading doCipher.
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")
				|| mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				return decrypt(mechanism, deKey, Parser.readAll(encryptedData));
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}
			try {
				return doCipher(mechanism, deKey, false, encryptedData);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
	}

	/**
	 * Returns the number of bytes written. For SM2_RAW and SM4 types, each chunk of up to 1024
	 * bytes is encrypted on its own and written at once. The output is therefore a series of
	 * independent ciphertexts, which the matching stream decrypt must split the same way. Other
	 * types run one continuous JCE cipher.
	 */
	public long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData,
			OutputStream out) throws PKIException {
		int len = 0;
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")
				|| mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				int i = 0;
				byte[] buffer = new byte[1024];
				while ((i = sourceData.read(buffer)) > 0) {
					// The array encrypt treats its whole argument as data, so a short last read
					// such as 300 bytes is copied into an exact 300-byte array first.
					byte[] data = new byte[i];
					System.arraycopy(buffer, 0, data, 0, i);
					byte[] enc = encrypt(mechanism, enKey, data);
					out.write(enc);
					// Counts ciphertext bytes in an int, which is widened to long on return.
					len += enc.length;
				}
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
			return len;
		}
			try {
				len = doCipher(mechanism, enKey, true, sourceData, out);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
			return len;
	}

	/**
	 * Returns the number of plaintext bytes written. SM2_RAW pieces vary in length and are read
	 * back one ASN.1 object at a time. SM4 pieces are read with a buffer sized to one encrypted
	 * chunk. Other types use a single streaming JCE cipher.
	 */
	public long decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData, OutputStream out) throws PKIException {
		int len = 0;
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")
				|| mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				int i = 0;
				// encrypt 按1024字节分段加密，SM2每段密文是一个长度不定的DER序列，逐个读出
				if (mType.equals("SM2_RAW")) {
					ASN1InputStream in = new ASN1InputStream(encryptedData);
					// readObject returns null at end of input, which ends the loop; each object is
					// re-encoded and decrypted on its own.
					for (DERObject seq; (seq = in.readObject()) != null;) {
						byte[] dec = decrypt(mechanism, deKey, seq.getDEREncoded());
						out.write(dec);
						len += dec.length;
					}
					return len;
				}
				// SM4补位时每段密文多一个分组
				byte[] buffer = new byte[mType.startsWith("SM4") && mechanism.isPad() ? 1040 : 1024];
				while ((i = encryptedData.read(buffer)) > 0) {
					byte[] data = new byte[i];
					System.arraycopy(buffer, 0, data, 0, i);
					byte[] dec = decrypt(mechanism, deKey, data);
					out.write(dec);
					len += dec.length;
				}
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
			return len;
		}
			try {
				len = doCipher(mechanism, deKey, false, encryptedData, out);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
			return len;
	}

	/**
	 * Large RSA keys read the full stream, close it and go through doCipher_RSA_ext. Otherwise a
	 * JCE cipher is fed 1024-byte chunks, the output of each update is collected, and doFinal
	 * appends the last part, including any padding.
	 */
	private byte[] doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt,
			InputStream data) throws Exception {
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;
		// RSA 模长超过 2048 位时，改用 RSA 引擎直接处理
		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser
						.convertPublicKey(jkey);
				rsaKeyLen = pubKey.getModulus().bitLength();
			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser
						.convertPrivateKey(jkey);
				rsaKeyLen = prvKey.getModulus().bitLength();
			}
			if (rsaKeyLen > 2048) {
				byte[] bs = Parser.readAll(data);
				data.close();
				return doCipher_RSA_ext(mechanism, jkey, isEncrypt, bs);
			}
		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType,
				PROVIDER);
		int cipherMode = 0;
		if (isEncrypt)
			cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;
		else
			cipherMode = javax.crypto.Cipher.DECRYPT_MODE;
		// CBC is tested before PBE here, so a type name containing both words takes the CBC branch
		// and must carry a CBCParam.
		if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();
			if (cbcParam == null)
				throw new PKIException("CBC参数为空");
			IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
			cipher.init(cipherMode, Parser.convertKey(jkey), iv);

		} else if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null)
				throw new PKIException("PBE参数为空");
			PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(),
					pbeParam.getIterations());
			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);
		} else {
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}
		ByteArrayOutputStream bin = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int i = 0;
		while ((i = data.read(buffer)) > 0) {
			byte[] temp = cipher.update(buffer, 0, i);
			bin.write(temp);
		}
		// doFinal with no further input flushes the buffered tail and applies or strips padding.
		byte[] res = cipher.doFinal();
		bin.write(res);
		return bin.toByteArray();
	}
	/**
	 * 加密操作的辅助函数，结果写入输出流并返回写入的字节数
	 */
	private int doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt,
			InputStream data, OutputStream out) throws Exception {
		// Parameters are chosen as in the array-returning stream doCipher, but the output of each
		// update goes straight to out, so memory use does not grow with the input size.
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;
		// RSA 模长超过 2048 位时，改用 RSA 引擎直接处理
		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser
						.convertPublicKey(jkey);
				rsaKeyLen = pubKey.getModulus().bitLength();
			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser
						.convertPrivateKey(jkey);
				rsaKeyLen = prvKey.getModulus().bitLength();
			}
			// A key over 2048 bits handles only one RSA block anyway, so reading the whole stream
			// does not change what fits.
			if (rsaKeyLen > 2048) {
				byte[] bs = Parser.readAll(data);
				data.close();
				byte[] temp = doCipher_RSA_ext(mechanism, jkey, isEncrypt, bs);
				out.write(temp);
				return temp.length;
			}
		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType,
				PROVIDER);
		int cipherMode = 0;
		if (isEncrypt)
			cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;
		else
			cipherMode = javax.crypto.Cipher.DECRYPT_MODE;
		if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();
			if (cbcParam == null)
				throw new PKIException("CBC参数为空");
			IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
			cipher.init(cipherMode, Parser.convertKey(jkey), iv);

		} else if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null)
				throw new PKIException("PBE参数为空");
			PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(),
					pbeParam.getIterations());
			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);
		} else {
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}
		byte[] buffer = new byte[1024];
		int i = 0;
		int datalen = 0;
		while ((i = data.read(buffer)) > 0) {
			byte[] aa = cipher.update(buffer, 0, i);
			out.write(aa);
			datalen += aa.length;
		}
		// The doFinal bytes are counted too, so the total includes padding; for example 20 bytes
		// under DES/CBC/PKCS7Padding end up as 24 counted bytes.
		byte[] last = cipher.doFinal();
		out.write(last);
		datalen += last.length;
		return datalen;
	}

	/**
	 * For SM4 the last piece must be a whole number of 16-byte blocks, and it is processed with
	 * the context's padding flag as set at init, whereas decryptUpdate turns that flag off.
	 * SM2_RAW is refused. Other types call doFinal on the JCE cipher held by the handle.
	 */
	public byte[] decryptFinal(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();
				if (sourceData.length % 16 != 0) {
					throw new PKIException("8120", "加密操作失败"
							+ "sourceData lens error.");
				}
				byte[] out;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					// The IV comes from the mechanism passed to this call, so callers pass the
					// same CBC mechanism to init, update and final.
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null)
						throw new PKIException("CBC参数为空");
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}else if(mType.equals("SM2_RAW")){
				throw new PKIException("8120", "加密操作失败"+
					"unsupport sm2 init");
		}
			try {
				byte[] res = handle.getSoftLibHandle().doFinal(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
	}

	/**
	 * SM4 types build a context with the decrypt key schedule and the mechanism's padding flag,
	 * and store it with an SM4 instance in a new JHandle. SM2_RAW is refused. Other types
	 * initialise a Bouncy Castle Cipher in decrypt mode, checking PBE before CBC as the array
	 * doCipher does. The handle then goes through decryptUpdate calls and ends with decryptFinal.
	 */
	public JHandle decryptInit(Mechanism mechanism, JKey deKey)
			throws PKIException {
		try {
			String mType = mechanism.getMechanismType();
			if (mType.equals("SM4_ECB")
					|| mType.equals("SM4_CBC")) {
				try {
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4();
					ctx.isPadding = mechanism.isPad();
					sm4.sm4_setkey_dec(ctx, deKey.getKey());
					JHandle hd = new JHandle();
					hd.setSm4(sm4);
					hd.setMech(mechanism);
					hd.setCtx(ctx);
					return hd;
				} catch (Exception ex) {
					throw new PKIException("8120", "加密操作失败", ex);
				}
				}else if(mType.equals("SM2_RAW")){
						throw new PKIException("8120", "加密操作失败"+
							"unsupport sm2 init");
				}
			
				javax.crypto.Cipher largeDataCipher = javax.crypto.Cipher
						.getInstance(mType, "BC");
				int cipherMode = 0;
				cipherMode = javax.crypto.Cipher.DECRYPT_MODE;
				if (mType.indexOf("PBE") != -1) {
					PBEParam pbeParam = (PBEParam) mechanism.getParam();
					if (pbeParam == null)
						throw new PKIException("PBE参数为空");
					PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam
							.getSalt(), pbeParam.getIterations());
					largeDataCipher.init(cipherMode, Parser
							.convertKey(deKey), pbeSpec);
				} else if (mType.indexOf("CBC") != -1) {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null)
						throw new PKIException("CBC参数为空");
					IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
					largeDataCipher.init(cipherMode, Parser
							.convertKey(deKey), iv);
				} else {
					largeDataCipher.init(cipherMode, Parser
							.convertKey(deKey));
				}
				// This handle gets no mechanism set; decryptUpdate and decryptFinal take the
				// mechanism as their own argument instead.
				JHandle handle = new JHandle(0L, largeDataCipher);
				return handle;
		} catch (Exception ex) {
			throw new PKIException("8120", "解密操作失败", ex);
		}
	}

	/**
	 * SM4 input must be whole 16-byte blocks, so 32 bytes pass while 30 fail. Padding is switched
	 * off for this call and restored afterwards, which leaves padding to decryptFinal. Other types
	 * return whatever the JCE cipher's update yields.
	 */
	public byte[] decryptUpdate(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				if (sourceData.length % 16 != 0) {
					throw new PKIException("8120", "加密操作失败"
							+ "sourceData lens error.");
				}
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();
				boolean isPadding = ctx.isPadding;
				ctx.isPadding = false;
				byte[] out;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null)
						throw new PKIException("CBC参数为空");
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				ctx.isPadding = isPadding;
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}else if(mType.equals("SM2_RAW")){
				throw new PKIException("8120", "加密操作失败"+
					"unsupport sm2 init");
		}else{
			try {
				byte[] res = handle.getSoftLibHandle().update(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}
	}

	/**
	 * For SM4, a last piece that is not a multiple of 16 bytes is accepted only when the context
	 * pads: 20 bytes with padding on is padded, and with padding off it throws. Other types hand
	 * the piece to the JCE cipher's doFinal.
	 */
	public byte[] encryptFinal(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();
				if (sourceData.length % 16 != 0) {//加密时最后一个分段的长度不足16的倍数
					if(ctx.isPadding != true){//指定是否填补
						throw new PKIException("8120", "加密操作失败"
								+ "sourceData lens error.");//指定不填补，抛出异常
					}
				}
				byte[] out;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null)
						throw new PKIException("CBC参数为空");
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}else if(mType.equals("SM2_RAW")){
			throw new PKIException("8120", "加密操作失败"+
					"unsupport sm2 init");
		}
			try {
				byte[] res = handle.getSoftLibHandle().doFinal(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
	}

	/**
	 * Counterpart of decryptInit. SM4 keeps an encrypt key schedule in a context, SM2_RAW is
	 * refused, and other types get a Bouncy Castle Cipher in encrypt mode, stored in the handle
	 * together with the mechanism.
	 */
	public JHandle encryptInit(Mechanism mechanism, JKey enKey)
			throws PKIException {

		try {
			String mType = mechanism.getMechanismType();
			if (mType.equals("SM4_ECB")
					|| mType.equals("SM4_CBC")) {
				try {
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4();
					ctx.isPadding = mechanism.isPad();
					sm4.sm4_setkey_enc(ctx, enKey.getKey());
					JHandle hd = new JHandle();
					hd.setSm4(sm4);
					hd.setMech(mechanism);
					hd.setCtx(ctx);
					return hd;
				} catch (Exception ex) {
					throw new PKIException("8120", "加密操作失败", ex);
				}
			} else if(mType.equals("SM2_RAW")){
				throw new PKIException("8120", "加密操作失败"+
						"unsupport sm2 init");
			}
			
				javax.crypto.Cipher largeDataCipher = javax.crypto.Cipher
						.getInstance(mType, "BC");
				int cipherMode = 0;
				cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;
				if (mType.indexOf("PBE") != -1) {
					PBEParam pbeParam = (PBEParam) mechanism.getParam();
					if (pbeParam == null)
						throw new PKIException("PBE参数为空");
					PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam
							.getSalt(), pbeParam.getIterations());
					largeDataCipher.init(cipherMode, Parser
							.convertKey(enKey), pbeSpec);
				} else if (mType.indexOf("CBC") != -1) {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null)
						throw new PKIException("CBC参数为空");
					IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
					largeDataCipher.init(cipherMode, Parser
							.convertKey(enKey), iv);
				} else {
					largeDataCipher.init(cipherMode, Parser
							.convertKey(enKey));
				}
				JHandle handle = new JHandle(0L, largeDataCipher);
				handle.setMech(mechanism);
				return handle;
		} catch (Exception ex) {
			throw new PKIException("8120", "解密操作失败", ex);
		}
	}

	/**
	 * SM4 pieces must be exact multiples of 16 bytes and are not padded here, because the flag is
	 * cleared for the call and then restored, leaving padding to encryptFinal.
	 */
	public byte[] encryptUpdate(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM4_ECB")
				|| mType.equals("SM4_CBC")) {
			try {
				if (sourceData.length % 16 != 0) {
					throw new PKIException("8120", "加密操作失败"
							+ "sourceData lens error.");
				}
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();
				boolean isPadding = ctx.isPadding;
				ctx.isPadding = false;
				byte[] out;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null)
						throw new PKIException("CBC参数为空");
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				ctx.isPadding = isPadding;
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}else if(mType.equals("SM2_RAW")){
			throw new PKIException("8120", "加密操作失败"+
					"unsupport sm2 init");
		}else{
			try {
				byte[] res = handle.getSoftLibHandle().update(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}
	}

	/**
	 * Every call throws a PKIException; this session does not update key pairs.
	 */
	public boolean updateKeyPair(Mechanism mechanism, JKey pubKey,
			JKey prvKey, int hardPos) throws PKIException {
		throw new PKIException("8128195",
				"PKIERRORNO updateKeyPair() JSoftLib didn't support Stream-Operation yet. ");
	}


	/**
	 * Byte-by-byte comparison used by the RSA verify path; arrays of different length are unequal
	 * without a byte being compared.
	 */
	private boolean isEqualArray(byte[] a, byte[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	public String getCfgTagName() throws PKIException {
		return tag;
	}

	public void setCfgTag(PKIToolConfig cfg) throws PKIException {
		CfgTag = cfg;
	}

	public PKIToolConfig getCfgTag() throws PKIException {
		return CfgTag;
	}

	/**
	 * Certificate objects are not stored by this session; this method and the next two return
	 * fixed false or null values.
	 */
	public boolean createCertObject(byte[] dn, byte[] certData,
			byte[] keyId // Key ID
	) throws PKIException {
		return false;
	}

	public boolean destroyCertObject(byte[] dn,
			byte[] keyId // Key ID
	) throws PKIException {
		return false;
	}

	public byte[] getCertObject(byte[] keyId) throws PKIException {
		return null;
	}

	/**
	 * Encrypts data with a symmetric key, encrypts that key with a public key, and returns both
	 * results in that order in a list. Only the eight symmetric and two public-key types listed
	 * are allowed. When sysKey is null, a fresh key is generated from the pair given by
	 * encMech2genMech and getSysKeyLen; AES/CBC/PKCS7Padding, for example, gives Mechanism("AES")
	 * with 128 bits.
	 */
	public List WrapKeyEnc(JKey pubKey,
			JKey sysKey,
			Mechanism pubEncMech,
			Mechanism sysEncMech,
			byte[] data) throws PKIException {
		String pubEncType = pubEncMech.getMechanismType();
		String sysEnctype = sysEncMech.getMechanismType();
		if (!(sysEnctype.equals("DES/CBC/PKCS7Padding") ||
				sysEnctype.equals("DES/ECB/PKCS7Padding") ||
				sysEnctype.equals("DESede/ECB/PKCS7Padding") ||
				sysEnctype.equals("DESede/CBC/PKCS7Padding") ||
				sysEnctype.equals("AES/ECB/PKCS7Padding") ||
				sysEnctype.equals("AES/CBC/PKCS7Padding") ||
				sysEnctype.equals("SM4_CBC") ||
				sysEnctype.equals("SM4_ECB")
			 )) {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ sysEnctype);
		}

		if (!(pubEncType.equals("RSA/ECB/PKCS1PADDING") ||
				pubEncType.equals("SM2_RAW")
			 )) {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ pubEncType);
		}

		CBCParam cbcParam = (CBCParam) sysEncMech.getParam();
		byte[] cbcIv = null;
		if (cbcParam != null) {
			cbcIv = cbcParam.getIv();
		}
		if (sysKey == null) {
			Mechanism mech = encMech2genMech(sysEncMech);
			int sysKeyLen = getSysKeyLen(sysEncMech);
			sysKey = generateKey(mech, sysKeyLen);
		}

		// The symmetric step goes through encrypt, so SM4 types use the software SM4, while the
		// others use doCipher, which needs a CBCParam on CBC types.
		byte[] encData = encrypt(sysEncMech, sysKey, data);
		// The raw bytes of the symmetric key are what gets wrapped, under either RSA or SM2_RAW.
		byte[] encedKey = encrypt(pubEncMech, pubKey, sysKey.getKey());
		List ls = new ArrayList();
		ls.add(encData);
		ls.add(encedKey);
		return ls;
	}

	/**
	 * Returns SM3(Z || source) for SM2 signing; Z comes from the fixed ID and the signer's public
	 * point.
	 */
	private byte[] getDigforSign(byte[] source, ECPoint pub) throws PKIException {
		SM3Digest sm3 = new SM3Digest();
		SM2 sm2 = SM2.Instance();
		byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), pub);
		sm3.BlockUpdate(z, 0, z.length);
		sm3.BlockUpdate(source, 0, source.length);
		byte[] md = new byte[32];
		sm3.doFinal(md, 0);
		return md;
	}

	/**
	 * Maps an encryption mechanism to the mechanism used to generate its key, e.g. SM4_CBC to
	 * "SM4"; null input and unknown types return null. Of the results, only DES, DESede, AES and
	 * SM4 are accepted by generateKey.
	 */
	public Mechanism encMech2genMech(Mechanism encMech) throws PKIException {
		if (encMech == null) {
			return null;
		}
		String mech = encMech.getMechanismType();
		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC"))
			return new Mechanism("SF33");
		else if (mech.equals("DES/ECB/PKCS7Padding") ||
				mech.equals("DES/CBC/PKCS7Padding"))
			return new Mechanism("DES");
		else if (mech.equals("DESede/ECB/PKCS7Padding") ||
				mech.equals("DESede/CBC/PKCS7Padding"))
			return new Mechanism("DESede");
		else if (mech.equals("AES/ECB/PKCS7Padding") ||
				mech.equals("AES/CBC/PKCS7Padding"))
			return new Mechanism("AES");
		else if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC"))
			return new Mechanism("SCB2");
		else if (mech.equals("SM4_ECB") ||
				mech.equals("SM4_CBC"))
			return new Mechanism("SM4");
		else if (mech.equals("RSA/ECB/PKCS1PADDING"))
			return new Mechanism("RSA");
		else if (mech.equals("SM2_RAW"))
			return new Mechanism("SM2");
		return null;
	}

	/**
	 * Key length in bits, used with encMech2genMech when WrapKeyEnc must create a key; null or
	 * unknown types give 0. The 128 for SM4 matches the 16 bytes that generateKey produces for it.
	 */
	private int getSysKeyLen(Mechanism encMech) throws PKIException {
		if (encMech == null) {
			return 0;
		}
		String mech = encMech.getMechanismType();
		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC"))
			return 128;
		else if (mech.equals("DES/ECB/PKCS7Padding") ||
				mech.equals("DES/CBC/PKCS7Padding"))
			return 64;
		else if (mech.equals("DESede/ECB/PKCS7Padding") ||
				mech.equals("DESede/CBC/PKCS7Padding"))
			return 192;
		else if (mech.equals("AES/ECB/PKCS7Padding") ||
				mech.equals("AES/CBC/PKCS7Padding"))
			return 128;
		else if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC"))
			return 128;
		else if (mech.equals("SM4_ECB") ||
				mech.equals("SM4_CBC"))
			return 128;
		return 0;
	}

	/**
	 * Handles only SM4_ECB and returns null for any other type. It builds a sequence of the SM4
	 * algorithm identifier with NULL parameters, the wrapped symmetric key parsed back into an
	 * ASN.1 sequence, the public key as a bit string and the encrypted private key as a bit
	 * string. encedSysKey must therefore decode as a single ASN.1 sequence.
	 */
	private byte[] getSM2EnvedKey(Mechanism sysEncMech,
			byte[] encedSysKey,
			byte[] pubkey, byte[] encedPriKey) throws PKIException {
		DERObjectIdentifier oid = null;
		if (sysEncMech.getMechanismType().equals("SM4_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM4;
			AlgorithmIdentifier algo = new AlgorithmIdentifier(oid, new DERNull());

			ByteArrayInputStream bis = new ByteArrayInputStream(encedSysKey);
			ASN1InputStream ais = new ASN1InputStream(bis);
			ASN1EncodableVector v = null;
			try {
				ASN1Sequence sysKey = (ASN1Sequence) ais.readObject();
				DERBitString bitPriKey = new DERBitString(encedPriKey);
				DERBitString bitPubKey = new DERBitString(pubkey);
				v = new ASN1EncodableVector();
				v.add(algo);
				v.add(sysKey);
				v.add(bitPubKey);
				v.add(bitPriKey);
			} catch (IOException e) {
				throw new PKIException("8120", "加密操作失败", e);
			}
			return Parser.writeDERObj2Bytes(new BERSequence(v));
		}
		return null;
	}

	/**
	 * The private scalar becomes 32 bytes placed after 32 zero bytes. WrapKeyEnc encrypts that
	 * buffer under the symmetric key and encrypts the symmetric key under pubKey. The public point
	 * is recomputed from d, and all parts go into getSM2EnvedKey.
	 */
	public byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech,
			Mechanism sysEncMech, JKey priKey) throws PKIException {
		BigInteger sftd;
		try {
			byte[] softpub = Util.hardKey2SoftPubKey(pubKey);
			sftd = Util.hardKey2SoftPrivKey(priKey);
		} catch (Exception ex) {
			// Key conversion errors surface with code 8190, carrying only the message of the
			// original exception.
			throw new PKIException("8190", ex.getMessage());
		}
		byte[] priData = Util.byteconvert32(sftd);
		// add zeros
		byte[] data = new byte[32 + priData.length];
		for (int i = 0; i < 32; i++) {
			data[i] = 0;
		}
		System.arraycopy(priData, 0, data, 32, 32);
		// Padding is turned off on the caller's own mechanism object, which stays changed after
		// return; the 64-byte buffer is four SM4 blocks, so no padding is needed.
		sysEncMech.setPad(false);
		List ls = WrapKeyEnc(pubKey, sysKey, pubEncMech, sysEncMech, data);
		byte[] encedPriKey = (byte[]) ls.get(0);
		byte[] encedSysKey = (byte[]) ls.get(1);

		SM2 sm2 = SM2.Instance();
		ECPoint ecpub = null;
		// The public point is G·d, encoded uncompressed by getEncoded(false).
		ecpub = sm2.ecc_point_g.multiply(sftd);
		return getSM2EnvedKey(sysEncMech, encedSysKey, ecpub.getEncoded(false), encedPriKey);
	}

	/**
	 * Both arguments must be non-null and the mechanism signable. For SM2 the private key yields
	 * the public point, Z is fed into a new SM3 digest, and that digest is kept in the handle;
	 * other types keep an initialised JCE Signature. The handle also stores the key and mechanism,
	 * which SignUpdate and SignFinal read.
	 */
	public JHandle SignInit(Mechanism mechanism,
			JKey prvKey) throws PKIException {
		if ((mechanism == null) || (prvKey == null)) {
			throw new PKIException("8125", "null == mechanism || null == prvKey");
		}
		String mType = mechanism.getMechanismType();
		if (!mechanism.isSignabled()) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		JHandle hd = new JHandle();
		hd.setKey(prvKey);
		hd.setMech(mechanism);
		if (mType.equals("SM3withSM2Encryption")) {
			SM2 sm2 = SM2.Instance();
			ECPoint test_p = null;
			try {
				BigInteger sftd = Util.hardKey2SoftPrivKey(prvKey);
				test_p = sm2.ecc_point_g.multiply(sftd);
				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
				hd.setSm3(sm3);
				return hd;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		} else {
			try {
				java.security.Signature signature = java.security.Signature
						.getInstance(mType, PROVIDER);
				signature.initSign(Parser.convertPrivateKey(prvKey));
				hd.setSignature(signature);
				return hd;
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
	}

	/**
	 * Adds data to a signature in progress, either to the handle's SM3 digest or to its JCE
	 * Signature, chosen by the mechanism stored at SignInit.
	 */
	public void SignUpdate(JHandle handle, byte[] sourceData)
			throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8125", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8125", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		} else {
			try {
				java.security.Signature signature = handle.getSignature();
				signature.update(sourceData, 0, sourceData.length);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
	}

    /**
     * Passes 0, which lies outside 70 to 72, so no re-signing for length takes place.
     */
    public byte[] SignFinal(JHandle handle) throws PKIException {
        return SignFinal(handle, 0);
    }

	/**
	 * For SM2 the SM3 digest is finished, d is recovered from the stored key and the digest is
	 * signed; a signDataLen from 70 to 72 asks for an encoded signature of exactly that length.
	 * Other types call sign on the stored JCE Signature.
	 */
	public byte[] SignFinal(JHandle handle, int signDataLen) throws PKIException {
		byte[] signData = null;
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8125", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			JKey prvKey = handle.getKey();
			if ((sm3 == null) || (prvKey == null)) {
				throw new PKIException("8125", "null == sm3 || null == prvKey");
			}
			try {
				byte[] md = new byte[32];
				sm3.doFinal(md, 0);
				BigInteger sftd = Util.hardKey2SoftPrivKey(prvKey);
				BigInteger test_d = sftd;
				ECPoint test_p = null;
				test_d = sftd;
				SM2 sm2 = SM2.Instance();
				test_p = sm2.ecc_point_g.multiply(sftd);
				SM2Result sm2Ret = new SM2Result();
				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
				signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
				// 要求 70~72 字节的签名长度时，重签直到长度一致
                if (signDataLen <= 72 && signDataLen >= 70) {
                    // The encoded length depends on the values of r and s; for example, with
                    // signDataLen 71 a 70-byte result is dropped and the same digest is signed
                    // again until a 71-byte result appears.
                    if (signDataLen != signData.length) {
                        do {
                            sm2Ret = new SM2Result();
                            sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
                            signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
                        } while (signDataLen != signData.length);
                    }
                }
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		} else {
			try {
				java.security.Signature signature = handle.getSignature();
				if (signature == null) { 
					throw new PKIException("8125", "null == signature");
				}
				signData = signature.sign();
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
		return signData;
	}

	/**
	 * SM2 decodes the public key, seeds an SM3 digest with Z and stores it; other types store a
	 * JCE Signature initialised for verification. The key and mechanism are kept for VerifyFinal.
	 */
	public JHandle VerifyInit(Mechanism mechanism,
			JKey key) throws PKIException {
		if ((mechanism == null) || (key == null)) {
			throw new PKIException("8126", "null == mechanism || null == prvKey");
		}
		String mType = mechanism.getMechanismType();
		if (!mechanism.isSignabled()) {
			throw new PKIException("8126", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		JHandle hd = new JHandle();
		hd.setKey(key);
		hd.setMech(mechanism);
		if (mType.equals("SM3withSM2Encryption")) {
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
				ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);
				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
				hd.setSm3(sm3);
				return hd;
			} catch (Exception e) {
				throw new PKIException("8126", "签名操作失败", e);
			}
		} else {
			try {
				java.security.Signature signature = java.security.Signature
						.getInstance(mechanism.getMechanismType(), PROVIDER);
				signature.initVerify(Parser.convertPublicKey(key));
				hd.setSignature(signature);
				return hd;
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * Feeds data to the handle's SM3 digest or JCE Signature, according to the stored mechanism.
	 */
	public void VerifyUpdate(JHandle handle, byte[] sourceData)
			throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");	
		}
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8126", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		} else {
			try {
				java.security.Signature signature = handle.getSignature();
				signature.update(sourceData, 0, sourceData.length);
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * For SM2 the public key is decoded again from the handle, signData is split into r and s, and
	 * the digest is finished and checked with Sm2Verify; the result is true only when the
	 * recomputed R equals r. Other types call verify on the stored Signature.
	 */
	public boolean VerifyFinal(JHandle handle, byte[] signData)
			throws PKIException {
		if ((handle == null) || (signData == null)) {
			throw new PKIException("8126", "null == handle || null == signData");
		}
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			JKey pubKey = handle.getKey();
			if ((sm3 == null) || (pubKey == null)) {
				throw new PKIException("8126", "null == sm3 || null == pubKey");
			}
			try {			
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);
				Mechanism digMech = new Mechanism("SM3");
				SM2Result sm2Ret = Util.Hard2softSignData(signData);
				byte[] md = new byte[32];
				sm3.doFinal(md, 0);
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);
				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception e) {
				throw new PKIException("8126", "签名操作失败", e);
			}
		} else {
			try {
				java.security.Signature signature = handle.getSignature();
				if (signature == null) {
					throw new PKIException("8126", "null == signature");
				}
				return signature.verify(signData);
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * SM3 may carry a public key as parameter, in which case Z is fed in first, just as in the
	 * one-shot digest; other types store a MessageDigest from the provider.
	 */
	public JHandle DigestInit(Mechanism mechanism) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isDigestabled()) {
			throw new PKIException("8122",
					"文摘操作失败 本操作不支持此种机制类型 " + mType);
		}
		JHandle hd = new JHandle();
		hd.setMech(mechanism);
		if (mType.equals("SM3")) {
			try {			
				SM3Digest sm3 = new SM3Digest();
				JKey key = (JKey) mechanism.getParam();
				if (key != null) {
					SM2 sm2 = SM2.Instance();

					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);

					byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
					sm3.BlockUpdate(z, 0, z.length);
				}

				hd.setSm3(sm3);
				return hd;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		} else {
			try {
				MessageDigest m = MessageDigest.getInstance(mType, PROVIDER);
				hd.setDig(m);
				return hd;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		}
	}

	/**
	 * Adds data to the digest kept in the handle: SM3 goes to the SM3Digest, the rest to the
	 * MessageDigest.
	 */
	public void DigestUpdate(JHandle handle, byte[] sourceData)
			throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");	
		}
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM3")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8126", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		} else {
			try {
				MessageDigest m = handle.getDig();
				if (m == null) {
					throw new PKIException("8126", "null == m");
				}
				m.update(sourceData, 0, sourceData.length);
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * SM3 returns its 32-byte digest; other types return what MessageDigest.digest gives.
	 */
	public byte[] DigestFinal(JHandle handle) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");	
		}
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM3")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8126", "null == sm3");
			}
			byte[] md = new byte[32];
			sm3.doFinal(md, 0);
			return md;
		} else {
			try {
				MessageDigest m = handle.getDig();
				if (m == null) {
					throw new PKIException("8126", "null == m");
				}
				return m.digest();
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}

	}
}
