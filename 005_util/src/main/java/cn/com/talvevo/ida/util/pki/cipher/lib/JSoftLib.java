/*
 * Provides a software cryptographic Session on top of the JCA with the Bouncy Castle provider:
 * digests, HMACs, signatures, symmetric and asymmetric encryption, and key and random generation.
 * Most operations come in a byte-array form and an InputStream form. The digest, MAC, signature
 * and generation methods first check the mechanism type, either against a fixed list or a
 * Mechanism capability flag, then build a fresh JCA engine and wrap any failure in a PKIException
 * with an operation code. Encryption and decryption go through private doCipher overloads that
 * choose PBE, CBC or plain initialisation from the mechanism name and its attached param, and send
 * RSA/PKCS1 with a modulus over 2048 bits to a low-level Bouncy Castle engine. The
 * encryptInit/Update/Final and decryptInit/Update/Final calls keep their Cipher inside a JHandle,
 * so a caller must call init first and final last on the same handle.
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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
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
import org.bouncycastle.jce.provider.JCERSAPrivateCrtKey;
import org.bouncycastle.jce.provider.JCERSAPublicKey;

/**
 * Each one-shot operation creates its engine per call; only the handle-based methods keep a Cipher
 * alive between calls, and they keep it in the JHandle rather than in a field of this object.
 */
public class JSoftLib implements Session {

	/**
	 * Provider name passed to every getInstance call; the BC provider must already be registered
	 * with java.security.Security, otherwise getInstance throws NoSuchProviderException, which
	 * each method wraps in its PKIException.
	 */
	public final static String PROVIDER = "BC";
	
	/**
	 * Set by setCfgTag and returned by getCfgTag; no cryptographic method here reads it.
	 */
	private PKIToolConfig CfgTag = null;
	

	
	/**
	 * Fixed name returned by getCfgTagName; main uses the same string to initialise JCrypto and
	 * open a session.
	 */
	private String tag = "JSOFT_LIB";
	
	/**
	 * Does no setup of its own, because every engine is obtained inside the operation that needs
	 * it.
	 */
	public JSoftLib() {
		if (0 != 0) {
			System.out.println("FATAL ERROR : Failed to load native Cavium Driver ");
		}

		
	}

	/**********************************************************************************************/
	/*********************************** 以下为 MessageDigest *************************************/
	/**********************************************************************************************/

