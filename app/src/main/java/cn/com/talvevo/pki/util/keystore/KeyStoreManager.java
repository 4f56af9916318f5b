/*
 * Manages standard Java KeyStore files that hold the keys and certificates behind PKCS#10
 * certificate requests. The request methods pick a cipher session from SessionPool by key type and
 * device type, generate a key pair, build a Base64 request and write a keystore. For software keys
 * that keystore holds the private key with the placeholder certificate as its chain; for hardware
 * keys it holds only the placeholder certificate. Once a certificate is issued,
 * setKeyCertWithSoftLib swaps it into the private-key entry after a sign/verify match test, while
 * setKeyCertWithHardLib writes it to the device and records it as a trusted entry. Reads go
 * through openKeyStore, which tries JKS and then BKS, and each change rewrites the whole file,
 * using one password for both the store and its keys.
 */
package cn.com.talvevo.pki.util.keystore;

import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.SessionPool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密钥存储管理类
 * 注意：本类中的KeyStor均是JAVA标准的keyStore,非jit.jkey.keystore包下的特有格式的KeyStore
 */
public class KeyStoreManager {

	private static final Logger log = LoggerFactory.getLogger(KeyStoreManager.class);
	
	public static final String TRUST_CERT_ID = "trustcertid";
	
	/**
	 * keyStore中临时证书
	 */
	public static final String tmpCertStr = "MIIC5DCCAk2gAwIBAgIQa6gl/TivVSqXP8dPnZucXDANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTA1MDgxOTA4MTgxOFoXDTI1MDgxNDA4MTgxOFowRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEApoZCiaMfa8RFFVKZrUP+9QWHNk8c/clRiJIKl2WrUYYnUrL4KVYt7rA8NJdUAA63OM6w4Bd6uVuudGz949p3AkjiY0tOQNMsdsQfZoCdCykvsOazzboY2zTSAzwFZUt33+4nCCsxrxLbqvVSVwuN2x9+VKa327u8+hbYXOq+/JkCAwEAAaOB1DCB0TAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzAMBgNVHRMEBTADAQH/MHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBENSTDEwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmwxLmNybDALBgNVHQ8EBAMCAf4wHQYDVR0OBBYEFM9WtbT/16v2W6Ri0i6bi6EfLNAHMA0GCSqGSIb3DQEBBQUAA4GBAH3FBD56Hebdyp1dh85vOmbxF/AVckS5aXUSkGlKzXJDOIGtr3mPb0r4m6NSJowDwrYpT+RcezFDacg9o+uLuU/q/9LaI4qmFVP1xISx+LG0liUDNoiySMa4TbV45RpkNOxUasLmhlx6oWXRMxTKuiv357yf0M6zGCuiseqNv6P3"; 
	
	
	
	/**
	 * 是否使用BKS格式的KeyStore来存储SM2/Curve算法证书标志
	 * true表示使用，否则不使用,默认为不使用
	 */
	private String sm2UseBks = "false";
	
	/**
	 * @param sm2UseBks 是否使用BKS格式的KeyStore来存储SM2/Curve算法证书标志，true表示使用，否则不使用
	 */
	public KeyStoreManager(String sm2UseBks){
		// The flag is compared case-insensitively against "true" only when genP10Request picks the
		// store format, so any other value, including null, gives JKS.
		this.sm2UseBks = sm2UseBks;
	}
	
	/**
	 * 空参数构造函数
	 * 是否使用BKS格式的KeyStore来存储SM2/Curve算法证书标志，默认格式为不使用
	 */
	public KeyStoreManager(){
		// With the flag at "false", SM2 and Curve25519 requests are also written to a JKS store.
		this.sm2UseBks = "false";
	}
	
