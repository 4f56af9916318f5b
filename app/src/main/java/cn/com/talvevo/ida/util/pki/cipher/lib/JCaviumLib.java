/*
 * Implements a Session that performs cryptographic operations. Most of them run through JCE with
 * the Bouncy Castle provider "BC", but byte-array RSA signing and verification go to native
 * methods backed by a hardware driver that the constructor loads. The byte-array and stream
 * variants of digest, MAC, sign, verify, encrypt and decrypt each check the mechanism name first,
 * then wrap any failure in a PKIException carrying an operation-specific code. Both doCipher
 * overloads send RSA/ECB/PKCS1PADDING with moduli above 2048 bits to a direct Bouncy Castle PKCS#1
 * engine, and everything else to a JCE Cipher set up from the mechanism's PBE or CBC parameters.
 * Multi-part encryption and decryption keep a Cipher inside a JHandle across the init, update and
 * final calls, while multi-part sign, verify, digest and key wrapping always throw.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.List;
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

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * 基于Cavium加密卡的CryptoLibrary实现类
 * 
 */

public class JCaviumLib implements Session {

	/** 密码服务提供者 */
	public static final String PROVIDER = "BC";

	/**
	 * Each instance initialises the native driver once; a nonzero status from nativeInitDriver is
	 * only printed, so the object is still constructed and no exception reaches the caller.
	 */
	public JCaviumLib() {
		
		// The library has to be loaded before nativeInitDriver is invoked, because native methods
		// cannot be linked until then; if it is not found on java.library.path this throws
		// UnsatisfiedLinkError out of the constructor.
		System.loadLibrary("cavium_native");
		long rtn = nativeInitDriver();
		
		if (rtn != 0) {
			System.out.println("FATAL ERROR : Failed to load native Cavium Driver ");
		}
	}

	/**
	 * Runs when the garbage collector reclaims the instance and pairs with the constructor's
	 * driver initialisation; the status returned by deactivateDriver is ignored.
	 */
	public void finalize()
	{
		System.out.println("Deactivating Cavium Driver.");
		deactivateDriver();
	}

	/**
	 * Only mechanisms that report isDigestabled get through; the mechanism type string is then
	 * used verbatim as the BC MessageDigest algorithm name, and any lookup or processing exception
	 * is rewrapped as code 8122.
	 */
	public byte[] digest(Mechanism m, byte[] data) throws PKIException {
		String digestMechanismType = m.getMechanismType();
		if (!m.isDigestabled()) {
			throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 " + digestMechanismType);
		}
		try {
			MessageDigest md = MessageDigest.getInstance(digestMechanismType, PROVIDER);
			md.update(data);
			return md.digest();
		} catch (Exception e) {
			throw new PKIException("8122", "文摘操作失败", e);
		}
	}

	/**
	 * Only the three HMac names are accepted, compared case-sensitively; the JKey is turned into a
	 * SecretKey by Parser before the whole array is fed to the Mac in one update.
	 */
	public byte[] mac(Mechanism m, JKey key, byte[] data) throws PKIException {
		String macMechanismType = m.getMechanismType();
		if (!macMechanismType.equals("HMac-MD2") && !macMechanismType.equals("HMac-MD5") && !macMechanismType.equals("HMac-SHA1")) {
			throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 " + macMechanismType);
		}
		Mac mac = null;
		try {
			mac = Mac.getInstance(m.getMechanismType(), PROVIDER);
			mac.init(Parser.convertSecretKey(key));
			mac.update(data);
			byte[] result = mac.doFinal();
			return result;
		} catch (Exception e) {
			throw new PKIException("8123", "MAC操作失败", e);
		}
	}

	/**
	 * Recomputes the MAC through mac(m, key, data) and compares byte arrays with
	 * Parser.isEqualArray; a PKIException 8123 raised inside mac is caught here and rewrapped as
	 * 8124.
	 */
	public boolean verifyMac(Mechanism m, JKey key, byte[] data, byte[] mac) throws PKIException {
		String macMechanismType = m.getMechanismType();
		if (!macMechanismType.equals("HMac-MD2") && !macMechanismType.equals("HMac-MD5") && !macMechanismType.equals("HMac-SHA1")) {
			throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 " + macMechanismType);
		}
		try {
			byte[] cmac = mac(m, key, data);
			return Parser.isEqualArray(cmac, mac);
		} catch (Exception e) {
			throw new PKIException("8124", "验证MAC操作失败", e);
		}
	}