	public byte[] digest(Mechanism mechanism, byte[] abyPlainData) throws PKIException {

		byte[] abyRet = null;
		
		String mechtype = mechanism.getMechanismType();
		
		// The capability flag on Mechanism decides support, and the type string is then used
		// verbatim as the JCA algorithm name, so it must be a name the BC provider knows.
		if(!mechanism.isDigestabled()){
			throw new PKIException("8122","文摘操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		try{
			// A new MessageDigest per call means no state carries over between calls; a null input
			// makes update throw, and that is reported as code 8122.
			MessageDigest md = MessageDigest.getInstance(mechtype,PROVIDER);
			
			md.update(abyPlainData);
			
			abyRet =  md.digest();
		}catch(Exception e){
			throw new PKIException("8122","文摘操作失败",e);
		}
		
		return abyRet;
	}

	
	/**********************************************************************************************/
	/*********************************** 以下为 MAC *************************************/
	/**********************************************************************************************/

		
		public byte[] mac(Mechanism mechanism, JKey key, byte[] abyPlainData)
				throws PKIException {
			String mechtype = mechanism.getMechanismType();
			
			// Exact, case-sensitive match, so any other HMAC name is rejected here before a
			// provider lookup is attempted.
			if(!mechtype.equals("HMac-MD2")
					&& !mechtype.equals("HMac-MD5")
					&& !mechtype.equals("HMac-SHA1")){
				throw new PKIException("8123","MAC操作失败 本操作不支持此种机制类型 "+mechtype);
			}
			
			byte[] mac = null;
			
			try{
				Mac mk = Mac.getInstance(mechanism.getMechanismType(),PROVIDER);
				
				
				// Parser.convertSecretKey turns the JKey into the key the Mac needs; a conversion
				// failure ends in the same 8123 PKIException.
				mk.init(Parser.convertSecretKey(key));
				
				mk.update(abyPlainData);
				mac = mk.doFinal();
				
				return mac;
			}catch(Exception e){
				throw new PKIException("8123","MAC操作失败",e);
			}
		}


	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] abyPlainData,
			byte[] abyMac) throws PKIException {
		
		String mechtype = mechanism.getMechanismType();
		
		// Repeating the check reports an unsupported type directly with code 8124 instead of as
		// the nested cause of mac's 8123 exception.
		if(!mechtype.equals("HMac-MD2")
				&& !mechtype.equals("HMac-MD5")
				&& !mechtype.equals("HMac-SHA1")){
			throw new PKIException("8124","验证MAC操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		
		try {
			byte[] signature = mac(mechanism, key, abyPlainData);
			// Recomputes the MAC and compares whole arrays; a tag of a different length simply
			// yields false.
			return MessageDigest.isEqual(signature, abyMac);
		} catch (Exception e) {
			throw new PKIException("8124","验证MAC操作失败",e);
		}
	}

	/**********************************************************************************************/
	/*********************************** 以下为 Signature *************************************/
	/**********************************************************************************************/	
	
	public byte[] sign(Mechanism mechanism, JKey key, byte[] abyPlainData)
			throws PKIException {
		
		String mechtype = mechanism.getMechanismType();
		
		if(!mechanism.isSignabled()){
			throw new PKIException("8125","签名操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		byte[] sign = null;
		
		// For this exact spelling the signature is the data encrypted with the key through
		// doCipher, with no hashing, so a private RSA key must be passed and the data must fit one
		// PKCS#1 block: a 2048-bit key gives 256 - 11 = 245 bytes at most. Other spellings go to
		// Signature.getInstance.
		if (mechtype.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				sign = doCipher(mechanism, key, true, abyPlainData);
			} catch (Exception e) {
				throw new PKIException("8125","签名操作失败",e);
			}
		} else {
			try {
				
				// The type is used as a JCA Signature algorithm name; it hashes and signs the data
				// with the key converted by Parser.convertPrivateKey.
				Signature sig = Signature.getInstance(mechtype,PROVIDER);
				
				sig.initSign(Parser.convertPrivateKey(key));
				sig.update(abyPlainData);
				sign = sig.sign();
			} catch (Exception e) {
				throw new PKIException("8125","签名操作失败",e);
			}
		}

		return sign;
	}

	
	public boolean verifySign(Mechanism mechanism, JKey key,
			byte[] abyPlainData, byte[] abySignData) throws PKIException {
		
		String mechtype = mechanism.getMechanismType();
		
		if(!mechanism.isSignabled()){
			throw new PKIException("8126","验证签名操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		if (mechtype.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				// Decrypts the signature with the (public) key and requires the recovered block to
				// equal the supplied data byte for byte.
				byte[] recovered = doCipher(mechanism, key, false, abySignData);
				return isEqualArray(recovered, abyPlainData);
			} catch (Exception e) {
				throw new PKIException("8125","签名操作失败",e);
			}
		} else {

			try {
				Signature verifySig = Signature.getInstance(mechanism.getMechanismType(),PROVIDER);

				// Verification needs the key converted as a public key; a wrong signature returns
				// false, while a malformed one may throw and become code 8126.
				verifySig.initVerify(Parser.convertPublicKey(key));

				verifySig.update(abyPlainData);

				return verifySig.verify(abySignData);
				
			} catch (Exception e) {
				throw new PKIException("8126","验证签名操作失败",e);
			}
		}
		
		
	}

	/**********************************************************************************************/
	/*********************************** 以下为 Cipher *************************************/
	/**********************************************************************************************/	
	
	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] abyPlainData)
			throws PKIException {
		byte[] data = null;
		try {
			// No type check is done here; any name Cipher.getInstance accepts is used, and PBE or
			// CBC names need a param on the mechanism.
			data = doCipher(mechanism, key, true, abyPlainData);
		} catch (Exception e) {
			throw new PKIException("8120","加密操作失败",e);
		}
		
		return data;
	}
	

	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] abyCipherData)
			throws PKIException {
		
		byte[] data = null;
		try {
			data = doCipher(mechanism, key, false, abyCipherData);
		} catch (Exception e) {
			throw new PKIException("8121","解密操作失败",e);
		}
		return data;

	}

	/**********************************************************************************************/
	/*********************************** 以下为 密钥生成 *************************************/
	/**********************************************************************************************/	
	public JKey generateKey(Mechanism mechanism, int n) throws PKIException {
		
		String mechtype = mechanism.getMechanismType();
		
		// Exact, case-sensitive list of symmetric algorithms this method will generate keys for.
		if(!mechtype.equals("DES") 
				&& !mechtype.equals("DESede")
				&& !mechtype.equals("RC2") 
				&& !mechtype.equals("RC4")
				&& !mechtype.equals("CAST5")
				&& !mechtype.equals("IDEA")
				&& !mechtype.equals("AES")){
			throw new PKIException("8110","产生对称密钥操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		try {
			KeyGenerator kgen = KeyGenerator.getInstance(mechanism.getMechanismType(),PROVIDER);
			// 建立密钥生成器
			kgen.init(n);// 初始化
			SecretKey skey = kgen.generateKey();// 生成密钥
			// The JKey type comes from the generated key's algorithm name, and the value is its
			// raw encoded key bytes.
			return new JKey(skey.getAlgorithm(), skey.getEncoded());
		} catch (Exception e) {
			throw new PKIException("8110","产生对称密钥操作失败",e);
		}


	}
	
	public JKeyPair generateKeyPair(Mechanism mechanism, int n)
			throws PKIException {
		
		String mechType = mechanism.getMechanismType();
		
		if(!mechanism.isGenerateKeyPairabled()){
			throw new PKIException("8111","产生非对称密钥对失败 本操作不支持此种机制类型 "+mechType);
		}
		
		KeyPairGenerator kpgen = null;
		KeyPair kp = null;
		JKey publicK = null;
		JKey privateK = null;

		try {
			kpgen = KeyPairGenerator.getInstance(mechType,PROVIDER);
			// A fresh SecureRandom per call seeds the generator; n is the key size in bits for the
			// chosen algorithm.
			kpgen.initialize(n, new SecureRandom());// 初始化
			kp = kpgen.generateKeyPair();// 生成
			PublicKey pub = kp.getPublic();
			PrivateKey pri = kp.getPrivate();

			// Encoded forms are stored, X.509 for the public key and PKCS#8 for the private key as
			// the provider returns them, and Parser later decodes them.
			byte[] publicKeyData = pub.getEncoded();
			byte[] privateKeyData = pri.getEncoded();

			// These labels matter downstream: doCipher and doCipher_RSA_ext choose between public
			// and private key conversion by the RSA_Public and RSA_Private labels.
			if (mechanism.getMechanismType().equals("RSA")) {
				publicK = new JKey("RSA_Public", publicKeyData);
				privateK = new JKey("RSA_Private", privateKeyData);
			} else if (mechanism.getMechanismType().equals("DSA")) {
				publicK = new JKey("DSA_Public", publicKeyData);
				privateK = new JKey("DSA_Private", privateKeyData);
			} else if (mechanism.getMechanismType().equals("ECDSA")) {
				publicK = new JKey("ECDSA_Public", publicKeyData);
				privateK = new JKey("ECDSA_Private", privateKeyData);
			} else if (mechanism.getMechanismType().equals("ECIES")) {
				publicK = new JKey("ECIES_Public", publicKeyData);
				privateK = new JKey("ECIES_Private", privateKeyData);
			}

			return new JKeyPair(publicK, privateK);
		} catch (Exception e) {
			throw new PKIException("8111","产生非对称密钥对失败",e);
		}

	}
	
	public boolean DestroyKeyPair(Mechanism pMech) throws PKIException {
		// Throws an unchecked exception rather than PKIException, so callers catching only
		// PKIException will not catch it.
		throw new UnsupportedOperationException(
				"Method DestroyKeyPair() not yet implemented in JSOFT_LIB.");
	}

	public JKey generatePBEKey(Mechanism mechanism, char[] pass)
			throws PKIException {
		String pbeAlgorithm = mechanism.getMechanismType();
		
		// Only these three exact names pass, except that "PBE/PKCS5" in any letter case is mapped
		// to PBEWithMD5AndDES.
		if(!pbeAlgorithm.equals("PBEWithMD5AndDES") 
				&& !pbeAlgorithm.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")
				&& !pbeAlgorithm.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC") ){
			
			if(pbeAlgorithm.equalsIgnoreCase("PBE/PKCS5")){
				pbeAlgorithm =  "PBEWithMD5AndDES";
			}else{
				throw new PKIException("8112","产生PBE密钥失败 本操作不支持此种机制类型 "+pbeAlgorithm);
			}
			
		}

		byte[] passWord;
		try {
			// The JKey holds the password bytes themselves, not a derived key; salt and iterations
			// from PBEParam are applied at encryption time. Encoding uses the platform default
			// charset, so an ASCII password such as HELLO gives the same five bytes everywhere.
			passWord = new String(pass).getBytes();

			if (pbeAlgorithm.equals("PBEWithMD5AndDES")) {
				return new JKey("PBEWithMD5AndDES", passWord);
			} else if (pbeAlgorithm
					.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")) {
				return new JKey("PBEWITHSHAAND2-KEYTRIPLEDES-CBC",
						passWord);
			} else {
				return new JKey("PBEWITHSHAAND3-KEYTRIPLEDES-CBC",
						passWord);
			}

		} catch (Exception e) {
			throw new PKIException("8112","产生PBE密钥失败",e);
		}


	}
	
	public byte[] generateRandom(Mechanism mechanism, int size)
			throws PKIException {
		String mechanismType = mechanism.getMechanismType();

		// Only the exact name "Random" is accepted; size is not checked, so zero gives an empty
		// array and a negative size throws NegativeArraySizeException outside any PKIException
		// wrapping.
		if (!mechanism.getMechanismType().equals("Random")) {
			throw new PKIException("8113",
					"产生随机数失败 本操作不支持此种机制类型 " + mechanismType);
		}

		SecureRandom sr = new SecureRandom();
		byte[] data = new byte[size];
		sr.nextBytes(data);
		return data;

	}
	
	/**********************************************************************************************/
	/*********************************** 内部函数 *************************************/
	/**********************************************************************************************/	
	
	private byte[] doCipher(Mechanism mechanism, JKey key, boolean doEncrypt,
			byte[] abyPlainData) throws Exception {
		byte[] data = null;
		PBEParam pbep = null;
		CBCParam param = null;
		IvParameterSpec ivps = null;
		PBEParameterSpec pbeps = null;
		String mechanismType = mechanism.getMechanismType();
		// Stays -1 when the key type is neither RSA label, which keeps the call on the JCA Cipher
		// path.
		int keyBitSize = -1;
		
		// Example: a 4096-bit key gives 4096 > 2048 and takes the engine path; a 2048-bit key
		// stays on the JCA Cipher below.
		if(mechanismType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")){
			if(key.getKeyType().equals("RSA_Public")){
				RSAPublicKey pu_key = (RSAPublicKey)Parser.convertPublicKey(key);
				keyBitSize = pu_key.getModulus().bitLength();
				
			}else if(key.getKeyType().equals("RSA_Private")){
				RSAPrivateKey pr_key = (RSAPrivateKey)Parser.convertPrivateKey(key);
				keyBitSize = pr_key.getModulus().bitLength();
			}
			// keys above 2048 bits go through the RSA engine with PKCS#1 padding
			if(keyBitSize>2048){
				return doCipher_RSA_ext( mechanism,  key,  doEncrypt,  abyPlainData);
			}
		}
		
		Cipher cipher = Cipher.getInstance(mechanismType,PROVIDER);
		int keyOptType;
		if(doEncrypt){
			// 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
			keyOptType = 1;
		}else{
			keyOptType = 2;
		}

		// PBE is tested before CBC because names like PBEWITHSHAAND3-KEYTRIPLEDES-CBC contain
		// both; reversing the order would cast a PBEParam to CBCParam and throw
		// ClassCastException.
		if (mechanismType.indexOf("PBE") != -1) {
			pbep = (PBEParam) mechanism.getParam();
			if(pbep==null){
				throw new PKIException("PBE参数为空");
			}
			byte[] salt = pbep.getSalt();
			// Salt and iteration count come from the mechanism's PBEParam, and Parser.convertKey
			// turns the password JKey into the key the PBE cipher derives from.
			pbeps = new PBEParameterSpec(salt, pbep.getIterations());
			cipher.init(keyOptType, Parser.convertKey(key), pbeps);
		} else if (mechanismType.indexOf("CBC") != -1) {
			param = (CBCParam) mechanism.getParam();
			if(param==null){
				throw new PKIException("CBC参数为空");
			}
			byte[] iv = param.getIv();
			// The IV must match the cipher block size, for example 8 bytes for DES or DESede and
			// 16 for AES, or init throws InvalidAlgorithmParameterException.
			ivps  = new IvParameterSpec(iv);
			cipher.init(keyOptType, Parser.convertKey(key), ivps);
		} else {
			cipher.init(keyOptType, Parser.convertKey(key));
		}
		// The whole input is processed in one doFinal, so it must fit in memory.
		data = cipher.doFinal(abyPlainData);
		
		return data;
	}

	/**
	 * Simple PBE encrypt/decrypt round trip.
	 */
	public static void main(String[] args) {
		System.out.println("OK");
		try {
			JCrypto j;
			j = JCrypto.getInstance();
			// Initialises JCrypto with this library's tag and opens a session by the same tag.
			j.initialize("JSOFT_LIB", null);
			Session session = j.openSession("JSOFT_LIB");
			// m has no param because generatePBEKey only reads the type; pm carries a default
			// PBEParam, whose salt and iterations doCipher needs.
			Mechanism m = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
			Mechanism pm = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC",new PBEParam());
			
			JKey k = session.generatePBEKey(m, "HELLO".toCharArray());
			byte[] myInfo = "ACME公司测试".getBytes();
			byte[] ep = session.encrypt(pm, k, myInfo);
			// Prints ciphertext bytes as a string only as a quick diagnostic; the decrypted line
			// should show the original text again.
			System.out.println(new String(ep));
			byte[] dp = session.decrypt(pm, k, ep);
			System.out.println(new String(dp));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
	}
	
	private byte[] doCipher_RSA_ext(Mechanism mechanism, JKey key,
			boolean doEncrypt, byte[] abyPlainData) throws Exception {
		byte[] data = null;
		// PKCS1Encoding over the raw RSAEngine picks block type 1 for private keys and type 2 for
		// public keys, so this serves both encryption and the raw-signature path.
		AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
		CipherParameters cp = null;
		// Any key not labelled RSA_Public is treated as private, and the casts require Parser to
		// return Bouncy Castle's JCE key classes, otherwise a ClassCastException reaches the
		// caller's wrapper.
		if(key.getKeyType().equals("RSA_Public")){
			JCERSAPublicKey pu_key = (JCERSAPublicKey)Parser.convertPublicKey(key);
			cp = new RSAKeyParameters(false,pu_key.getModulus(),pu_key.getPublicExponent());
		}else{
			JCERSAPrivateCrtKey pr_key = (JCERSAPrivateCrtKey)Parser.convertPrivateKey(key);
			// Passing all CRT components lets the engine use the faster Chinese Remainder Theorem
			// form of the private operation.
			cp = new RSAPrivateCrtKeyParameters(pr_key.getModulus(),pr_key.getPublicExponent(),pr_key.getPrivateExponent(),pr_key.getPrimeP(),pr_key.getPrimeQ(),pr_key.getPrimeExponentP(),pr_key.getPrimeExponentQ(),pr_key.getCrtCoefficient());
		}
		
		cipher.init(doEncrypt, cp);
		
		// processBlock handles exactly one block: encrypting with a 4096-bit key accepts at most
		// 512 - 11 = 501 bytes, and longer input throws DataLengthException.
		data = cipher.processBlock(abyPlainData,0, abyPlainData.length);
		return data;
	}

	@Override
	public byte[] digest(Mechanism mechanism, InputStream inputStream)
			throws PKIException {
		

		byte[] abyRet = null;
		
		String mechtype = mechanism.getMechanismType();
		
		if(!mechanism.isDigestabled()){
			throw new PKIException("8122","文摘操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		try{

			MessageDigest md = MessageDigest.getInstance(mechtype,PROVIDER);
			// Reads in 1024-byte chunks until read returns -1 at end of stream; the stream is
			// neither reset nor closed, so the caller still owns it.
			byte[] data = new byte[1024];
			int length = 0;
			while((length=inputStream.read(data))>0){
				md.update(data,0,length);
			}
			
			abyRet =  md.digest();
			
		}catch(Exception e){
			throw new PKIException("8122","文摘操作失败",e);
		}
		
		return abyRet;
	}

	@Override
	public byte[] mac(Mechanism mechanism, JKey key, InputStream inputStream)
			throws PKIException {
		
		String mechtype = mechanism.getMechanismType();
		
		if(!mechtype.equals("HMac-MD2")
				&& !mechtype.equals("HMac-MD5")
				&& !mechtype.equals("HMac-SHA1")){
			throw new PKIException("8123","MAC操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		byte[] mac = null;
		
		try{
			Mac mk = Mac.getInstance(mechanism.getMechanismType(),PROVIDER);
			
			mk.init(Parser.convertSecretKey(key));
			
			// Same chunked loop as the digest; the stream is consumed and cannot be reread for a
			// later verify.
			byte[] data = new byte[1024];
			int length=0;
			while((length=inputStream.read(data))>0){
				mk.update(data,0,length);
			}
			
			mac = mk.doFinal();
			
			return mac;
		}catch(Exception e){
			throw new PKIException("8123","MAC操作失败",e);
		}

	}

	@Override
	public boolean verifyMac(Mechanism mechanism, JKey key, InputStream inputStream,
			byte[] abyMac) throws PKIException {
		String mechtype = mechanism.getMechanismType();
		
		if(!mechtype.equals("HMac-MD2")
				&& !mechtype.equals("HMac-MD5")
				&& !mechtype.equals("HMac-SHA1")){
			throw new PKIException("8124","验证MAC操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		
		try {
			// The stream is consumed by computing the MAC, which is then compared in full with the
			// supplied one.
			byte[] signature = mac(mechanism, key, inputStream);
			return MessageDigest.isEqual(signature, abyMac);
		} catch (Exception e) {
			throw new PKIException("8124","验证MAC操作失败",e);
		}

	}

	@Override
	public byte[] sign(Mechanism mechanism, JKey key, InputStream inputStream)
			throws PKIException {


		String mechtype = mechanism.getMechanismType();
		
		if(!mechanism.isSignabled()){
			throw new PKIException("8125","签名操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		byte[] sign = null;
		
		try {
			if (mechtype.equals("RSA/ECB/PKCS1PADDING")) {
				// The raw RSA path needs the whole input at once, so the stream is read fully into
				// memory and the byte-array sign applies its one-block size limit.
				return sign(mechanism, key, Parser.readAll(inputStream));
			}
			
			Signature sig = Signature.getInstance(mechtype,PROVIDER);
			
			sig.initSign(Parser.convertPrivateKey(key));
			
			byte[] data = new byte[1024];
			int length = 0;
			// Other signatures are fed in 1024-byte chunks, so arbitrarily long streams need no
			// large buffer.
			while((length=inputStream.read(data))>0){
				sig.update(data,0,length);
			}

			sign = sig.sign();
		} catch (Exception e) {
			throw new PKIException("8125","签名操作失败",e);
		}
		

		return sign;
	}

	@Override
	public boolean verifySign(Mechanism mechanism, JKey key, InputStream inputStream,
			byte[] abySignData) throws PKIException {
		String mechtype = mechanism.getMechanismType();
		if(!mechanism.isSignabled()){
			throw new PKIException("8126","验证签名操作失败 本操作不支持此种机制类型 "+mechtype);
		}
		
		try {
			if (mechtype.equals("RSA/ECB/PKCS1PADDING")) {
				// Reuses the byte-array verify for raw RSA, reading the whole stream first.
				return verifySign(mechanism, key, Parser.readAll(inputStream), abySignData);
			}
			Signature verifySig = Signature.getInstance(mechanism.getMechanismType(),PROVIDER);

			verifySig.initVerify(Parser.convertPublicKey(key));

			byte[] data = new byte[1024];
			int length = 0;
			while((length=inputStream.read(data))>0){
				verifySig.update(data,0,length);
			}

			return verifySig.verify(abySignData);
		} catch (Exception e) {
			throw new PKIException("8126","验证签名操作失败",e);
		}
	}

	@Override
	public byte[] encrypt(Mechanism mechanism, JKey key, InputStream inputStream)
			throws PKIException {
		byte[] data = null;
		try {
			// Output is collected in memory and returned as one array; the input stream is read in
			// chunks.
			data = doCipher(mechanism, key, true, inputStream);
		} catch (Exception e) {
			throw new PKIException("8120","加密操作失败",e);
		}
		
		return data;
	}

	@Override
	public byte[] decrypt(Mechanism mechanism, JKey key, InputStream inputStream)
			throws PKIException {
		
		byte[] data = null;
		try {
			data = doCipher(mechanism, key, false, inputStream);
		} catch (Exception e) {
			throw new PKIException("8121","解密操作失败",e);
		}
		return data;

	}
	
	
	@Override
	public int encrypt(Mechanism mechanism, JKey key, InputStream inputStream,
			OutputStream outputStream) throws PKIException {
		
		int size =0;
		try {
			// Returns the number of bytes written to outputStream, which is left open and
			// unflushed for the caller.
			size = doCipher(mechanism, key, true, inputStream,outputStream);
		} catch (Exception e) {
			throw new PKIException("8120","加密操作失败",e);
		}
		
		return size;
	}

	@Override
	public int decrypt(Mechanism mechanism, JKey key, InputStream inputStream,
			OutputStream outputStream) throws PKIException {
		
		int size =0;
		try {
			size = doCipher(mechanism, key, false, inputStream,outputStream);
		} catch (Exception e) {
			throw new PKIException("8121","解密操作失败",e);
		}
		
		return size;
	}
	
	private byte[] doCipher(Mechanism mechanism, JKey key, boolean doEncrypt,
			InputStream inputStream) throws Exception {
		
		byte[] data = null;
		PBEParam pbep = null;
		CBCParam param = null;
		IvParameterSpec ivps = null;
		PBEParameterSpec pbeps = null;
		String mechanismType = mechanism.getMechanismType();

		int keyBitSize = -1;
		
		if(mechanismType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")){
			if(key.getKeyType().equals("RSA_Public")){
				RSAPublicKey pu_key = (RSAPublicKey)Parser.convertPublicKey(key);
				keyBitSize = pu_key.getModulus().bitLength();
			}else if(key.getKeyType().equals("RSA_Private")){
				RSAPrivateKey pr_key = (RSAPrivateKey)Parser.convertPrivateKey(key);
				keyBitSize = pr_key.getModulus().bitLength();
			}
			
			// The array is sized by inputStream.available() and filled by a single read; the
			// stream is closed here, unlike the chunked path below, which leaves it open.
			if(keyBitSize>2048){
				byte[] abyPlainData = new byte[inputStream.available()];
				inputStream.read(abyPlainData);
				inputStream.close();
				return doCipher_RSA_ext( mechanism,  key,  doEncrypt,  abyPlainData);
			}
		}

	
		
		Cipher cipher = Cipher.getInstance(mechanismType,PROVIDER);

		int keyOptType;
		if(doEncrypt){
			keyOptType = 1;
		}else{
			keyOptType = 2;
		}

		// Excluding PBE names lets PBE-with-CBC names reach the PBE branch, the same effect as the
		// PBE-first order in the byte-array overload.
		if (mechanismType.indexOf("CBC") != -1 && mechanismType.indexOf("PBE") == -1) {
			param = (CBCParam) mechanism.getParam();
			if(param==null){
				throw new PKIException("CBC参数为空");
			}
			byte[] iv = param.getIv();
			ivps  = new IvParameterSpec(iv);
			
			
			cipher.init(keyOptType, Parser.convertKey(key), ivps);
		} else if (mechanismType.indexOf("PBE") != -1) {
			pbep = (PBEParam) mechanism.getParam();
			if(pbep==null){
				throw new PKIException("PBE参数为空");
			}
			byte[] salt = pbep.getSalt();
			pbeps = new PBEParameterSpec(salt, pbep.getIterations());
			cipher.init(keyOptType, Parser.convertKey(key), pbeps);
			
		} else {
			cipher.init(keyOptType, Parser.convertKey(key));
		}

		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int r = 0;
		while((r=inputStream.read(buffer))>0){
			// update returns null when too little input has arrived for a full block, for example
			// 5 bytes into a 16-byte block cipher, hence the null check.
			byte[] newData = cipher.update(buffer,0,r);
			if(newData!=null){
				outputstream.write(newData);
			}
		}
		// doFinal flushes buffered bytes plus padding: AES/CBC/PKCS5Padding on 20 bytes emits 16
		// from update and 16 from doFinal, 32 in all.
		outputstream.write(cipher.doFinal());
		data = outputstream.toByteArray();
		
		return data;
	}
	
	private int doCipher(Mechanism mechanism, JKey key, boolean doEncrypt,
			InputStream inputStream,OutputStream out) throws Exception {
		
		PBEParam pbep = null;
		CBCParam param = null;
		IvParameterSpec ivps = null;
		PBEParameterSpec pbeps = null;
		String mechanismType = mechanism.getMechanismType();
		
		int keyBitSize = -1;
		
		if(mechanismType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")){
			if(key.getKeyType().equals("RSA_Public")){
				RSAPublicKey pu_key = (RSAPublicKey)Parser.convertPublicKey(key);
				keyBitSize = pu_key.getModulus().bitLength();
			}else if(key.getKeyType().equals("RSA_Private")){
				RSAPrivateKey pr_key = (RSAPrivateKey)Parser.convertPrivateKey(key);
				keyBitSize = pr_key.getModulus().bitLength();
			}
			
			// The engine result is written to out in one piece and its length returned, matching
			// the chunked path's count.
			if(keyBitSize>2048){
				byte[] abyPlainData = new byte[inputStream.available()];
				inputStream.read(abyPlainData);
				inputStream.close();
				byte[] data = doCipher_RSA_ext( mechanism,  key,  doEncrypt,  abyPlainData);
				out.write(data);
				return data.length;
			}
		}
		
		Cipher cipher = Cipher.getInstance(mechanismType,PROVIDER);
		
		int keyOptType;
		if(doEncrypt){
			keyOptType = 1;
		}else{
			keyOptType = 2;
		}

		if (mechanismType.indexOf("CBC") != -1 && mechanismType.indexOf("PBE") == -1) {
			param = (CBCParam) mechanism.getParam();
			if(param==null){
				throw new PKIException("CBC参数为空");
			}
			byte[] iv = param.getIv();
			ivps  = new IvParameterSpec(iv);
			
			
			cipher.init(keyOptType, Parser.convertKey(key), ivps);
		} else if (mechanismType.indexOf("PBE") != -1) {
			pbep = (PBEParam) mechanism.getParam();
			if(pbep==null){
				throw new PKIException("PBE参数为空");
			}
			byte[] salt = pbep.getSalt();
			pbeps = new PBEParameterSpec(salt, pbep.getIterations());
			
			cipher.init(keyOptType, Parser.convertKey(key), pbeps);
			
		} else {
			cipher.init(keyOptType, Parser.convertKey(key));
		}
		
		// Counts every byte written to out, so the AES example above returns 32.
		int size = 0;
		byte[] buffer = new byte[1024];
		int r = 0;
		while((r=inputStream.read(buffer))>0){
			byte[] newData = cipher.update(buffer,0,r);
			if(newData!=null){
				out.write(newData);
				size = size + newData.length;
			}
		}
		byte[] newData = cipher.doFinal();
		out.write(newData);
		size = size + newData.length;
		return size;
	}

	@Override
	public byte[] decryptFinal(JHandle handle, Mechanism mech, byte[] data)
			throws PKIException {
		try { 
		    // doFinal processes the last chunk and resets the Cipher to its initialised state, so
		    // the same handle could start another message with the same key and IV.
		    return handle.getSoftLibHandle().doFinal(data); 
		} catch (Exception e) { 
			throw new PKIException("8121","解密操作失败",e);
		} 
	}

	@Override
	public JHandle decryptInit(Mechanism mech, JKey key) throws PKIException {
		
		try {

			String mechanismType = mech.getMechanismType();

			// Unlike doCipher, no RSA key-size routing happens here; every type goes to
			// Cipher.getInstance.
			Cipher cipher = Cipher.getInstance(mechanismType,PROVIDER);

			int keyOptType = 2;

			// PBE is checked before CBC for the same reason as in doCipher: PBE names may contain
			// "CBC".
			if (mechanismType.indexOf("PBE") != -1) {
				PBEParam pbep = (PBEParam) mech.getParam();
				if (pbep == null) {
					throw new PKIException("PBE参数为空");
				}
				byte[] salt = pbep.getSalt();
				PBEParameterSpec pbeps = new PBEParameterSpec(salt, pbep
						.getIterations());
				cipher.init(keyOptType, Parser.convertKey(key), pbeps);

			} else if (mechanismType.indexOf("CBC") != -1) {
				CBCParam param = (CBCParam) mech.getParam();
				if (param == null) {
					throw new PKIException("CBC参数为空");
				}
				byte[] iv = param.getIv();
				IvParameterSpec ivps = new IvParameterSpec(iv);

				cipher.init(keyOptType, Parser.convertKey(key), ivps);
			} else {
				cipher.init(keyOptType, Parser.convertKey(key));
			}

			// The initialised Cipher travels inside the handle; getSoftLibHandle returns it to the
			// update and final calls.
			return new JHandle(0, cipher);

		} catch (Exception e) {
			throw new PKIException("8120", "解密操作失败", e);
		}

	}

	@Override
	public byte[] decryptUpdate(JHandle handle, Mechanism mech, byte[] data)
			throws PKIException {
		try { 
		   
			Cipher c = handle.getSoftLibHandle(); 
			// May return null when the input does not yet complete a block, so callers must allow
			// for a null result.
			byte[] output = c.update(data); 
			return output; 		  
		} catch (Exception e) { 
			throw new PKIException("8121","解密操作失败",e);
		} 
	}

	@Override
	public byte[] encryptFinal(JHandle handle, Mechanism mech, byte[] data)
			throws PKIException {
		try { 
		    
		    // Feeds the last chunk and returns the remaining output with padding; data may be
		    // empty when all input went through encryptUpdate.
		    return handle.getSoftLibHandle().doFinal(data); 
		    
		} catch (Exception e) { 
			throw new PKIException("8121","解密操作失败",e);
		} 
	}

	@Override
	public JHandle encryptInit(Mechanism mech, JKey key) throws PKIException {
		try {
			String mechanismType = mech.getMechanismType();

			Cipher cipher = Cipher.getInstance(mechanismType,PROVIDER);

			int keyOptType = 1;

			// Same PBE-before-CBC selection as decryptInit, but in encrypt mode.
			if (mechanismType.indexOf("PBE") != -1) {
				PBEParam pbep = (PBEParam) mech.getParam();
				if (pbep == null) {
					throw new PKIException("PBE参数为空");
				}
				byte[] salt = pbep.getSalt();
				PBEParameterSpec pbeps = new PBEParameterSpec(salt, pbep
						.getIterations());
				cipher.init(keyOptType, Parser.convertKey(key), pbeps);

			} else if (mechanismType.indexOf("CBC") != -1) {
				CBCParam param = (CBCParam) mech.getParam();
				if (param == null) {
					throw new PKIException("CBC参数为空");
				}
				byte[] iv = param.getIv();
				IvParameterSpec ivps = new IvParameterSpec(iv);

				cipher.init(keyOptType, Parser.convertKey(key), ivps);
			} else {
				cipher.init(keyOptType, Parser.convertKey(key));
			}

			return new JHandle(0, cipher);

		} catch (Exception e) {
			throw new PKIException("8120", "解密操作失败", e);
		}
	}

	@Override
	public byte[] encryptUpdate(JHandle handle, Mechanism mech, byte[] data)
			throws PKIException {
		try { 
		   
			Cipher c = handle.getSoftLibHandle(); 
			// As with decryptUpdate, the result is null while less than a block is buffered.
			byte[] output = c.update(data); 
			return output; 		  
		} catch (Exception e) { 
			throw new PKIException("8121","解密操作失败",e);
		} 
	}

	@Override
	public boolean updateKeyPair(Mechanism mech, JKey pubKey, JKey priKey, int keyLength)
			throws PKIException {

		// Always throws, whatever the arguments.
		throw new PKIException(
				"8128195",
				"PKIERRORNO updateKeyPair() JSoftLib didn't support Stream-Operation yet. ");
	}
	

	public boolean createCertObject(byte[] id, byte[] label, byte[] cert)
			throws PKIException {
		// No certificate storage exists in this software library, so creation always reports
		// false.
		return false;
	}

	public boolean destroyCertObject(byte[] id, byte[] label)
			throws PKIException {
		// Always false, since there is no certificate object to destroy.
		return false;
	}

	public byte[] getCertObject(byte[] id) throws PKIException {
		// Always null for any id.
		return null;
	}

	public String getCfgTagName() throws PKIException {
		return this.tag;
	}
	

	public void setCfgTag(PKIToolConfig ptc) throws PKIException {
		// Stored only for getCfgTag to return.
		this.CfgTag = ptc;
	}
	

	public PKIToolConfig getCfgTag() throws PKIException {
		return this.CfgTag;
	}
	
	private boolean isEqualArray(byte[] abyA, byte[] abyB) {
		// Delegates to MessageDigest.isEqual, which returns false for arrays of different lengths.
		return MessageDigest.isEqual(abyA, abyB);
	}

}