	/**
	 * 主方法,创建P10和对应的KeyStore
	 *
	 * @param deviceType String 设备类型(JSJY05B_LIB&JSOFT_LIB)
	 * @param hardKeyId  int 秘钥编号(当设备类型为JSOFT_LIB无效)
	 * @param keyStorePath String keyStore存储路径
	 * @param keyStorePassword String keyStore口令
	 * @param subject String subject
	 * @param keyType String 密钥类型(RSA/secp256r1/SM2)
	 * @param keySize int 密钥长度(RSA 1024|2048;secp256r1 256;SM2 256)
	 * @return String P10
	 * @exception Exception
	 */
	@SuppressWarnings("deprecation")
	private String genP10Request(String deviceType,int hardKeyId, String keyStorePath,
								 String keyStorePassword, String subject,String keyType,
								 int keySize) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String deviceType="+deviceType+", int hardKeyId="+hardKeyId+
				", String keyStorePath="+keyStorePath+", String keyStorePassword=******"+
				", String subject="+subject+", String keyType="+keyType+", int keySize="+keySize);
		
		Session session = null;
		Mechanism genKeyM = null;
		String signAlg = null;
		
		// The mechanism starts as the raw key type (for example "secp256r1" in the ECDSA branch)
		// and is replaced only for SM2 and Curve25519, whose generator names differ from the type
		// string.
		genKeyM = new Mechanism(keyType); 
		// Each branch fixes both the request signature algorithm and the session. Any key type
		// other than RSA, SM2 or Curve25519 falls into the ECDSA branch with SHA1withECDSA.
		if(keyType.equalsIgnoreCase("RSA")){
			signAlg = "SHA1withRSAEncryption";
			if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
				session = SessionPool.getInstance().getSession("RSA");
			}else{
				session = SessionPool.getInstance().getSession("SOFT");
			}
		}else if(keyType.equalsIgnoreCase("SM2")){
			// SM2 always uses the "SM2" session whatever deviceType is, so a soft-library SM2
			// request is still generated through that pooled session.
			genKeyM=new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";
			session = SessionPool.getInstance().getSession("SM2");
		}else if(keyType.equalsIgnoreCase("Curve25519")){
			signAlg = "ED25519";
			if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
				session = SessionPool.getInstance().getSession("SESSIOCURVE25519");
			}else{
				session = SessionPool.getInstance().getSession("SOFT");
			}
			genKeyM=new Mechanism("ED25519");
		}else{
			signAlg = "SHA1withECDSA";
			if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
				session = SessionPool.getInstance().getSession("ECDSA");
			}else{
				session = SessionPool.getInstance().getSession("SOFT");
			}
		}
		
		// For the hardware device, the generator is told which key slot to use and that the
		// private key must not be exportable. That is why the hardware path later stores no
		// private key in the file.
		if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setKeyNum(hardKeyId);
			attr.setIsExport(false);
			genKeyM.setParam(attr);
		}
		// keySize is passed straight to the session, so it must be one that the chosen algorithm
		// accepts (RSA 1024 or 2048, 256 for the curves).
		JKeyPair keyPair = session.generateKeyPair(genKeyM, keySize);
		JKey pubKey = keyPair.getPublicKey();
		JKey prvKey = keyPair.getPrivateKey();
		
		// Only for the two named prime curves, a sign-then-verify of a fixed test string must pass
		// before the request is built. A mismatched pair stops the method here, before any file is
		// created.
		if (keyType.equalsIgnoreCase("secp256r1") || keyType.equalsIgnoreCase("secp256k1")) {
			  Mechanism p10Gen = new Mechanism("SHA1withECDSA");
			  byte[] source = "JIT".getBytes();
			  byte[] file = session.sign(p10Gen, prvKey, source);
			  boolean keyStore = session.verifySign(p10Gen, pubKey, source, file);
			  if (!keyStore) {
			  throw new Exception("Sign/verifySign test error"); }

		}
		PKCS10 p10Gen = new PKCS10(session);
		// The request is signed by the new private key over the given subject, and the session
		// returns it as Base64 bytes, which become the method's return value.
		byte[] p10Request = p10Gen.generateCertificationRequestData_B64(signAlg, subject, pubKey, null, prvKey);
		
		//p10生成之后直接存储到keyStore中，需要存储签名证书和加密证书时从外部导入
		File file = new File(keyStorePath);
		// The path must have a parent directory component, since getParentFile() is used without a
		// null check; missing directories are created.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		// createNewFile leaves an existing file alone, and the store written below replaces its
		// contents anyway, so any earlier keystore at this path is overwritten.
		file.createNewFile();
		
		KeyStore keyStore = null;
		// BKS comes from the BC provider, so that provider must be registered. The BKS choice
		// applies only to SM2 or Curve25519 with the flag set.
		if((keyType.equalsIgnoreCase("SM2") || keyType.equalsIgnoreCase("Curve25519")) 
				&& "true".equalsIgnoreCase(this.sm2UseBks)){
			//如果keyType为SM2且配置使用BKS格式mkeyStore,则生成BKS格式的keyStore
			keyStore = KeyStore.getInstance("BKS", "BC");
		}else{
			//默认生成JKS格式的keyStore
			keyStore = KeyStore.getInstance("JKS");
		}
		// load(null, null) initializes an empty store, which a KeyStore needs before entries can
		// be set.
		keyStore.load(null, null);
		
		CertificateFactory certFac = CertificateFactory.getInstance("X.509", "BC");
		// The same fixed certificate is decoded on each call. It is only a placeholder until the
		// issued certificate is imported.
		byte[] tmpCertData = Base64.decode(tmpCertStr.getBytes());
		Certificate tmpCert = certFac.generateCertificate(new ByteArrayInputStream(tmpCertData));
		
		// Only JSOFT_LIB keeps the private key in the file. A KeyStore private-key entry needs a
		// certificate chain, which the placeholder provides.
		if(deviceType.equalsIgnoreCase("JSOFT_LIB")){
			//在软设备时，将私钥放到keyStore中，后期再更换该证书
			Key key = Parser.convertPrivateKey(prvKey);
			// The alias is the lowercased subject. The private key is protected with the keystore
			// password, which setKeyCertWithSoftLib and getKeyEntry rely on when reading it back.
			keyStore.setKeyEntry(subject.toLowerCase(), key, keyStorePassword.toCharArray(), new Certificate[]{tmpCert});
		}else{
			// For hardware keys the file records only the placeholder certificate under the
			// subject alias; the private key stays on the device.
			keyStore.setCertificateEntry(subject.toLowerCase(), tmpCert);
		}
		
		// The stream is opened on the File created above and overwrites it with the full store.
		FileOutputStream fous = new FileOutputStream(file);
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		
		String returnString = new String(p10Request);
		long endTime = System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	
	/**
	 * 使用软设备库创建P10和对应的KeyStore
	 * @param keyStorePath String keyStore存储路径
	 * @param keyStorePassword String keyStore口令
	 * @param subject String subject
	 * @param keyType String 密钥类型(RSA/secp256r1/SM2)
	 * @param keySize int 密钥长度(RSA 1024|2048;secp256r1 256;SM2 256)
	 * @return String P10
	 * @exception Exception
	 */
	public String genP10RequestWithSoftLib(String keyStorePath,
            String keyStorePassword, String subject,String keyType, int keySize) throws Exception{
		// Slot 0 is passed only to fill the parameter; the soft path never reads it.
		return this.genP10Request("JSOFT_LIB",0, keyStorePath,keyStorePassword, subject,keyType, keySize);
	}
	
	/**
	 * 使用硬设备库创建P10和对应的KeyStore
	 * @param hardKeyId  int 秘钥编号
	 * @param keyStorePath String keyStore存储路径
	 * @param keyStorePassword String keyStore口令
	 * @param subject String subject
	 * @param keyType String 密钥类型(RSA/secp256r1/SM2)
	 * @param keySize int 密钥长度(RSA 1024|2048;secp256r1 256;SM2 256)
	 * @return String P10
	 * @exception Exception
	 */
	public String genP10RequestWithHardLib(int hardKeyId, String keyStorePath,
            String keyStorePassword, String subject,String keyType, int keySize) throws Exception{
		// The private key is generated in slot hardKeyId and cannot be exported, so the file will
		// not contain it.
		return  this.genP10Request("JSJY05B_LIB", hardKeyId, keyStorePath,
                keyStorePassword, subject,keyType, keySize);
	}
	
	/**
	 * 使用硬设备库创建用于更新的P10
	 * @param hardKeyId  int 秘钥编号
	 * @param keyStorePath String keyStore存储路径
	 * @param keyStorePassword String keyStore口令
	 * @param subject String subject
	 * @param keyType String 密钥类型(RSA/secp256r1/SM2)
	 * @param keySize int 密钥长度(RSA 1024|2048;secp256r1 256;SM2 256)
	 * @return String P10
	 * @exception Exception
	 */
	public String genP10Request4UpdateWithHardLib(int hardKeyId, String keyStorePath,
			String keyStorePassword, String subject,String keyType, int keySize) throws Exception{
		// The arguments are reordered to match genP10Request4Update, which takes keyType and
		// keySize before subject.
		return this.genP10Request4Update("JSJY05B_LIB", hardKeyId, keyStorePath, keyStorePassword,keyType, keySize,subject);
	}
	
	/**
	 * 使用软设备库创建用于更新的P10
	 * @param keyStorePath String keyStore存储路径
	 * @param keyStorePassword String keyStore口令
	 * @param keyType String 密钥类型(RSA/secp256r1/SM2)
	 * @param keySize int 密钥长度(RSA 1024|2048;secp256r1 256;SM2 256)
	 * @param subject String subject
	 * @return String P10
	 * @exception Exception
	 */
	public String genP10Request4UpdateWithSoftLib(String keyStorePath,String keyStorePassword,
												  String subject,String keyType, int keySize) throws Exception{
		return  this.genP10Request4Update("JSOFT_LIB", 0, keyStorePath, keyStorePassword,keyType, keySize,subject);
	}
	
	/**
	 * 创建用于更新的P10，会删除keyStore中的原有密钥对
	 * @param deviceType String 设备类型(JSJY05B_LIB&JSOFT_LIB)
	 * @param hardKeyId  int 秘钥编号
	 * @param keyStorePath String keyStore存储路径
	 * @param keyStorePassword String keyStore口令
	 * @param keyType String 密钥类型(RSA/secp256r1/SM2)
	 * @param keySize int 密钥长度(RSA 1024|2048;secp256r1 256;SM2 256)
	 * @param subject String subject
	 * @return String P10
	 * @exception Exception
	 */
	private String genP10Request4Update(String deviceType,int hardKeyId, String keyStorePath,
										String keyStorePassword,String keyType, int keySize,String subject) throws Exception{

		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String deviceType="+deviceType+", int hardKeyId="+hardKeyId+
				", String keyStorePath="+keyStorePath+", String keyStorePassword=******"+
				", String keyType="+keyType+", int keySize="+keySize+", String subject="+subject);
		
		Session session = null;
		String signAlg = null;
		// The session choice is the same as in genP10Request. The SM2 branch keeps the mechanism
		// built from keyType, and there is no curve self-test before the request.
		Mechanism genKeyM = new Mechanism(keyType); 
		if(keyType.equalsIgnoreCase("RSA")){
			signAlg = "SHA1withRSAEncryption";
			if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
				session = SessionPool.getInstance().getSession("RSA");
			}else{
				session = SessionPool.getInstance().getSession("SOFT");
			}
		}else if(keyType.equalsIgnoreCase("SM2")){
			signAlg = "SM3withSM2Encryption";
			session = SessionPool.getInstance().getSession("SM2");
		}else if(keyType.equalsIgnoreCase("Curve25519")){
			signAlg = "ED25519";
			if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
				session = SessionPool.getInstance().getSession("SESSIOCURVE25519");
			}else{
				session = SessionPool.getInstance().getSession("SOFT");
			}
			genKeyM=new Mechanism("ED25519");
		}else{
			signAlg = "SHA1withECDSA";
			if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
				session = SessionPool.getInstance().getSession("ECDSA");
			}else{
				session = SessionPool.getInstance().getSession("SOFT");
			}
		}
		
		// As in first issuance, the hardware slot is fixed and the key made non-exportable.
		if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setKeyNum(hardKeyId);
			attr.setIsExport(false);
			genKeyM.setParam(attr);
		}
		
		// The key pair and request are produced before the keystore is checked, so a failure below
		// happens after the new pair has been generated.
		JKeyPair keyPair = session.generateKeyPair(genKeyM, keySize);
		JKey pubKey = keyPair.getPublicKey();
		JKey prvKey = keyPair.getPrivateKey();
		PKCS10 p10Gen = new PKCS10(session);
		byte[] p10Request = p10Gen.generateCertificationRequestData_B64(signAlg, subject, pubKey, null, prvKey);
		
		File file = new File(keyStorePath);
		// Only the parent directory is checked here; a missing file itself fails later inside
		// openKeyStore.
		if(!file.getParentFile().exists()){
			throw new Exception("keyStore file ["+keyStorePath+"] doesn't exists. please select a correct keyStore file to execute update.");
		}
		
		//获取keyStore
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword); 
		//一次删除所有密钥对
		Enumeration<String> emuAlias = keyStore.aliases();
		// Every private-key entry is removed, so a store that held several keys is left with none,
		// while trusted-certificate entries are kept.
		while(emuAlias.hasMoreElements()){
			String alias = emuAlias.nextElement();
			if(keyStore.isKeyEntry(alias)){
				keyStore.deleteEntry(alias);
			}
		}
		
		// For the hardware device nothing replaces the deleted key entries, because the new
		// private key lives only on the device.
		if(deviceType.equalsIgnoreCase("JSOFT_LIB")){
			//在软设备时，将私钥放到keyStore中，后期再更换该证书
			Key key = Parser.convertPrivateKey(prvKey);
			
			CertificateFactory certFac = CertificateFactory.getInstance("X.509", "BC");
			byte[] tmpCertData = Base64.decode(tmpCertStr.getBytes());
			Certificate tmpCert = certFac.generateCertificate(new ByteArrayInputStream(tmpCertData));
			// The new private key goes in under the lowercased subject with the placeholder chain,
			// in the same shape that genP10Request writes.
			keyStore.setKeyEntry(subject.toLowerCase(), key, keyStorePassword.toCharArray(), new Certificate[]{tmpCert});
		}

		// The store is written back to the path it was opened from, replacing the old file.
		FileOutputStream fous = new FileOutputStream(file);
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		
		String returnString = new String(p10Request);
		long endTime = System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	
	/**
	 * 软件库导入证书模式
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @param keyCert X509Cert 签名证书
	 * @throws Exception
	 */
	public void setKeyCertWithSoftLib(String keyStorePath,String keyStorePassword,X509Cert keyCert)throws Exception{
		
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword); 
		// The default alias is the certificate subject in lowercase. The loop below may replace it
		// with an existing alias whose converted DN matches.
		String alias = keyCert.getSubject().toLowerCase();
		try {
			// Each alias is passed through DNTool.DNConvert and compared case-insensitively with
			// the subject. When several match, the last one enumerated wins.
			Enumeration enmueration = keyStore.aliases();
			while(enmueration.hasMoreElements()){
				String alias1 = (String)enmueration.nextElement();
				String alias2 = ""; 
				DNTool tool = new DNTool();
				try{
				  // A conversion failure leaves alias2 empty, so that alias simply does not match
				  // instead of aborting the import.
				  alias2 = tool.DNConvert(alias1);
				}catch(Exception e){}
				if(alias2.equalsIgnoreCase(alias)){
					alias = alias1;
				}
			}
		}catch(Exception ex){
			throw new Exception(ex.getMessage());
		}
		
		// The key is read with the keystore password, matching how genP10Request stored it. A
		// trusted-certificate alias returns null and ends the import.
		Key key = keyStore.getKey(alias, keyStorePassword.toCharArray());
		if(key==null){	throw new Exception("KeyStore doesn't contain key entry named ["+alias+"]");}
		
		// The type label starts as RSA and is corrected below from the certificate's public key
		// type, because the stored bytes carry no label of their own.
		JKey prvKey = new JKey("RSA_Private",key.getEncoded());
		JKey pubKey = keyCert.getPublicKey();
		
		
		Mechanism signM = null;
		Session session = SessionPool.getInstance().getSession("SOFT");
		// The certificate's public key type decides the signature mechanism, the private key label
		// and, for SM2 only, the session.
		if(pubKey.getKeyType().equals("RSA_Public")){
			signM = new Mechanism("SHA1withRSAEncryption");
		}else if(pubKey.getKeyType().equals("SM2_Public")){
			signM = new Mechanism("SM3withSM2Encryption");
			session = SessionPool.getInstance().getSession("SM2");
			prvKey = new JKey("SM2_Private",key.getEncoded());
		}else if(pubKey.getKeyType().equals("ED25519_Public")){
			signM = new Mechanism("ED25519");
			prvKey = new JKey("ED25519_Private",key.getEncoded());
		}else{
			signM = new Mechanism("SHA1withECDSA");
			prvKey = new JKey("ECDSA_Private",key.getEncoded());
		}
		//签名验签校验证书公钥与keyStore中私钥是否配套
		byte[] data = "JIT".getBytes();
		// Signing fixed data with the stored private key and verifying it with the certificate's
		// public key proves they form a pair. A certificate issued for another key fails here
		// before the store is touched.
		byte[] signedData = session.sign(signM, prvKey, data);
		boolean f = session.verifySign(signM, pubKey, data, signedData);
		if(!f){
			throw new Exception("verify certificate public key failure.");
		}

		// The old entry is removed before the key is stored again under the same alias with the
		// issued certificate as its one-element chain.
		keyStore.deleteEntry(alias);
		
		Certificate javaCert = this.convert2JavaCert(keyCert);
		keyStore.setKeyEntry(alias, key, keyStorePassword.toCharArray(), new Certificate[]{javaCert});
	
		
		// The whole store is written back over keyStorePath with the same password.
		FileOutputStream fous = new FileOutputStream(keyStorePath);
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		
	}
	
	/**
	 * 硬件库导入证书模式
	 * @param hardKeyId  int 密钥编号
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @param keyCert X509Cert 密钥证书
	 */
	public void setKeyCertWithHardLib(int hardKeyId, String keyStorePath,
									  String keyStorePassword,X509Cert keyCert)throws Exception{
		Session session = null;
				
		GenKeyAttribute attr = new GenKeyAttribute();
		attr.setKeyNum(hardKeyId);
		attr.setIsExport(false);
		
		// The certificate's public key type picks the generator and session. Any type other than
		// RSA or SM2 uses the ECDSA session.
		JKey certPubKey = keyCert.getPublicKey();
		Mechanism genKeyM = null;
		if(certPubKey.getKeyType().equals("RSA_Public")){
			genKeyM= new Mechanism("RSA");
			session = SessionPool.getInstance().getSession("RSA");
		}else if(certPubKey.getKeyType().equals("SM2_Public")){
			genKeyM = new Mechanism("SM2");
			session = SessionPool.getInstance().getSession("SM2");
		}else{
			session = SessionPool.getInstance().getSession("ECDSA");
			genKeyM = new Mechanism("ECDSA");
		}
		// The slot number and non-export flag point the generator at hardKeyId.
		genKeyM.setParam(attr);
		
		// This overload always passes 1024 as the key size; the other overload takes the size and
		// ECDSA mechanism name from the caller.
		JKeyPair keyPair = session.generateKeyPair(genKeyM, 1024);
		
		JKey pubKey = keyPair.getPublicKey();
		
		//校验公私钥是否配套
		if(!Arrays.equals(pubKey.getKey(), certPubKey.getKey())){
			throw new Exception("verify certificate public key failure.");
		}
		
		// The config tag name decides which library class the session is cast to. The certificate
		// object is looked up by the label that toolConfig maps from hardKeyId.
		PKIToolConfig toolConfig = session.getCfgTag();
		String cfgTagName = session.getCfgTagName();

		// Any existing certificate object under that label is destroyed before the new one is
		// created, so each slot keeps one certificate object.
		if ("JSOFT_LIB".equals(cfgTagName)) {
			((JSoftLib)session).destroyCertObject(null, toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
			((JSoftLib)session).createCertObject(keyCert.getSubject().getBytes(), keyCert.getEncoded(), toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
		}else {
			((JHARDLib)session).destroyCertObject(null, toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
			((JHARDLib)session).createCertObject(keyCert.getSubject().getBytes(), keyCert.getEncoded(), toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
		}
		
		// After the device holds the certificate, it is also added to the keystore file as a
		// trusted entry.
		this.setTrustCert(keyStorePath, keyStorePassword, keyCert);
	}
	
	/**
	 * 硬件库导入证书模式
	 * @param hardKeyId  int 密钥编号
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @param keyCert X509Cert 密钥证书
	 * @param Size  int 密钥长度
	 * @param ECDSAType  String 密钥对加密算法类型
	 */
	public void setKeyCertWithHardLib(int hardKeyId, String keyStorePath,
									  String keyStorePassword,X509Cert keyCert,int Size,String ECDSAType)throws Exception{
		Session session = null;
				
		GenKeyAttribute attr = new GenKeyAttribute();
		attr.setKeyNum(hardKeyId);
		attr.setIsExport(false);
		
		JKey certPubKey = keyCert.getPublicKey();
		Mechanism genKeyM = null;
		if(certPubKey.getKeyType().equals("RSA_Public")){
			genKeyM= new Mechanism("RSA");
			session = SessionPool.getInstance().getSession("RSA");
		}else if(certPubKey.getKeyType().equals("SM2_Public")){
			genKeyM = new Mechanism("SM2");
			session = SessionPool.getInstance().getSession("SM2");
		}else{
			session = SessionPool.getInstance().getSession("ECDSA");
			// Unlike the other overload, the ECDSA mechanism name comes from ECDSAType, for
			// example a curve name, and the key size from Size.
			genKeyM = new Mechanism(ECDSAType);
		}
		genKeyM.setParam(attr);
		
		// The same public-key comparison with the certificate follows, so Size and ECDSAType must
		// match the key that was issued.
		JKeyPair keyPair = session.generateKeyPair(genKeyM, Size);
		
		JKey pubKey = keyPair.getPublicKey();
		
		//校验公私钥是否配套
		if(!Arrays.equals(pubKey.getKey(), certPubKey.getKey())){
			throw new Exception("verify certificate public key failure.");
		}
		// The certificate object replacement and trusted-entry step are the same as in the
		// 1024-bit overload.
		PKIToolConfig toolConfig = session.getCfgTag();
		if ("JSOFT_LIB".equals(session.getCfgTagName())) {
			((JSoftLib)session).destroyCertObject(null, toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
			((JSoftLib)session).createCertObject(keyCert.getSubject().getBytes(), keyCert.getEncoded(), toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
		}else {
			((JHARDLib)session).destroyCertObject(null, toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
			((JHARDLib)session).createCertObject(keyCert.getSubject().getBytes(), keyCert.getEncoded(), toolConfig.getNoExportRSAKey(hardKeyId).getBytes());
		}

		this.setTrustCert(keyStorePath, keyStorePassword, keyCert);
	}
	
	
	/**
	 * 判断subject是否包含serialNumber，如果有，则替换成SN
	 * @param subject 待判断串
	 * @return 替换后的串
	 */
	public String serialNumberToSN(String subject){
		// The subject is split on every comma, so a comma inside an attribute value also splits
		// it.
		String newSubject = "";
		String[] s = subject.split(",");
		for(int i=0;i<s.length;i++){
			String subDN = s[i];  //子DN
			// Each part must contain '='; a part without one makes substring(0, -1) throw.
			String subDN_title = subDN.substring(0,subDN.indexOf("=")).toUpperCase().trim();	//DN标题,"=",左，去空格，大写 ;
			
			if(subDN_title.equalsIgnoreCase("SERIALNUMBER")){
				subDN_title = "SN";
				// Only the title is replaced, and any leading spaces are dropped. For "cn=a,
				// serialnumber=5", the second part becomes "SN=5" and the result is "cn=a,SN=5".
				s[i] = subDN_title + subDN.substring(subDN.indexOf("="));
			}
			// Parts are joined back with bare commas, so spaces after other commas survive only
			// inside unchanged parts.
			if(i == 0){
				newSubject =  newSubject + s[i];
			}else{
				newSubject = newSubject + "," + s[i];
			}
		}
		return newSubject;
	}
	
	/**
	 * 添加信任证书
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @param cert X509Cert 证书
	 * @throws Exception
	 */
	public void setTrustCert(String keyStorePath,String keyStorePassword,X509Cert cert)throws Exception{
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword);
		// Both the plain lowercased subject and its SN form are removed, so a certificate stored
		// earlier under either spelling is replaced, not duplicated.
		String alias = cert.getSubject().toLowerCase();
		if(keyStore.containsAlias(alias)){
			keyStore.deleteEntry(alias);
		}
		
		alias = this.serialNumberToSN(alias);  // serialNumber -> SN
		if(keyStore.containsAlias(alias)){
			keyStore.deleteEntry(alias);
		}
		
		Certificate javaCert = this.convert2JavaCert(cert);
		// The new trusted entry is always stored under the SN form of the lowercased subject.
		keyStore.setCertificateEntry(alias, javaCert);
		
		FileOutputStream fous = new FileOutputStream(keyStorePath);
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
	}
	
	/**
	 * 添加多个信任证书
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @param certs X509Cert[] 证书
	 * @throws Exception
	 */
	public void setTrustCerts(String keyStorePath,String keyStorePassword,X509Cert[] certs)throws Exception{
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword);
		for(int i=0;i<certs.length;i++){
			// Each certificate is stored under its lowercased subject converted to the SN form.
			// Unlike setTrustCert, only that form is removed first.
			String alias = certs[i].getSubject().toLowerCase();
			alias = this.serialNumberToSN(alias);  // serialNumber -> SN
			
			// Two certificates with the same subject in one call leave only the later one.
			if(keyStore.containsAlias(alias)){
				keyStore.deleteEntry(alias);
			}
			Certificate javaCert = this.convert2JavaCert(certs[i]);
			keyStore.setCertificateEntry(alias, javaCert);
		}
		
		// All certificates are added in memory first and then written in one store call, so a
		// failure partway writes nothing.
		FileOutputStream fous = new FileOutputStream(keyStorePath);
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
	}
	
	/**
	 * 获取keyStore中所有条目的别名(包含密钥条目和证书条目的别名)
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @return Enumeration<String> 别名
	 * @throws Exception
	 */
	public Enumeration<String> alias(String keyStorePath,String keyStorePassword) throws Exception{
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword) ;
		// The returned enumeration comes from a freshly loaded store, so it lists key and
		// certificate aliases as they were on disk at call time.
		return keyStore.aliases();
	}
	
	/**
	 * 取出keyStore中的以alias别名为条目的证书
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @param alias String 证书别名
	 * @return X509Cert 证书,不存在时返回null
	 */
	public X509Cert getCertEntry(String keyStorePath,String keyStorePassword,String alias)throws Exception{
		
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword);
		
		X509Cert cert = null;
		// The alias is lowercased before lookup. A missing alias yields null instead of an
		// exception.
		Certificate javaCert = keyStore.getCertificate(alias.toLowerCase());
		if(javaCert!=null){
			cert = new X509Cert(javaCert.getEncoded());
		}
		
		return cert;
	}
	
	/**
	 * 获取keyStore中的密钥条目
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @return KeyEntry 密钥条目,从keyStore读取的数据经封装后返回
	 * @throws Exception
	 */
	public KeyEntry getKeyEntry(String keyStorePath,String keyStorePassword) throws Exception{
		// If the store has no private-key entry, the returned KeyEntry is empty, not null.
		KeyEntry keyEntry = new KeyEntry();
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword);
		
		Enumeration<String> emuAlias = keyStore.aliases();
		while(emuAlias.hasMoreElements()){
			String alias = emuAlias.nextElement();
			// Each key entry overwrites the previous one in keyEntry, so with several keys the
			// last alias enumerated is returned.
			if(keyStore.isKeyEntry(alias)){
				Key javaKey = keyStore.getKey(alias, keyStorePassword.toCharArray());
				// The encoded key is parsed as a PKCS#8 PrivateKeyInfo sequence, whose second
				// element (index 1) is the algorithm identifier.
				ASN1Sequence seq = (ASN1Sequence)Parser.writeBytes2DERObj(javaKey.getEncoded());
				AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
				JKey key = null;
				// An RSA OID gives an RSA label, and the literal OID below gives an ED25519 label.
				// Every other algorithm, SM2 included, is labelled ECDSA_Private.
				if(alg.getObjectId().getId().equals(PKCSObjectIdentifiers.rsaEncryption.getId())){
					key = new JKey("RSA_Private",javaKey.getEncoded());
				} else if (alg.getObjectId().getId().equals("1.3.101.112")){
					key = new JKey("ED25519_Private",javaKey.getEncoded());
				}else{
					key = new JKey("ECDSA_Private",javaKey.getEncoded());
				}
				// The certificate is the first certificate of the key entry's chain: the
				// placeholder until setKeyCertWithSoftLib has run, then the issued certificate.
				Certificate javaCert = keyStore.getCertificate(alias);
				X509Cert cert = new X509Cert(javaCert.getEncoded());
				
				keyEntry.setAilas(alias);
				keyEntry.setCert(cert);
				keyEntry.setKey(key);
			}
			
		}
		return keyEntry;
	}
	
	/**
	 * 根据alias删除keyStore中的证书条目
	 * @param keyStorePath String keyStore路径
	 * @param keyStorePassword String keyStore口令
	 * @param alias String 别名
	 * @exception Exception
	 */
	public void delEntry(String keyStorePath,String keyStorePassword,
			String alias) throws Exception{
		KeyStore keyStore = this.openKeyStore(keyStorePath, keyStorePassword);
		// The alias is lowercased to match how this class stores entries. The file is rewritten
		// only when the alias exists; otherwise it is left untouched.
		if(keyStore.containsAlias(alias.toLowerCase())){
			keyStore.deleteEntry(alias.toLowerCase());
			
			FileOutputStream fous = new FileOutputStream(keyStorePath);
			keyStore.store(fous, keyStorePassword.toCharArray());
			fous.flush();
			fous.close();
		}
		
	}

	
	
	/*
	 * 将jit证书转换成java标准证书
	 */
	private Certificate convert2JavaCert(X509Cert jitCert) throws Exception{
		// The custom certificate is re-parsed from its DER encoding by the BC provider, so any
		// encoding BC cannot parse fails here.
		ByteArrayInputStream inputStream = 
			new ByteArrayInputStream(jitCert.getEncoded());
		CertificateFactory certFac = CertificateFactory.getInstance("X.509", "BC");
		Certificate javaCert = certFac.generateCertificate(inputStream);
		
		return javaCert;
	}
	
	/**
	 * 打开keyStore,先按JKS格式读取,失败后按BKS格式读取
	 * @param keyStorePath keyStore路径
	 * @param keyStorePassword keyStore口令 
	 * @return 读取到的keyStore
	 * @throws Exception
	 */
	public KeyStore openKeyStore(String keyStorePath,String keyStorePassword)throws Exception{
		FileInputStream fin1 = null;
		FileInputStream fin2 = null;
		// The two streams are tracked separately so that the finally block closes whichever
		// attempts opened.
		try{
			KeyStore keyStore = null;
			// Any failure of the JKS attempt, whether a wrong format, a wrong password or a
			// missing file, falls through to the BKS attempt.
			try{
				fin1 = new FileInputStream(keyStorePath);
				keyStore = KeyStore.getInstance("JKS");
				keyStore.load(fin1, keyStorePassword.toCharArray());
				if(fin1!=null) {fin1.close();}
			}catch(Exception ex){
				// If BKS also fails, its exception is the one the caller sees, even when the real
				// cause was the JKS password.
				fin2 = new FileInputStream(keyStorePath);
				keyStore = KeyStore.getInstance("BKS", "BC");
				keyStore.load(fin2, keyStorePassword.toCharArray());
				if(fin1!=null) {fin1.close();}
			}
			// The caller receives a store loaded from either format and cannot tell which one
			// succeeded.
			return keyStore;
		}finally{
			if(fin1!=null) {fin1.close();}
			if(fin2!=null) {fin2.close();}
		}
	}
	
	public static void main(String[] args) {
		try{
			// The demo runs an update cycle on one keystore: read the key, make an update request,
			// then import a certificate from a PKCS#7 bundle.
			String keyStorePath = "c:/commCert.jks";
			String keyStorePassword = "11111111";
			KeyStoreManager ksm = new KeyStoreManager();
			ksm.getKeyEntry(keyStorePath, keyStorePassword);
			
			String p10 = ksm.genP10Request4UpdateWithSoftLib(keyStorePath, keyStorePassword, 
			 "cn=test222,o=jit,c=cn",
			"RSA", 1024);
			
			System.out.println(p10);
			
			FileInputStream fin = new FileInputStream("c:/user.p7b");
			byte[] data = new byte[fin.available()];
			fin.read(data);
			fin.close();
			
			
			P7B p7b = new P7B();
			X509Cert[] certs = p7b.parseP7b(data);
			
			// The last certificate in the bundle is treated as the user certificate and the others
			// as the chain.
			X509Cert keyCert = certs[certs.length - 1];
			X509Cert[] trustCerts = new X509Cert[certs.length-1];
			for(int i=0;i<trustCerts.length;i++){
				trustCerts[i] = certs[i];
			}
	
			// The imported certificate must match the key written by the update call above, or the
			// sign/verify check throws.
			ksm.setKeyCertWithSoftLib(keyStorePath, keyStorePassword, keyCert);
			
			KeyEntry ke = ksm.getKeyEntry(keyStorePath, keyStorePassword);
			System.out.println(ke.getCert());
			System.out.println(ke.getKey());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
