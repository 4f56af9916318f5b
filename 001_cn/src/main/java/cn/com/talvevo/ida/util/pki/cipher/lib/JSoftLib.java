/*
 * Implements the Session operations in software on top of the Java Cryptography Architecture,
 * asking the provider named by PROVIDER for each digest, MAC, signature, cipher and key engine.
 * Most operations read the mechanism type string, reject any type outside a fixed list with a
 * PKIException carrying that operation's code, then build the matching engine, convert the JKey
 * through Parser and run a single-shot call. Encryption and decryption share doCipher, which picks
 * IV, PBE or no parameters from substrings of the type. Generated keys come back as JKey objects
 * wrapping a label and the key's encoded bytes; the class keeps no state between calls.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 基于 BC 提供者的软件密码运算库。
 * 
 */
public class JSoftLib implements Session {
	/**
	 * Provider name passed to every getInstance call in this class; the SecureRandom instances are
	 * created without it.
	 */
	public static final String PROVIDER = "BC";
    /**
     * 单步文摘运算，没有初始化及结束操作。
     * @param mechanism
     *            机制类型。可选的类型如下： <br>
     *            a. 消息摘要算法：MD2，MD5或SHA1。
     * @param sourceData
     *            源数据。
     * @return 源数据的文摘值。
     * @see Mechanism
     */    
	public byte[] digest(Mechanism mechanism, byte[] sourceData)
			throws PKIException {
		// Type names are compared case-sensitively, so "sha1" or "SHA-1" fall into the rejection
		// below even if the provider would accept them.
		String mType = mechanism.getMechanismType();
		if (!mType.equals("MD2")
				&& !mType.equals("MD5")
				&& !mType.equals("SHA1")) {
			throw new PKIException(
					"8122",
					"文摘操作失败 本操作不支持此种机制类型 "
							+ mType);
		}
		try {
			// A fresh MessageDigest per call keeps the method free of shared state; provider
			// lookup failures are wrapped under the same code 8122 as an unsupported type.
			MessageDigest m = MessageDigest.getInstance(mType, PROVIDER);
			m.update(sourceData);
			byte[] digest = m.digest();
			return digest;
		} catch (Exception ex) {
			throw new PKIException(
					"8122", "文摘操作失败", ex);
		}
	}