	/**
	 * Signing goes through the native engine rather than JCE: the mechanism must pass isSignabled
	 * and also be one of the three names below, each mapped to the mode code the native signer
	 * expects, and the private exponent and modulus are passed as unsigned big-endian bytes
	 * together with their bit lengths.
	 */
	public byte[] sign(Mechanism m, JKey key, byte[] signData) throws PKIException {
		String signMechanismType = m.getMechanismType();
		if (!m.isSignabled()) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + signMechanismType);
		}
		byte[] signedData = null;
		int engineMechanismType = 0;
		if (signMechanismType.equals("MD5withRSAEncryption")) {
			engineMechanismType = 1;
		} else if (signMechanismType.equals("SHA1withRSAEncryption")) {
			engineMechanismType = 2;
		}  else if (signMechanismType.equals("RSA/ECB/PKCS1PADDING")) {
			engineMechanismType = 6;
		} else {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + signMechanismType);
		}
		try {
			RSAPrivateKey key2 = (RSAPrivateKey) Parser.convertPrivateKey(key);
			// The output buffer holds the modulus size in whole bytes, using integer division, so
			// a 2048-bit modulus gives 256 bytes and a 1023-bit modulus gives 127.
			signedData = new byte[key2.getModulus().bitLength() / 8];
			// A one-element array acts as an out-parameter in which the native call reports how
			// many bytes it actually wrote.
			int[] buflen = new int[1];
			long retval = nativeRSASign(	engineMechanismType, 
											roundup8(key2.getPrivateExponent()),
											key2.getPrivateExponent().bitLength(),
											roundup8(key2.getModulus()),
											key2.getModulus().bitLength(), 
											signData, 
											signData.length, 
											signedData, 
											buflen);
			// A nonzero native status counts as failure; this exception is caught by the handler
			// below, so the caller receives an 8125 whose cause is this inner 8125.
			if (retval != 0) {
				throw new PKIException("8125", "签名操作失败");
			}
			// When the native length equals the buffer size the buffer is returned as is;
			// otherwise only the first buflen[0] bytes are copied out, for example 255 of a
			// 256-byte buffer.
			if (signedData.length == buflen[0])
				return signedData;
			byte[] signedData2 = new byte[buflen[0]];
			System.arraycopy(signedData, 0, signedData2, 0, buflen[0]);
			return signedData2;
		} catch (Exception e) {
			throw new PKIException("8125", "签名操作失败", e);
		}
	}

	/**
	 * 返回数值的无符号大端字节表示（去掉符号位补齐的前导零字节）
	 */
	public static byte[] roundup8(BigInteger z) {
		// Example: 255 has bitLength 8, so zlen is 1; toByteArray gives two bytes, a 0x00 sign
		// byte and 0xFF, and copying from offset 2 - 1 keeps just 0xFF. Zero has bitLength 0 and
		// yields an empty array.
		int zlen = (z.bitLength() + 7) / 8;
		byte[] indata = new byte[zlen];
		// For non-negative values toByteArray is never shorter than zlen, so the copy starts at or
		// after index 0 and drops at most the leading sign byte.
		System.arraycopy(z.toByteArray(), z.toByteArray().length - zlen, indata, 0, zlen);
		return indata;
	}

	/**
	 * Uses the same isSignabled check and the same name-to-mode mapping as sign, but passes the
	 * public exponent and modulus; the signature and the signed data then go to the native
	 * verifier along with their lengths.
	 */
	public boolean verifySign(Mechanism m, JKey key, byte[] signData, byte[] sign) throws PKIException {
		String verifySignMechanismType = m.getMechanismType();
		if (!m.isSignabled()) {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 " + verifySignMechanismType);
		}
		int engineMechanismType = 0;
		if (verifySignMechanismType.equals("MD5withRSAEncryption")) {
			engineMechanismType = 1;
		} else if (verifySignMechanismType.equals("SHA1withRSAEncryption")) {
			engineMechanismType = 2;
		}  else if (verifySignMechanismType.equals("RSA/ECB/PKCS1PADDING")) {
			engineMechanismType = 6;
		} else {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 " + verifySignMechanismType);
		}
		try {
			RSAPublicKey key2 = (RSAPublicKey) Parser.convertPublicKey(key);
			long retval = nativeRSAVerify(	engineMechanismType, 
											roundup8(key2.getPublicExponent()), 
											key2.getPublicExponent().bitLength(), 
											roundup8(key2.getModulus()), 
											key2.getModulus().bitLength(), 
											sign, 
											sign.length, 
											signData, 
											signData.length);
			
			// The native verifier returns 1 when the signature matches and 0 when it does not; any
			// other value is treated as an error and ends in an 8126 exception rather than false.
			if (retval == 1) {
				return true;
			} else if (retval == 0) {
				return false;
			} else {
				throw new PKIException("8126", "验证签名操作失败");
			}
		} catch (Exception e) {
			throw new PKIException("8126", "验证签名操作失败", e);
		}
	}

	/**
	 * Delegates to the byte-array doCipher in encrypt mode; every exception, including
	 * PKIExceptions raised for missing parameters, is rewrapped as 8120.
	 */
	public byte[] encrypt(Mechanism m, JKey key, byte[] data)
	throws PKIException {
		try {
			return doCipher(m, key, true, data);
		} catch (Exception e) {
			throw new PKIException("8120", "加密操作失败", e);
		}
	}

	/**
	 * Same as encrypt but in decrypt mode, with failures rewrapped as 8121.
	 */
	public byte[] decrypt(Mechanism m, JKey key, byte[] data)
	throws PKIException {
		try {
			return doCipher(m, key, false, data);

		} catch (Exception e) {
			throw new PKIException("8121", "解密操作失败", e);
		}
	}

	/**
	 * Accepts only the listed symmetric algorithm names; keySize goes straight to
	 * KeyGenerator.init, and the result is a JKey holding the generated key's algorithm name and
	 * raw encoded bytes.
	 */
	public JKey generateKey(Mechanism m, int keySize)
	throws PKIException {
		String symmetricMechanismType = m.getMechanismType();
		if (!symmetricMechanismType.equals("DES") && !symmetricMechanismType.equals("DESede") && !symmetricMechanismType.equals("RC2") && !symmetricMechanismType.equals("RC4")
			&& !symmetricMechanismType.equals("CAST5") && !symmetricMechanismType.equals("IDEA") && !symmetricMechanismType.equals("AES"))
		{
			throw new PKIException("8110", "产生对称密钥操作失败 本操作不支持此种机制类型 " + symmetricMechanismType);
		}
		try {
			KeyGenerator kg = KeyGenerator.getInstance(m.getMechanismType(), PROVIDER);
			kg.init(keySize);
			SecretKey key = kg.generateKey();
			return new JKey(key.getAlgorithm(), key.getEncoded());
		} catch (Exception e) {
			throw new PKIException("8110", "产生对称密钥操作失败", e);
		}
	}

	/**
	 * Generates the pair with a BC KeyPairGenerator seeded by a fresh SecureRandom and stores the
	 * standard encodings, X.509 for the public key and PKCS#8 for the private key, under type
	 * labels chosen from the mechanism name.
	 */
	public JKeyPair generateKeyPair(Mechanism m, int keySize)
	throws PKIException {
		String agMechanismType = m.getMechanismType();
		if (!m.isGenerateKeyPairabled()) {
			throw new PKIException("8111", "产生非对称密钥对失败 本操作不支持此种机制类型 " + agMechanismType);
		}
		KeyPair kp = null;
		PublicKey publicKey = null;
		PrivateKey privateKey = null;
		byte[] encodePublicKey = null, encodePrivateKey = null;
		JKey jpublicKey = null;
		JKey jprivateKey = null;
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance(agMechanismType, PROVIDER);
			kpg.initialize(keySize, new SecureRandom());
			kp = kpg.generateKeyPair();
			publicKey = kp.getPublic();
			privateKey = kp.getPrivate();
			encodePublicKey = publicKey.getEncoded();
			encodePrivateKey = privateKey.getEncoded();
			// Only RSA, DSA, ECDSA and ECIES get labelled keys; any other mechanism that passes
			// isGenerateKeyPairabled leaves both JKeys null inside the returned pair.
			if (m.getMechanismType().equals("RSA"))
			{
				jpublicKey = new JKey("RSA_Public", encodePublicKey);
				jprivateKey = new JKey("RSA_Private", encodePrivateKey);
			} else if (m.getMechanismType().equals("DSA"))
			{
				jpublicKey = new JKey("DSA_Public", encodePublicKey);
				jprivateKey = new JKey("DSA_Private", encodePrivateKey);
			} else if (m.getMechanismType().equals("ECDSA"))
			{
				jpublicKey = new JKey("ECDSA_Public", encodePublicKey);
				jprivateKey = new JKey("ECDSA_Private", encodePrivateKey);
			} else if (m.getMechanismType().equals("ECIES"))
			{
				jpublicKey = new JKey("ECIES_Public", encodePublicKey);
				jprivateKey = new JKey("ECIES_Private", encodePrivateKey);
			}
			return new JKeyPair(jpublicKey, jprivateKey);
		} catch (Exception e) {
			throw new PKIException("8111", "产生非对称密钥对失败", e);
		}
	}

	/**
	 * Throws the unchecked UnsupportedOperationException instead of a PKIException, so callers
	 * that catch only PKIException will not intercept it.
	 */
	public boolean DestroyKeyPair(Mechanism m)
	throws PKIException {
		throw new UnsupportedOperationException("Method DestroyKeyPair() not yet implemented in JSOFT_LIB.");
	}

	/**
	 * No key derivation happens here: the JKey simply carries the password bytes under the PBE
	 * algorithm name, and salt and iteration count are applied later from the mechanism's PBEParam
	 * when the cipher is initialised.
	 */
	public JKey generatePBEKey(Mechanism m, char[] pwd)
	throws PKIException {
		String pbeMechanismType = m.getMechanismType();
		if (!pbeMechanismType.equals("PBEWithMD5AndDES") && !pbeMechanismType.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC") && !pbeMechanismType.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC")) {
			// "PBE/PKCS5", matched in any letter case, is accepted as an alias and rewritten to
			// PBEWithMD5AndDES; every other unlisted name is rejected with 8112.
			if (!pbeMechanismType.equalsIgnoreCase("PBE/PKCS5")) {
				throw new PKIException("8112", "产生PBE密钥失败 本操作不支持此种机制类型 " + pbeMechanismType);
			}
			else pbeMechanismType = "PBEWithMD5AndDES";
		}
		try {
			String tmpPwd = new String(pwd);
			// String.getBytes uses the platform default charset, so a non-ASCII password can yield
			// different key bytes on machines with different defaults; "HELLO" gives 5 bytes.
			byte[] pwdByte = tmpPwd.getBytes();
			if (pbeMechanismType.equals("PBEWithMD5AndDES"))
				return new JKey("PBEWithMD5AndDES",pwdByte);
			else if(pbeMechanismType.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC"))
				return new JKey("PBEWITHSHAAND2-KEYTRIPLEDES-CBC",pwdByte);
			else 
				return new JKey("PBEWITHSHAAND3-KEYTRIPLEDES-CBC",pwdByte);
		} catch (Exception e) {
			throw new PKIException("8112", "产生PBE密钥失败", e);
		}
	}

	/**
	 * Only the mechanism type "Random" is accepted, and each call draws from a fresh SecureRandom;
	 * a size of 0 returns an empty array, while a negative size throws NegativeArraySizeException,
	 * which is not wrapped.
	 */
	public byte[] generateRandom(Mechanism m, int size)
	throws PKIException {
		String randomMechanismType = m.getMechanismType();
		if (!m.getMechanismType().equals("Random")) {
			throw new PKIException("8113", "产生随机数失败 本操作不支持此种机制类型 " + randomMechanismType);
		}
			SecureRandom randomGenerator = new SecureRandom();
			byte[] random = new byte[size];
			randomGenerator.nextBytes(random);
			return random;
	}

	/**
	 * The RSA mechanism name is matched case-insensitively here, and the key size is read from the
	 * modulus; keys typed neither RSA_Public nor RSA_Private keep -1 and take the JCE path.
	 */
	private byte[] doCipher(Mechanism m, JKey key, boolean isEncrypted, byte[] data)
	throws Exception {
		String mechanism = m.getMechanismType();
		if (mechanism.equalsIgnoreCase("RSA/ECB/PKCS1PADDING"))
		{
			int keysize = -1;
			if (key.getKeyType().equals("RSA_Public")) {
				keysize = ((RSAPublicKey) Parser.convertPublicKey(key)).getModulus().bitLength();
			} else if (key.getKeyType().equals("RSA_Private")) {
				keysize = ((RSAPrivateKey) Parser.convertPrivateKey(key)).getModulus().bitLength();
			}
			// A 4096-bit key goes to the Bouncy Castle block engine, while a key of exactly 2048
			// bits stays on the JCE Cipher path.
			if (keysize > 2048) {
				return doCipher_RSA_ext(m, key, isEncrypted, data);
			}
		}
		
		Cipher cipher = Cipher.getInstance(mechanism, PROVIDER);
		int cfg = 0;
		if (isEncrypted) {
			cfg = Cipher.ENCRYPT_MODE;
		} else {
			cfg = Cipher.DECRYPT_MODE;
		}
		// PBE is tested before CBC because names such as PBEWITHSHAAND3-KEYTRIPLEDES-CBC contain
		// both substrings, and the PBE branch needs a PBEParam rather than a CBCParam; a parameter
		// of the wrong class throws ClassCastException, which the caller rewraps.
		if (mechanism.indexOf("PBE") != -1) {
			PBEParam param = (PBEParam) m.getParam();
			if (param == null) {
				throw new PKIException("PBE参数为空");
			}
			PBEParameterSpec paramSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
			cipher.init(cfg, Parser.convertKey(key), paramSpec);
		} else if (mechanism.indexOf("CBC") != -1) {
			CBCParam param = (CBCParam) m.getParam();
			if (param == null)
				throw new PKIException("CBC参数为空");
			IvParameterSpec paramSpec = new IvParameterSpec(param.getIv());
			cipher.init(cfg, Parser.convertKey(key), paramSpec);
		} else {
			cipher.init(cfg, Parser.convertKey(key));
		}
		// The whole input is processed in one doFinal call, so padding is added on encryption and
		// checked on decryption.
		return cipher.doFinal(data);
	}

	/**
	 * Demonstration entry point: a PBE key is generated from a mechanism without parameters, then
	 * a second mechanism carrying a default PBEParam supplies salt and iterations for an encrypt
	 * and decrypt round trip; any failure is printed, not thrown.
	 */
	public static void main(String[] args) {
		System.out.println("OK");
		try {
			JCrypto jc = JCrypto.getInstance();
			jc.initialize("JSOFT_LIB", null);
			Session session = jc.openSession("JSOFT_LIB");
			Mechanism m1 = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
			Mechanism m2 = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", new PBEParam());
			JKey key = session.generatePBEKey(m1, "HELLO".toCharArray());
			byte[] endata = session.encrypt(m2, key, "示例公司测试".getBytes());
			System.out.println(new String(endata));
			byte[] data = session.decrypt(m2, key, endata);
			System.out.println(new String(data));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * 对于2048以上长度的RSA密钥算法进行扩展
	 * 
	 * @param m
	 *            Mechanism
	 * @param key
	 *            JKey
	 * @param isEncrypted
	 *            boolean
	 * @param data
	 *            byte[]
	 * @return byte[]
	 * @throws Exception
	 */
	private byte[] doCipher_RSA_ext(Mechanism m, JKey key, boolean isEncrypted, byte[] data)
	throws Exception {
		// Raw RSA wrapped in PKCS#1 v1.5 padding; processBlock handles a single block, so for
		// encryption the input must fit in the modulus length minus 11 bytes, for example 501
		// bytes with a 4096-bit key.
		AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
		CipherParameters cp = null;
		// Any key type other than RSA_Public is treated as private and must convert to an
		// RSAPrivateCrtKey, because the CRT components are needed to build the Bouncy Castle
		// parameters.
		if (key.getKeyType().equals("RSA_Public")) {
			RSAPublicKey pk = (RSAPublicKey) Parser.convertPublicKey(key);
			cp = new RSAKeyParameters(false, pk.getModulus(), pk.getPublicExponent());
		} else {
			RSAPrivateCrtKey pk = (RSAPrivateCrtKey) Parser.convertPrivateKey(key);
			cp = new RSAPrivateCrtKeyParameters(pk.getModulus(),pk.getPublicExponent(),pk.getPrivateExponent(),
					pk.getPrimeP(),pk.getPrimeQ(),pk.getPrimeExponentP(),pk.getPrimeExponentQ(),pk.getCrtCoefficient());
		}
		// true sets the engine to encrypt and false to decrypt, whichever kind of key is supplied.
		cipher.init(isEncrypted, cp);
		return cipher.processBlock(data, 0, data.length);
	}

        /**
         * Reads the stream in 1024-byte chunks until read returns end of stream and hashes each
         * chunk as it arrives; the stream is left open for the caller.
         */
        public byte[] digest(Mechanism m, InputStream in) throws PKIException {
                String digestMechanismType = m.getMechanismType();
                if (!m.isDigestabled()) {
                        throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 " + digestMechanismType);
                }

                try {
                        MessageDigest md = MessageDigest.getInstance(digestMechanismType, PROVIDER);
                        byte[] b = new byte[1024];
                        int len = 0;
                        while ((len = in.read(b)) > 0) {
                                md.update(b, 0, len);
                        }
                        return md.digest();
                } catch (Exception e) {
                        throw new PKIException("8122", "文摘操作失败", e);
                }
        }

        /**
         * Streaming form of the HMac computation, with the same three accepted names and the same
         * 1024-byte chunked reading; the stream is not closed.
         */
        public byte[] mac(Mechanism m, JKey key, InputStream in) throws PKIException {
                String macMechanismType = m.getMechanismType();
                if (!macMechanismType.equals("HMac-MD2") && !macMechanismType.equals("HMac-MD5") && !macMechanismType.equals("HMac-SHA1")) {
                        throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 " + macMechanismType);
                }
                Mac mac = null;
                try {
                        mac = Mac.getInstance(m.getMechanismType(), PROVIDER);
                        mac.init(Parser.convertSecretKey(key));
                        byte[] b = new byte[1024];
                        int len = 0;
                        while ((len = in.read(b)) > 0) {
                                mac.update(b, 0, len);
                        }
                        return mac.doFinal();
                } catch (Exception e) {
                        throw new PKIException("8123", "MAC操作失败", e);
                }
        }

        /**
         * Recomputes the MAC from the stream, which is consumed in the process, and compares it
         * with the supplied value; an 8123 failure inside mac is rewrapped as 8124.
         */
        public boolean verifyMac(Mechanism m, JKey key, InputStream in, byte[] mac) throws PKIException {
                String macMechanismType = m.getMechanismType();
                if (!macMechanismType.equals("HMac-MD2") && !macMechanismType.equals("HMac-MD5") && !macMechanismType.equals("HMac-SHA1")) {
                        throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 " + macMechanismType);
                }
                try {
                        byte[] cmac = mac(m, key, in);
                        return Parser.isEqualArray(cmac, mac);
                } catch (Exception e) {
                        throw new PKIException("8124", "验证MAC操作失败", e);
                }
        }

        /**
         * Unlike the byte-array sign, this uses a BC JCE Signature named by the mechanism type and
         * makes no native call, so any signable mechanism the provider recognises works, not only
         * the three mapped names.
         */
        public byte[] sign(Mechanism m, JKey key, InputStream in) throws PKIException {
                String signMechanismType = m.getMechanismType();
                if (!m.isSignabled()) {
                        throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + signMechanismType);
                }
                byte[] signedData = null;

            Signature sig = null;
            try {
					sig = Signature.getInstance(signMechanismType, PROVIDER);
					sig.initSign(Parser.convertPrivateKey(key));
					byte[] b = new byte[1024];
					int len = 0;
					while ((len = in.read(b)) > 0) {
							sig.update(b, 0, len);
					}
					signedData = sig.sign();
            } catch (Exception e) {
                    throw new PKIException("8125", "签名操作失败", e);
            }
            return signedData;
    }

    /**
     * Feeds the stream into a BC Signature and returns its verify result; a mismatch yields false,
     * while a malformed signature or a key conversion problem throws and is rewrapped as 8126.
     */
    public boolean verifySign(Mechanism m, JKey key, InputStream in, byte[] sign) throws PKIException {
            String verifySignMechanismType = m.getMechanismType();
            if (!m.isSignabled()) {
                    throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 " + verifySignMechanismType);
            }

            try {
                    Signature sig = Signature.getInstance(m.getMechanismType(), PROVIDER);
                    sig.initVerify(Parser.convertPublicKey(key));
                    byte[] b = new byte[1024];
                    int len = 0;
                    while ((len = in.read(b)) > 0) {
                            sig.update(b, 0, len);
                    }
                    return sig.verify(sign);
            } catch (Exception e) {
                    throw new PKIException("8126", "验证签名操作失败", e);
            }
    }

    /**
     * Streaming encryption that delegates to the InputStream overload of doCipher; the entire
     * result is returned as one array.
     */
    public byte[] encrypt(Mechanism m, JKey key, InputStream in) throws PKIException {
            try {
                    return doCipher(m, key, true, in);
            } catch (Exception e) {
                    throw new PKIException("8120", "加密操作失败", e);
            }
    }

    public byte[] decrypt(Mechanism m, JKey key, InputStream in) throws PKIException {
            try {
                    return doCipher(m, key, false, in);
            } catch (Exception e) {
                    throw new PKIException("8121", "解密操作失败", e);
            }
    }

    /**
     * For RSA keys above 2048 bits the whole stream is read into memory and closed here before the
     * single-block engine runs; on the JCE path the stream is left open.
     */
    private byte[] doCipher(Mechanism m, JKey key, boolean isEncrypted, InputStream in) throws Exception {
            String mechanism = m.getMechanismType();
            if (mechanism.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
                    int keysize = -1;
                    if (key.getKeyType().equals("RSA_Public")) {
                            keysize = ((RSAPublicKey) Parser.convertPublicKey(key)).getModulus().bitLength();
                    } else if (key.getKeyType().equals("RSA_Private")) {
                            keysize = ((RSAPrivateKey) Parser.convertPrivateKey(key)).getModulus().bitLength();
                    }
                    if (keysize > 2048) {
                            byte[] data = Parser.readAll(in);
                            in.close();
                            return doCipher_RSA_ext(m, key, isEncrypted, data);
                    }
            }

            Cipher cipher = Cipher.getInstance(mechanism, PROVIDER);
            int cfg = 0;
            if (isEncrypted) {
                    cfg = Cipher.ENCRYPT_MODE;
            } else {
                    cfg = Cipher.DECRYPT_MODE;
            }
            if (mechanism.indexOf("CBC") != -1) {
                    CBCParam param = (CBCParam) m.getParam();
                    if (param == null) {
                            throw new PKIException("CBC参数为空");
                    }
                    IvParameterSpec paramSpec = new IvParameterSpec(param.getIv());
                    cipher.init(cfg, Parser.convertKey(key), paramSpec);
            } else if (mechanism.indexOf("PBE") != -1) {
                PBEParam param = (PBEParam) m.getParam();
                if (param == null) {
                        throw new PKIException("PBE参数为空");
                }
                PBEParameterSpec paramSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
                cipher.init(cfg, Parser.convertKey(key), paramSpec);
		    } else {
                    cipher.init(cfg, Parser.convertKey(key));
            }
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            // Cipher.update can return null when the input so far does not complete a block, so
            // the null check keeps bout.write from failing on those chunks.
            while ((len = in.read(b)) > 0) {
                    byte[] chunk = cipher.update(b, 0, len);
                    if (chunk != null) {
                            bout.write(chunk);
                    }
            }
            // doFinal emits the last buffered block together with any padding, which is why its
            // output is appended after the loop.
            bout.write(cipher.doFinal());
            return bout.toByteArray();
    }

	/**
	 * Always returns the fixed tag "PKITOOL" held in the tag field.
	 */
	public String getCfgTagName() throws PKIException {
		return tag;
	}

	/**
	 * Stores the configuration reference as given; getCfgTag returns null until this has been
	 * called.
	 */
	public void setCfgTag(PKIToolConfig config) throws PKIException {
		CfgTag = config; 
	}

	public PKIToolConfig getCfgTag() throws PKIException {
		return CfgTag;
	}

	/**
	 * Certificate objects are not supported by this session, so this returns false without using
	 * its arguments.
	 */
	public boolean createCertObject(byte[] cert, byte[] x509, byte[] rand)
			throws PKIException {
		//本库无此函数
		return false;
	}

	/**
	 * Likewise returns false without using its arguments.
	 */
	public boolean destroyCertObject(byte[] DigestChainData, byte[] certOID)
			throws PKIException {
		//本库无此函数
		return false;
	}

	/**
	 * Always returns null, so callers must handle a null certificate.
	 */
	public byte[] getCertObject(byte[] certOID) throws PKIException {
		//本库无此函数
		return null;
	}

	/**
	 * The handle must come from decryptInit, since its stored Cipher is already in decrypt mode;
	 * doFinal processes the last data and any padding, and afterwards the Cipher can be reused
	 * only with the same key and parameters.
	 */
	public byte[] decryptFinal(JHandle handle, Mechanism m, byte[] dncryptedData) throws PKIException {
		try {
			return handle.getSoftLibHandle().doFinal(dncryptedData);
		} catch (Exception e) {
			throw new PKIException("8121", "解密操作失败", e);
		}
	}

	/**
	 * Configures the Cipher exactly as the byte-array doCipher does, checking PBE before CBC, but
	 * has no large-RSA branch, so an RSA key of any size goes to JCE; the Cipher is kept in the
	 * returned JHandle for the update and final calls.
	 */
	public JHandle decryptInit(Mechanism m, JKey key) throws PKIException {
		try {
			String mechanism = m.getMechanismType();
			Cipher cipher = Cipher.getInstance(mechanism, PROVIDER);
			int cfg = 0;
			cfg = Cipher.DECRYPT_MODE;
			if (mechanism.indexOf("PBE") != -1) {
				PBEParam param = (PBEParam) m.getParam();
				if (param == null) {
					throw new PKIException("PBE参数为空");
				}
				PBEParameterSpec paramSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
				cipher.init(cfg, Parser.convertKey(key), paramSpec);
			} else if (mechanism.indexOf("CBC") != -1) {
				CBCParam param = (CBCParam) m.getParam();
				if (param == null)
					throw new PKIException("CBC参数为空");
				IvParameterSpec paramSpec = new IvParameterSpec(param.getIv());
				cipher.init(cfg, Parser.convertKey(key), paramSpec);
			} else {
				cipher.init(cfg, Parser.convertKey(key));
			}
			return new JHandle(0, cipher);
		
		} catch (Exception e) {
			throw new PKIException("8120", "解密操作失败", e);
		}
	}

	/**
	 * Returns what the Cipher produces for this chunk, which can be null when the input does not
	 * yet fill a block, so callers must handle null before concatenating.
	 */
	public byte[] decryptUpdate(JHandle handle, Mechanism m, byte[] encryData) throws PKIException {
		try {
			return handle.getSoftLibHandle().update(encryData);
		} catch (Exception e) {
			throw new PKIException("8121", "解密操作失败", e);
		}
	}

	/**
	 * Finishes a sequence started by encryptInit; the data passed here is processed as the last
	 * chunk before padding is applied.
	 */
	public byte[] encryptFinal(JHandle handle, Mechanism m, byte[] data) throws PKIException {
		try {
			Cipher cipher = (Cipher) handle.getSoftLibHandle();
			byte[] retval = cipher.doFinal(data);
			return retval;
        } catch (Exception e) {
			throw new PKIException("8121", "解密操作失败", e);
		}
	}

	/**
	 * Same setup as decryptInit, but in encrypt mode; the caller then follows the order
	 * encryptUpdate zero or more times, then encryptFinal once.
	 */
	public JHandle encryptInit(Mechanism m, JKey key) throws PKIException {
		try {
			String mechanism = m.getMechanismType();
			Cipher cipher = Cipher.getInstance(mechanism, PROVIDER);
			int cfg = 0;
			cfg = Cipher.ENCRYPT_MODE;
			if (mechanism.indexOf("PBE") != -1) {
				PBEParam param = (PBEParam) m.getParam();
                                if (param == null) {
                                	throw new PKIException("PBE参数为空");
                                }
				PBEParameterSpec paramSpec = new PBEParameterSpec(param.getSalt(), param.getIterations());
				cipher.init(cfg, Parser.convertKey(key), paramSpec);
			} else if (mechanism.indexOf("CBC") != -1) {
                                CBCParam param = (CBCParam) m.getParam();
                                if (param == null)
                                	throw new PKIException("CBC参数为空");
                                IvParameterSpec paramSpec = new IvParameterSpec(param.getIv());
                                cipher.init(cfg, Parser.convertKey(key), paramSpec);
			} else {
				cipher.init(cfg, Parser.convertKey(key));
			}
			return new JHandle(0, cipher);
		} catch (Exception e) {
			throw new PKIException("8120", "解密操作失败", e);
		}
	}

	/**
	 * As with decryptUpdate, the result may be null when the input does not complete a block.
	 */
	public byte[] encryptUpdate(JHandle handle, Mechanism m, byte[] data) throws PKIException {
		try {
			byte[] retval = handle.getSoftLibHandle().update(data);
			return retval;
		} catch (Exception e) {
			throw new PKIException("8121", "解密操作失败", e);
		}
	}

	/**
	 * Key pair updating is not supported, so every call throws.
	 */
	public boolean updateKeyPair(Mechanism m,JKey oldKey,JKey oldPriKey,int mode) throws PKIException
	{
		throw new PKIException("8128195", "PKIERRORNO updateKeyPair() JSoftLib didn't support Stream-Operation yet. ");
	}

	/**
	 * Per-instance configuration, written by setCfgTag and read by getCfgTag.
	 */
	private PKIToolConfig CfgTag=null;
	
	/**
	 * Fixed name returned by getCfgTagName.
	 */
	private String tag = "PKITOOL";
	
	/**
	 * The constructor treats a return value of 0 as success.
	 */
	public native long nativeInitDriver();
	
	/**
	 * Called from finalize; its return value is not checked.
	 */
	public native long deactivateDriver();
	
    public static native double nativeAllocContext();
    
    public static native long nativeFreeContext(double context);
    
    /**
     * The native signer fills outdata, writes the produced length into outdatalen[0], and returns
     * 0 on success, as sign expects.
     */
    public static native long nativeRSASign(int mode, byte[] cipher, int clen, byte[] mod, int mlen, byte[] indata, int indatalen, byte[] outdata, int[] outdatalen);
    
    /**
     * @param mode
     * @param cipher
     * @param clen
     * @param mod
     * @param mlen
     * @param indata
     * @param indatalen
     * @param md
     * @param mdlen
     * @return 1 -> Verify OK , 0 -> Verify Failed;
     */
    public static native long nativeRSAVerify(int mode, byte[] cipher, int clen, byte[] mod, int mlen, byte[] indata, int indatalen, byte[] md, int mdlen);
        
    /**
     * @param indata
     * @param indatalen
     * @param outdata
     * @param outdatalen
     * @param method
     */
    public native long nativeDigestProcess(byte[] indata, int indatalen, byte[] outdata, int[] outdatalen, int method);

	/**
	 * The entire ciphertext is built in memory by doCipher and written in one call; the returned
	 * count is its length, and out is neither flushed nor closed here.
	 */
	public long encrypt(Mechanism m, JKey key, InputStream in, OutputStream out) throws PKIException {
		byte[] result = null;
		try {
			result = doCipher(m, key, true, in);
			out.write(result);
		} catch (Exception e) {
			throw new PKIException("8120", "加密操作失败", e);
		}
		return result.length;
	}

	/**
	 * Mirrors the streaming encrypt in decrypt mode and returns the number of plaintext bytes
	 * written.
	 */
	public long decrypt(Mechanism m, JKey key, InputStream in, OutputStream out) throws PKIException {
		byte[] result = null;
		try {
			result = doCipher(m, key, false, in);
			out.write(result);
		} catch (Exception e) {
			throw new PKIException("8121", "解密操作失败", e);
		}
		return result.length;
	}

	// 以下分段签名、验签、文摘及密钥封装操作本库不支持

	public JHandle SignInit(Mechanism m, JKey key) throws PKIException {
		// Every multi-part signing call throws 8125 with the not-supported description, so
		// JHandle-based signing is never available from this session.
		throw new PKIException("8125", "签名操作失败 " + PKIException.NOT_SUP_DES);
	}

	public void SignUpdate(JHandle handle, byte[] data) throws PKIException {
		throw new PKIException("8125", "签名操作失败 " + PKIException.NOT_SUP_DES);
	}

	public byte[] SignFinal(JHandle handle) throws PKIException {
		throw new PKIException("8125", "签名操作失败 " + PKIException.NOT_SUP_DES);
	}

	public byte[] SignFinal(JHandle handle, int signDataLen) throws PKIException {
		throw new PKIException("8125", "签名操作失败 " + PKIException.NOT_SUP_DES);
	}

	/**
	 * Multi-part verification calls all throw 8126 in the same way.
	 */
	public JHandle VerifyInit(Mechanism m, JKey key) throws PKIException {
		throw new PKIException("8126", "验证签名操作失败 " + PKIException.NOT_SUP_DES);
	}

	public void VerifyUpdate(JHandle handle, byte[] data) throws PKIException {
		throw new PKIException("8126", "验证签名操作失败 " + PKIException.NOT_SUP_DES);
	}

	public boolean VerifyFinal(JHandle handle, byte[] signData) throws PKIException {
		throw new PKIException("8126", "验证签名操作失败 " + PKIException.NOT_SUP_DES);
	}

	/**
	 * Multi-part digest calls all throw 8122; the byte-array or InputStream digest methods are the
	 * supported path.
	 */
	public JHandle DigestInit(Mechanism m) throws PKIException {
		throw new PKIException("8122", "文摘操作失败 " + PKIException.NOT_SUP_DES);
	}

	public void DigestUpdate(JHandle handle, byte[] data) throws PKIException {
		throw new PKIException("8122", "文摘操作失败 " + PKIException.NOT_SUP_DES);
	}

	public byte[] DigestFinal(JHandle handle) throws PKIException {
		throw new PKIException("8122", "文摘操作失败 " + PKIException.NOT_SUP_DES);
	}

	/**
	 * Key wrapping is not supported here and throws 8190.
	 */
	public List WrapKeyEnc(JKey pubKey, JKey sysKey, Mechanism pubEncMech,
			Mechanism sysEncMech, byte[] data) throws PKIException {
		throw new PKIException("8190", "加密操作失败 " + PKIException.NOT_SUP_DES);
	}

	/**
	 * Private key wrapping likewise throws 8190.
	 */
	public byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech,
			Mechanism sysEncMech, JKey priKey) throws PKIException {
		throw new PKIException("8190", "加密操作失败 " + PKIException.NOT_SUP_DES);
	}

}