	public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("HMac-MD2")
				&& !mType.equals("HMac-MD5")
				&& !mType.equals("HMac-SHA1")) {
			throw new PKIException(
					"8123", "MAC操作失败 本操作不支持此种机制类型 "
							+ mType);
		}
		byte[] macData = null;
		try {
			Mac mac = Mac.getInstance(mechanism.getMechanismType(),PROVIDER);
			// The JKey must convert to a SecretKey; a conversion failure or an init rejection ends
			// in the catch below with code 8123.
			mac.init(Parser.convertSecretKey(key));
			mac.update(sourceData);
			macData = mac.doFinal();
			return macData;
		} catch (Exception ex) {
			throw new PKIException(
					"8123", "MAC操作失败", ex);
		}
	}

	/**
	 * Recomputes the MAC through mac() and compares it with macData via Parser.isEqualArray, so a
	 * mismatch returns false while any failure inside mac, already a PKIException with 8123, is
	 * rewrapped here under 8124.
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key,
			byte[] sourceData, byte[] macData) throws PKIException {
		String mType = mechanism.getMechanismType();
		// Repeats mac's type check so an unsupported type is reported with this method's code 8124
		// rather than 8123.
		if (!mType.equals("HMac-MD2")
				&& !mType.equals("HMac-MD5")
				&& !mType.equals("HMac-SHA1")) {
			throw new PKIException(
					"8124",
					"验证MAC操作失败 本操作不支持此种机制类型 " + mType);
		}
		try {
			byte[] tmp = mac(mechanism, key, sourceData);
			return Parser.isEqualArray(tmp, macData);
		} catch (Exception ex) {
			throw new PKIException(
					"8124",
					"验证MAC操作失败", ex);
		}
	}

	/**
	 * The accepted names are combined hash-and-sign algorithms, so sourceData is hashed inside the
	 * Signature engine and is the raw message, not a precomputed digest.
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("MD2withRSAEncryption")
				&& !mType.equals("MD5withRSAEncryption")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA1withECDSA")) {
			throw new PKIException(
					"8125", "签名操作失败 本操作不支持此种机制类型 "
							+ mType);
		}
		byte[] signData = null;
		try {
			Signature signature = Signature.getInstance(mType,PROVIDER);
			signature.initSign(Parser.convertPrivateKey(prvKey));
			signature.update(sourceData);
			signData = signature.sign();
			return signData;
		} catch (Exception ex) {
			throw new PKIException(
					"8125", "签名操作失败", ex);
		}
	}

	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			byte[] sourceData, byte[] signData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("MD2withRSAEncryption")
				&& !mType.equals("MD5withRSAEncryption")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA1withECDSA")) {
			throw new PKIException(
					"8126",
					"验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}
		try {
			Signature signature = Signature.getInstance(mechanism
					.getMechanismType(),PROVIDER);
			signature.initVerify(Parser.convertPublicKey(pubKey));
			signature.update(sourceData);
			// verify returns false for a well-formed but non-matching signature; signData that
			// cannot be parsed throws SignatureException, which becomes code 8126.
			return signature.verify(signData);
		} catch (Exception ex) {
			throw new PKIException(
					"8126",
					"验证签名操作失败", ex);
		}
	}
    /**
     * 对称/非对称加密。
     * 
     * @param mechanism
     *            机制类型。
     * @param enKey
     *            如果必要，加密用密钥。
     * @param sourceData
     *            待加密数据。
     * @return 加密的结果数据。
     * @see Mechanism
     */  
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
			throws PKIException {
		try {
			// No type check here: doCipher passes the full type, such as an algorithm/mode/padding
			// transformation, straight to Cipher.getInstance, so any failure, including an unknown
			// type or a missing parameter, surfaces as code 8120.
			return doCipher(mechanism, enKey, true, sourceData);
		} catch (Exception ex) {
			throw new PKIException(
					"8120", "加密操作失败", ex);
		}
	}
    /**
     * 对称/非对称解密。
     * 
     * @param mechanism
     *            机制类型。
     * @param deKey
     *            如果必要，解密用密钥。
     * @param encryptedData
     *            待解密数据。
     * @return 解密的结果。
     * @see Mechanism
     */  
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			byte[] encryptedData) throws PKIException {
		try {
			return doCipher(mechanism, deKey, false, encryptedData);
		} catch (Exception ex) {
			throw new PKIException(
					"8121", "解密操作失败", ex);
		}
	}
    /**
     * 产生对称密钥。
     * 
     * @param mechanism
     *            生成密钥的机制算法类型。可选的如下： <br>
     *            DES、DESede、AES、RC2、RC4、CAST5或IDEA
     * @param keyLength
     *            生成密钥的长度。
     * @return 对称密钥对象。
     * @see JKey
     */
	public JKey generateKey(Mechanism mechanism, int keyLength)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("DES")
				&& !mType.equals("DESede")
				&& !mType.equals("RC2")
				&& !mType.equals("RC4")
				&& !mType.equals("CAST5")
				&& !mType.equals("IDEA")
				&& !mType.equals("AES")) {
			throw new PKIException(
					"8110",
					"产生对称密钥操作失败 本操作不支持此种机制类型 "
							+ mType);
		}
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(mechanism
					.getMechanismType(),PROVIDER);
			// keyLength is in bits, as KeyGenerator.init expects; a size the provider rejects for
			// the algorithm throws and is reported as 8110.
			keyGen.init(keyLength);
			SecretKey key = keyGen.generateKey();
			// The label is the algorithm name reported by the generated key, not the requested
			// mechanism string.
			return new JKey(key.getAlgorithm(), key.getEncoded());
		} catch (Exception ex) {
			throw new PKIException(
					"8110",
					"产生对称密钥操作失败", ex);
		}
	}
    /**
     * 产生非对称密钥对。
     * 
     * @param mechanism
     *            生成密钥的机制算法类型。可选的如下： <br>
     *            RSA、DSA或ECIES
     * @param keyLength
     *            生成密钥的长度。
     * @return 非对称密钥对对象。
     * @see JKeyPair
     */
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("RSA")
				&& !mType.equals("DSA")
				&& !mType.equals("ECIES")) {
			throw new PKIException(
					"8111",
					"产生非对称密钥对失败 本操作不支持此种机制类型 " + mType);
		}
		KeyPair keyPair = null;
		PublicKey pubKey = null;
		PrivateKey prvKey = null;
		JKey jPubKey = null;
		JKey jPrvKey = null;
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(mType,PROVIDER);
			// keyLength is the key size in bits for the chosen algorithm, and a new SecureRandom
			// supplies the randomness for generation.
			keyPairGen.initialize(keyLength, new SecureRandom());
			keyPair = keyPairGen.generateKeyPair();
			pubKey = keyPair.getPublic();
			prvKey = keyPair.getPrivate();
			byte[] pubKeyEncoded = pubKey.getEncoded();
			byte[] prvKeyEncoded = prvKey.getEncoded();
			// Labels follow the pattern TYPE_Public and TYPE_Private; the else branch handles only
			// ECIES because the check above admits just three types.
			if (mechanism.getMechanismType().equals(
					"RSA")) {
				jPubKey = new JKey("RSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("RSA_Private", prvKeyEncoded);
			} else if (mechanism.getMechanismType().equals(
					"DSA")) {
				jPubKey = new JKey("DSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("DSA_Private", prvKeyEncoded);
			} else {
				jPubKey = new JKey("ECIES_Public", pubKeyEncoded);
				jPrvKey = new JKey("ECIES_Private", prvKeyEncoded);
			}
			return new JKeyPair(jPubKey, jPrvKey);
		} catch (Exception ex) {
			throw new PKIException(
					"8111",
					"产生非对称密钥对失败", ex);
		}
	}
    /**
     * 产生口令密钥。
     * @param mechanism 机制参数。
     * @param password 口令。
     * @return 对称密钥对象。
     */
	public JKey generatePBEKey(Mechanism mechanism, char[] password)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mType.equals("PBEWithMD5AndDES")) {
			throw new PKIException(
					"8112",
					"产生PBE密钥失败 本操作不支持此种机制类型 " + mType);
		}
		try {
			// The spec carries only the password; salt and iteration count are supplied later
			// through the PBEParam that doCipher reads when this key is used.
			PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
			SecretKeyFactory skf = SecretKeyFactory.getInstance(mType,PROVIDER);
			SecretKey key = skf.generateSecret(pbeKeySpec);
			byte[] keyData = key.getEncoded();
			return new JKey("PBEWithMD5AndDES", keyData);
		} catch (Exception ex) {
			throw new PKIException(
					"8112",
					"产生PBE密钥失败", ex);
		}
	}
    /**
     * 产生随机数。
     * 
     * @param mechanism
     *            机制参数。可选的如下：<br>
     *            Random
     * @param length
     *            产生的随机数的字节长度
     * @return 随机数的二进制。
     */  
	public byte[] generateRandom(Mechanism mechanism, int length)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.getMechanismType().equals("Random")) {
			throw new PKIException(
					"8113",
					"产生随机数失败 本操作不支持此种机制类型 " + mType);
		}
		// Bytes come from a default SecureRandom rather than PROVIDER; length is a byte count, so
		// zero yields an empty array and a negative value throws NegativeArraySizeException, which
		// is not wrapped in PKIException.
		SecureRandom sRandom = new SecureRandom();
		byte[] data = new byte[length];
		sRandom.nextBytes(data);
		return data;
	}

    /**
     * 结合初始化及填充机制的加解密底层接口。
     * 
     * @param mechanism 机制参数。
     * @param jkey 密钥。
     * @param isEncrypt true:加密操作；false:解密操作。
     * @param data 待加密或待解密的数据。
     * @return 操作结果数据。
     */
	private byte[] doCipher(Mechanism mechanism, JKey jkey,
			boolean isEncrypt, byte[] data) throws Exception {
		String mType = mechanism.getMechanismType();
		Cipher cipher = Cipher.getInstance(mType,PROVIDER);
		int cipherMode = 0;
		if (isEncrypt) {
			cipherMode = Cipher.ENCRYPT_MODE;
		} else {
			cipherMode = Cipher.DECRYPT_MODE;
		}
		// Parameters are chosen by substring: a type containing CBC, e.g. "DES/CBC/PKCS5Padding",
		// needs a CBCParam; one containing PBE, e.g. "PBEWithMD5AndDES", needs a PBEParam; any
		// other type is initialised with the key alone. CBC is tested first, so a type containing
		// both substrings takes the IV branch.
		if (mType.indexOf("CBC") != -1) {
			// The cast throws ClassCastException when the mechanism holds another parameter type;
			// callers see it wrapped as 8120 or 8121.
			CBCParam cbcParam = (CBCParam) mechanism.getParam();
			if (cbcParam == null) {
				throw new PKIException("CBC参数为空");
			}
			IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null) {
				throw new PKIException("PBE参数为空");
			}
			// Salt and iteration count must be the same on encryption and decryption, or the
			// derived key differs and decryption fails or yields wrong data.
			PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam
					.getSalt(), pbeParam.getIterations());
			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);

		} else {
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}
		// doFinal processes all data in one call, so input and output are held whole in memory; a
		// padding error on decryption throws and decrypt wraps it as 8121.
		byte[] res = cipher.doFinal(data);
		return res;
	}
    /**
     * 测试程序。
     * @param args 命令行参数。
     */
	public static void main(String[] args) {
		// Demo: generates a DES key, prints its bytes, converts it back through Parser and prints
		// the re-encoded bytes and algorithm so the two can be compared by eye.
		JSoftLib js = new JSoftLib();
		Mechanism m = new Mechanism(
				"DES");
		try {
			JKey jkey = js.generateKey(m, 35);
			byte[] keyContent = jkey.getKey();
			for (int i = 0; i < keyContent.length; i++) {
				System.out.print(keyContent[i] + " ");
			}
			System.out.println();
			SecretKey sk = Parser.convertSecretKey(jkey);
			byte[] key2 = sk.getEncoded();
			for (int i = 0; i < key2.length; i++) {
				System.out.print(key2[i] + " ");
			}
			System.out.println(sk.getAlgorithm());
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}
}
