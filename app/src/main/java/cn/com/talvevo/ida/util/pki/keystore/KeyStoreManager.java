/*
 * Manages a JKS keystore file for certificate enrollment: a JCrypto session on the software
 * library "JSOFT_LIB" or the hardware library "JSJY05B_LIB" generates a key pair, and a Base64
 * PKCS#10 request is returned. The keystore then holds either the software private key under a
 * placeholder certificate or, for hardware keys, only a certificate entry. Once issued, the
 * certificate replaces that entry, and CA certificates from P7B or PFX data become trusted
 * entries. Each public operation loads the file through openKeyStore, edits it in memory and
 * writes it all back with the same password, using the lowercased subject string as the alias.
 */
package cn.com.talvevo.ida.util.pki.keystore;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * 本地文件密码库(JKS)的管理.
 * <p>
 * 对于操作本地文件密码库的方法的说明:
 * </p>
 * <p>
 * 操作本地文件密码库的方法大部分是需要传递密码的,所有方法的密码参数都是以password命名的,
 * 传递的密码应该是该密码库保存时的密码,如果和密码库的密码不一致,将密码库打开时候会抛出异常;
 * </p>
 * <p>
 * 如果想从一个密码库中同时取出密钥和证书,请使用getKeyEntry;
 * </p>
 * <p>
 * 证书要从密码库中分别取出,请调用getCertEntry;
 * </p>
 */
public class KeyStoreManager {
	public static final String TRUST_CERT_ID = "trustcertid";

	// 生成证书申请时作为密钥条目证书链使用的临时证书(Base64)
	public static final String tmpCertStr = "MIIC5DCCAk2gAwIBAgIQa6gl/TivVSqXP8dPnZucXDANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTA1MDgxOTA4MTgxOFoXDTI1MDgxNDA4MTgxOFowRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEApoZCiaMfa8RFFVKZrUP+9QWHNk8c/clRiJIKl2WrUYYnUrL4KVYt7rA8NJdUAA63OM6w4Bd6uVuudGz949p3AkjiY0tOQNMsdsQfZoCdCykvsOazzboY2zTSAzwFZUt33+4nCCsxrxLbqvVSVwuN2x9+VKa327u8+hbYXOq+/JkCAwEAAaOB1DCB0TAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzAMBgNVHRMEBTADAQH/MHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBENSTDEwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmwxLmNybDALBgNVHQ8EBAMCAf4wHQYDVR0OBBYEFM9WtbT/16v2W6Ri0i6bi6EfLNAHMA0GCSqGSIb3DQEBBQUAA4GBAH3FBD56Hebdyp1dh85vOmbxF/AVckS5aXUSkGlKzXJDOIGtr3mPb0r4m6NSJowDwrYpT+RcezFDacg9o+uLuU/q/9LaI4qmFVP1xISx+LG0liUDNoiySMa4TbV45RpkNOxUasLmhlx6oWXRMxTKuiv357yf0M6zGCuiseqNv6P3";

	/**
	 * 生成密钥对,生成非自签名的证书申请;（使用软库）
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码,如果密码库中有密钥,需要输入原密码方可打开,否则抛出异常
	 * @param subjectName
	 *            申请人DN
	 * @param algorithm
	 *            证书算法类型,目前只支持RSA,DSA,ECDSA,SM2
	 * @param keyLength
	 *            密钥长度
	 * @return 申请证书请求,PKCS10格式
	 */
	public String genP10RequestWithSoftLib(String filePath, String password,
			String subjectName, String algorithm, int keyLength)
			throws Exception {
		// Key number 0 has no effect here, because genP10Request attaches GenKeyAttribute only
		// when the library is "JSJY05B_LIB".
		return this.genP10Request("JSOFT_LIB", 0, filePath, password,
				subjectName, algorithm, keyLength);
	}

	/**
	 * 生成密钥对,生成非自签名的证书申请;（使用硬库）
	 * 
	 * @param keyNum
	 *            密钥编号
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码,如果密码库中有密钥,需要输入原密码方可打开,否则抛出异常
	 * @param subjectName
	 *            申请人DN
	 * @param algorithm
	 *            证书算法类型,目前只支持RSA,DSA,ECDSA,SM2
	 * @param keyLength
	 *            密钥长度
	 * @return 申请证书请求,PKCS10格式
	 */
	public String genP10RequestWithHardLib(int keyNum, String filePath,
			String password, String subjectName, String algorithm, int keyLength)
			throws Exception {
		// With the hardware library the private key is not exported, so the keystore written by
		// genP10Request gets only a certificate entry under the lowercased subject name.
		return this.genP10Request("JSJY05B_LIB", keyNum, filePath, password,
				subjectName, algorithm, keyLength);
	}

	/**
	 * 私钥更新,生成密钥对,删除密码库中原有的密钥条目,生成非自签名的证书申请;（使用硬库）
	 * 
	 * @param keyNum
	 *            密钥编号
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码,如果密码库中有密钥,需要输入原密码方可打开,否则抛出异常
	 * @param subjectName
	 *            申请人DN
	 * @param algorithm
	 *            证书算法类型,目前只支持RSA,DSA,ECDSA,SM2
	 * @param keyLength
	 *            密钥长度
	 * @return 申请证书请求,PKCS10格式
	 */
	public String genP10Request4UpdateWithHardLib(int keyNum, String filePath,
			String password, String subjectName, String algorithm, int keyLength)
			throws Exception {
		// genP10Request4Update takes subjectName as its last parameter, unlike genP10Request, so
		// the arguments are reordered here.
		return this.genP10Request4Update("JSJY05B_LIB", keyNum, filePath,
				password, algorithm, keyLength, subjectName);
	}

	/**
	 * 私钥更新,生成密钥对,保存在密码库,生成非自签名的证书申请;（使用软库）
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码,如果密码库中有密钥,需要输入原密码方可打开,否则抛出异常
	 * @param subjectName
	 *            申请人DN
	 * @param algorithm
	 *            证书算法类型,目前只支持RSA,DSA,ECDSA,SM2
	 * @param keyLength
	 *            密钥长度
	 * @return 申请证书请求,PKCS10格式
	 */
	public String genP10Request4UpdateWithSoftLib(String filePath,
			String password, String subjectName, String algorithm, int keyLength)
			throws Exception {
		return this.genP10Request4Update("JSOFT_LIB", 0, filePath, password,
				algorithm, keyLength, subjectName);
	}

	/**
	 * 打开指定的密码库,取出以证书主题为别名的密钥,用签名验签校验密钥与证书是否匹配,匹配则用该证书替换密钥条目的证书;（使用软库）
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param cert
	 *            证书
	 */
	public void setKeyCertWithSoftLib(String filePath, String password,
			X509Cert cert) throws Exception {
		KeyStore keyStore = this.openKeyStore(filePath, password);
		// The alias must equal the one genP10Request built from the lowercased subjectName. If the
		// issued certificate's getSubject() renders the DN differently, getKey returns null and
		// the method throws below.
		String alias = cert.getSubject().toLowerCase();
		// The entry password is the keystore password, because every setKeyEntry call in this
		// class stores keys with the keystore password.
		Key key = keyStore.getKey(alias, password.toCharArray());
		if (key == null) {
			throw new Exception("KeyStore doesn't contain key enry named ["
					+ alias + "]");
		}
		// The key is wrapped as RSA_Private for RSA keys and as ECDSA_Private otherwise, as in
		// getKeyEntry.
		JKey priKey = new JKey("RSA".equalsIgnoreCase(key.getAlgorithm()) ? "RSA_Private"
				: "ECDSA_Private", key.getEncoded());
		JKey publicKey = cert.getPublicKey();
		Mechanism mech = null;
		// Every key type other than RSA_Public is checked with SHA1withECDSA, so the proof
		// signature below uses the same scheme the certificate key can verify.
		if (publicKey.getKeyType().equals("RSA_Public")) {
			mech = new Mechanism("SHA1withRSAEncryption");
		} else {
			mech = new Mechanism("SHA1withECDSA");
		}
		// The private key signs a fixed short text and the certificate's public key verifies it.
		// The signature succeeds only if the two keys belong to one pair, so a certificate for
		// another key is rejected before the keystore is touched.
		byte[] text = "JIT".getBytes();
		Session session = this.openSession("JSOFT_LIB");
		byte[] sign = session.sign(mech, priKey, text);
		if (!session.verifySign(mech, publicKey, text, sign)) {
			throw new Exception("verify certificate public key failure.");
		}
		// The entry is deleted and rewritten with the same key object, replacing the placeholder
		// chain from genP10Request with the issued certificate.
		keyStore.deleteEntry(alias);
		Certificate jcert = this.convert2JavaCert(cert);
		keyStore.setKeyEntry(alias, key, password.toCharArray(),
				new Certificate[] { jcert });
		// The file is overwritten only after the signature check passes, so a failed check leaves
		// the keystore on disk unchanged.
		FileOutputStream fos = new FileOutputStream(filePath);
		keyStore.store(fos, password.toCharArray());
		fos.flush();
		fos.close();
	}

	/**
	 * 校验硬件中指定编号的密钥与证书公钥是否匹配,将证书写入硬件,并保存为密码库的信任证书;（使用硬库）
	 * 
	 * @param keyNum
	 *            密钥编号
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param cert
	 *            证书
	 */
	public void setKeyCertWithHardLib(int keyNum, String filePath,
			String password, X509Cert cert) throws Exception {
		Session session = this.openSession("JSJY05B_LIB");
		GenKeyAttribute params = new GenKeyAttribute();
		params.setKeyNum(keyNum);
		params.setIsExport(false);
		// The session is asked to generate a key pair with the given key number and export
		// disabled, and the public key bytes it returns must equal the certificate's. Any
		// difference throws before anything is written to hardware or the keystore.
		JKey key = cert.getPublicKey();
		Mechanism gen_mech = null;
		if (key.getKeyType().equals("RSA_Public")) {
			gen_mech = new Mechanism("RSA");

		} else {
			gen_mech = new Mechanism("ECDSA");
		}
		gen_mech.setParam(params);
		JKey pubkey2 = session.generateKeyPair(gen_mech, 1024).getPublicKey();
		if (!Arrays.equals(pubkey2.getKey(), key.getKey())) {
			throw new Exception("verify certificate public key failure.");
		}
		// Any certificate object stored under the name from getNoExportRSAKey(keyNum) is destroyed
		// first. A new object is then created from the certificate's subject and encoding under
		// that same name.
		session.destroyCertObject(null, session.getCfgTag()
				.getNoExportRSAKey(keyNum).getBytes());
		session.createCertObject(cert.getSubject().getBytes(), cert
				.getEncoded(), session.getCfgTag().getNoExportRSAKey(keyNum)
				.getBytes());
		// setTrustCert uses the lowercased subject as its alias, so it replaces the certificate
		// entry that genP10Request stored under that alias for the hardware key.
		this.setTrustCert(filePath, password, cert);

	}

	/**
	 * 校验硬件中指定编号的密钥与证书公钥是否匹配,将证书写入硬件,并保存为密码库的信任证书;（使用硬库,需要硬库口令）
	 * 
	 * @param keyNum
	 *            密钥编号
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param cert
	 *            证书
	 * @param hardlibPwd
	 *            硬库口令
	 */
	public void setKeyCertWithHardLib(int keyNum, String filePath,
			String password, X509Cert cert, String hardlibPwd) throws Exception {
		JCrypto jCrypto = JCrypto.getInstance();
		// Unlike the private openSession, this overload does not call initialize. It opens the
		// hardware library session directly with the given password.
		Session session = jCrypto.openSession("JSJY05B_LIB", hardlibPwd);
		GenKeyAttribute params = new GenKeyAttribute();
		params.setKeyNum(keyNum);
		params.setIsExport(false);
		JKey key = cert.getPublicKey();
		Mechanism gen_mech = null;
		if (key.getKeyType().equals("RSA_Public")) {
			gen_mech = new Mechanism("RSA");

		} else {
			gen_mech = new Mechanism("ECDSA");
		}
		gen_mech.setParam(params);
		JKey pubkey2 = session.generateKeyPair(gen_mech, 1024).getPublicKey();
		if (!Arrays.equals(pubkey2.getKey(), key.getKey())) {
			throw new Exception("verify certificate public key failure.");
		}
		session.destroyCertObject(null, session.getCfgTag()
				.getNoExportRSAKey(keyNum).getBytes());
		session.createCertObject(cert.getSubject().getBytes(), cert
				.getEncoded(), session.getCfgTag().getNoExportRSAKey(keyNum)
				.getBytes());
		this.setTrustCert(filePath, password, cert);

	}

	/**
	 * 解析P7B证书链,将所有的证书保存为密码库的信任证书(调用setTrustCerts)
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param p7bPath
	 *            P7B证书路径
	 */
	public void setTrustCertWithP7B(String filePath, String password,
			String p7bPath) throws Exception {
		P7B p7b = new P7B();
		// Every certificate in the chain becomes a trusted entry, in one load and store of the
		// keystore.
		X509Cert[] certificates = p7b.parseP7b(p7bPath);
		this.setTrustCerts(filePath, password, certificates);

	}

	/**
	 * 解析P7B证书链,将所有的证书保存为密码库的信任证书(调用setTrustCerts)
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param p7b
	 *            P7B证书内容
	 */
	public void setTrustCertWithP7B(String filePath, String password,
			byte[] p7b) throws Exception {
		P7B p7b_ = new P7B();
		X509Cert[] certificates = p7b_.parseP7b(p7b);
		this.setTrustCerts(filePath, password, certificates);

	}

	/**
	 * 打开指定的密码库,将证书保存为信任证书条目;如果已有同名条目,则先将其删除;
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param cert
	 *            信任证书
	 */
	public void setTrustCert(String filePath, String password,
			X509Cert cert) throws Exception {
		KeyStore keyStore = this.openKeyStore(filePath, password);
		Certificate jcert = this.convert2JavaCert(cert);
		String alias = cert.getSubject().toLowerCase();
		// Any entry under this alias is removed, including a private key entry. Passing the user
		// certificate of a software key here would therefore drop that key from the keystore.
		if (keyStore.containsAlias(alias)) {
			keyStore.deleteEntry(alias);
		}
		keyStore.setCertificateEntry(alias, jcert);
		FileOutputStream fos = new FileOutputStream(filePath);
		keyStore.store(fos, password.toCharArray());
		fos.flush();
		fos.close();

	}

	/**
	 * 将证书数组保存为密码库的信任证书条目,已有的同名条目会被替换
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param certs
	 *            保存证书数组
	 */
	public void setTrustCerts(String filePath, String password,
			X509Cert[] certs) throws Exception {
		KeyStore keyStore = this.openKeyStore(filePath, password);
		// All certificates are added in memory and the file is written once after the loop. If two
		// certificates share a subject, the later one in the array wins. An empty array rewrites
		// the keystore unchanged.
		for (int i = 0; i < certs.length; i++) {
			Certificate jcert = this.convert2JavaCert(certs[i]);
			String alias = certs[i].getSubject().toLowerCase();
			if (keyStore.containsAlias(alias)) {
				keyStore.deleteEntry(alias);
			}
			keyStore.setCertificateEntry(alias, jcert);
		}
		FileOutputStream fos = new FileOutputStream(filePath);
		keyStore.store(fos, password.toCharArray());
		fos.flush();
		fos.close();

	}

	/**
	 * 从指定的密码库中取出所有条目的别名
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @return 条目别名
	 */
	public Enumeration alias(String filePath, String password)
			throws Exception {
		// The enumeration comes from an in-memory copy, so later changes to the file are not
		// reflected in it.
		KeyStore keyStore = this.openKeyStore(filePath, password);
		return keyStore.aliases();
	}

	/**
	 * 取出证书,详见方法参数说明
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param alias
	 *            要取出证书的别名
	 * @return 别名指定的证书,如果该别名没有对应的证书则返回空
	 */
	public X509Cert getCertEntry(String filePath, String password,
			String alias) throws Exception {
		KeyStore keyStore = this.openKeyStore(filePath, password);
		// The alias is lowercased to match how entries are stored. KeyStore.getCertificate returns
		// the certificate of a trusted entry, or the first certificate in the chain of a key
		// entry.
		Certificate jcrt = keyStore.getCertificate(alias.toLowerCase());
		X509Cert cert = null;
		if (jcrt != null) {
			cert = new X509Cert(jcrt.getEncoded());
		}
		return cert;

	}

	/**
	 * 返回密码库中的私钥及其关联证书;有多个密钥条目时返回最后遍历到的一个<br>
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @return 密钥和证书对象,如果没有密钥条目则返回未填充的对象
	 */
	public KeyEntry getKeyEntry(String filePath, String password)
			throws Exception {
		KeyEntry entry = new KeyEntry();
		KeyStore keyStore = this.openKeyStore(filePath, password);
		Enumeration enumeration = keyStore.aliases();
		while (enumeration.hasMoreElements()) {
			String alias = (String) enumeration.nextElement();
			// Trusted certificate entries are skipped. Each key entry overwrites the fields of the
			// single KeyEntry, so the last key entry enumerated is the one returned.
			if (keyStore.isKeyEntry(alias)) {
				Key key = keyStore.getKey(alias, password.toCharArray());
				// A PKCS#8 private key encoding is a sequence of version, algorithm identifier and
				// key, so element 1 gives the key's algorithm. Only rsaEncryption maps to
				// RSA_Private, and every other algorithm is wrapped as ECDSA_Private.
				ASN1Sequence derSequence = (ASN1Sequence) Parser
						.writeBytes2DERObj(key.getEncoded());
				AlgorithmIdentifier algId = AlgorithmIdentifier
						.getInstance(derSequence.getObjectAt(1));
				JKey jkey = null;
				if (algId.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
					jkey = new JKey("RSA_Private",key.getEncoded());
				}else{
					jkey = new JKey("ECDSA_Private",key.getEncoded());
				}
				Certificate jcrt = keyStore.getCertificate(alias);
				X509Cert cert = new X509Cert(jcrt.getEncoded());
				entry.setAilas(alias);
				entry.setCert(cert);
				entry.setKey(jkey);
			}
		}
		return entry;

	}

	/**
	 * 从PFX生成密码库. 与私钥匹配的证书成为JKS的用户证书,其他证书成为此密码库的信任证书.
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param pfxPath
	 *            PFX密码库路径
	 * @param pfx
	 *            PFX密码库密码
	 */
	public void genKeyStoreWithPfx(String filePath, String password,
			String pfxPath, char[] pfx) throws Exception {
		// 初始化软库
		this.openSession("JSOFT_LIB");
		PKCS12 pkcs12 = new PKCS12();
		pkcs12.load(pfxPath);
		pkcs12.decrypt(pfx);
		// The decrypted PFX private key and all its certificates go to setKeyCertWithPfx, which
		// picks the user certificate and replaces the keystore's contents.
		this.setKeyCertWithPfx(filePath, password, pkcs12.getPrivateKey(),
				pkcs12.getCerts());
	}

	/**
	 * 从PFX生成密码库. 与私钥匹配的证书成为JKS的用户证书,其他证书成为此密码库的信任证书.
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param pfxStream
	 *            PFX密码库输入流
	 * @param pfx
	 *            PFX密码库密码
	 */
	public void genKeyStoreWithPfx(String filePath, String password,
			InputStream pfxStream, char[] pfx) throws Exception {
		this.openSession("JSOFT_LIB");
		PKCS12 pkcs12 = new PKCS12();
		pkcs12.load(pfxStream);
		pkcs12.decrypt(pfx);
		this.setKeyCertWithPfx(filePath, password, pkcs12.getPrivateKey(),
				pkcs12.getCerts());
	}

	/**
	 * 从PFX生成密码库. 与私钥匹配的证书成为JKS的用户证书,其他证书成为此密码库的信任证书.
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param data
	 *            PFX二进制
	 * @param pfx
	 *            PFX密码库密码
	 */
	public void genKeyStoreWithPfx(String filePath, String password,
			byte[] data, char[] pfx) throws Exception {
		this.openSession("JSOFT_LIB");
		PKCS12 pkcs12 = new PKCS12();
		pkcs12.load(data);
		pkcs12.decrypt(pfx);
		this.setKeyCertWithPfx(filePath, password, pkcs12.getPrivateKey(),
				pkcs12.getCerts());
	}

	/**
	 * 清空密码库,保存私钥及其用户证书,其余证书保存为信任证书.
	 * 
	 * @param filePath
	 *            密码库路径
	 * @param password
	 *            密码库密码
	 * @param key
	 *            私钥
	 * @param certs
	 *            证书链
	 */
	private void setKeyCertWithPfx(String filePath, String password,
			JKey key, X509Cert[] certs) throws Exception {
		/**
		 * 只有一个证书时直接作为用户证书；有多个证书时，用私钥签名、证书公钥验签，找出与私钥匹配的用户证书，其余证书作为信任证书.
		 */
		X509Cert eeCert = null;
		X509Cert[] rootCerts = null;
		if (certs != null) {
			if (certs.length >= 2) {

				// The trusted array has one slot fewer than the input, on the assumption that
				// exactly one certificate matches the key. For example, with three certificates
				// where the second matches, rootCerts becomes [certs[0], certs[2]]. With two
				// certificates and no match, the second store hits index 1 of a one-slot array and
				// throws.
				rootCerts = new X509Cert[certs.length - 1];
				Session session = this.openSession("JSOFT_LIB");
				int index = 0;
				for (int i = 0; i < certs.length; i++) {
					JKey publicKey = certs[i].getPublicKey();
					Mechanism mech = null;
					if (publicKey.getKeyType().equals("RSA_Public")) {
						mech = new Mechanism("SHA1withRSAEncryption");
					} else {
						mech = new Mechanism("SHA1withECDSA");
					}
					byte[] text = "JIT".getBytes();
					byte[] sign = session.sign(mech, key, text);
					// A certificate is the user certificate when the private key's signature on
					// the fixed text verifies with its public key. A later match overwrites an
					// earlier one.
					if (session.verifySign(mech, publicKey, text, sign)) {
						eeCert = certs[i];

						continue;
					}
					rootCerts[index] = certs[i];
					index++;
				}
			} else {
				// A single certificate is taken as the user certificate without the signature
				// check, and rootCerts stays null, so no trusted entries are added.
				eeCert = certs[0];
			}
		}

		KeyStore keyStore = this.openKeyStore(filePath, password);
		Enumeration enums = keyStore.aliases();
		// Every existing entry is removed, so the resulting keystore holds only the PFX key and
		// certificates.
		while (enums.hasMoreElements()) {
			String alias = (String) enums.nextElement();
			keyStore.deleteEntry(alias);
		}
		String alias = eeCert.getSubject().toLowerCase();
		PrivateKey key_ = Parser.convertPrivateKey(key);
		Certificate cert = this.convert2JavaCert(eeCert);
		// The key entry's chain is only the user certificate. The remaining certificates are
		// stored separately as trusted entries.
		keyStore.setKeyEntry(alias, key_, password.toCharArray(),
				new Certificate[] { cert });
		// The key entry is written to disk before setTrustCerts runs, because setTrustCerts
		// reopens the file from disk and would otherwise lose it.
		FileOutputStream fos = new FileOutputStream(filePath);
		keyStore.store(fos, password.toCharArray());
		fos.flush();
		fos.close();
		if (rootCerts != null) {
			this.setTrustCerts(filePath, password, rootCerts);
		}
	}

	/**
	 * 打开JKS密码库;文件不存在时创建文件并返回空密码库
	 */
	private KeyStore openKeyStore(String filePath, String password)
			throws Exception {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		File file = new File(filePath);

		// Missing parent directories are created so the keystore file can be created and written
		// later.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// A missing or zero-length file yields an empty keystore. A missing file is created empty
		// on disk but never written here.
		if (!file.exists() || file.length() == 0) {
			file.createNewFile();
			keyStore.load(null, null);
		} else {
			FileInputStream fis = new FileInputStream(filePath);
			// A wrong password makes KeyStore.load throw here, which is how every public method
			// rejects a password that differs from the one the file was stored with.
			keyStore.load(fis, password.toCharArray());
			fis.close();
		}
		return keyStore;
	}

	/**
	 * KeyStore entries need java.security.cert.Certificate, so the X509Cert is re-parsed from its
	 * encoding by the standard X.509 CertificateFactory.
	 */
	private Certificate convert2JavaCert(X509Cert cert) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(cert.getEncoded());
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Certificate jcert = cf.generateCertificate(bais);
		return jcert;
	}

	/**
	 * 初始化密码库并打开会话
	 */
	private Session openSession(String libName) throws Exception {
		// Initializes the named library before opening a session on it. The methods in this class
		// call it again on each operation.
		JCrypto jCrypto = JCrypto.getInstance();
		jCrypto.initialize(libName, null);
		Session jSession = jCrypto.openSession(libName);
		return jSession;
	}

	private String genP10Request(String libName, int keyNum, String filePath,
			String password, String subjectName, String algorithm, int keyLength)
			throws Exception {
		Session session = this.openSession(libName);
		GenKeyAttribute params = null;
		Mechanism mech = null;
		String signatureAlgorithm = null;
		if (algorithm.equalsIgnoreCase("RSA")) {
			mech = new Mechanism("RSA");
			signatureAlgorithm = "SHA1withRSAEncryption";
		} else if (algorithm.equalsIgnoreCase("DSA")) {
			mech = new Mechanism("DSA");
			signatureAlgorithm = "SHA1withDSA";
		} else if (algorithm.equalsIgnoreCase("SM2")) {
			mech = new Mechanism("SM2");
			signatureAlgorithm = "SM3withSM2Encryption";
		} else {
			mech = new Mechanism("ECDSA");
			signatureAlgorithm = "SHA1withECDSA";
		}
		// The software library is initialized as well, even when the session above is on the
		// hardware library.
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		// Only the hardware library gets GenKeyAttribute, which carries the key number and keeps
		// the private key non-exportable.
		if (libName.equalsIgnoreCase("JSJY05B_LIB")) {
			params = new GenKeyAttribute();
			params.setKeyNum(keyNum);
			params.setIsExport(false);
			mech.setParam(params);
		} 
		JKeyPair jKeyPair = session.generateKeyPair(mech, keyLength);
		JKey pukey = jKeyPair.getPublicKey();
		JKey priKey = jKeyPair.getPrivateKey();
		PKCS10 p10 = new PKCS10(session);
		// The request is signed with the new private key using the signature algorithm matched to
		// the key type above, and the result comes back Base64 encoded.
		byte[] p10Result = p10.generateCertificationRequestData_B64(
				signatureAlgorithm, subjectName, pukey, null, priKey);
		File file = new File(filePath);

		if (!file.exists() && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		file.createNewFile();
		// A new empty keystore is built rather than loaded from the file, so any existing contents
		// of filePath are replaced by this single entry.
		KeyStore keyS_ = KeyStore.getInstance("JKS");
		keyS_.load(null, null);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		// JKS requires a certificate chain for a private key entry, so the placeholder certificate
		// fills that role until setKeyCertWithSoftLib replaces it.
		byte[] trustCert = Base64.decode(tmpCertStr.getBytes());
		Certificate cert = factory
				.generateCertificate(new ByteArrayInputStream(trustCert));
		if (libName.equalsIgnoreCase("JSOFT_LIB")) {
			PrivateKey privateKey_ = Parser.convertPrivateKey(priKey);
			keyS_.setKeyEntry(subjectName.toLowerCase(), privateKey_, password
					.toCharArray(), new Certificate[] { cert });
		} else {
			// The hardware private key stays on the device, so only the placeholder certificate is
			// stored under the subject alias.
			keyS_.setCertificateEntry(subjectName.toLowerCase(), cert);
		}
		FileOutputStream fos = new FileOutputStream(file);
		keyS_.store(fos, password.toCharArray());
		fos.flush();
		fos.close();

		return new String(p10Result);
	}

	private String genP10Request4Update(String libName, int keyNum,
			String filePath, String password, String algorithm, int keyLength,
			String subjectName) throws Exception {
		Session session = this.openSession(libName);
		GenKeyAttribute params = null;
		Mechanism mech = null;
		String signatureAlgorithm = null;
		if (algorithm.equalsIgnoreCase("RSA")) {
			mech = new Mechanism("RSA");
			signatureAlgorithm = "SHA1withRSAEncryption";
		} else if (algorithm.equalsIgnoreCase("DSA")) {
			mech = new Mechanism("DSA");
			signatureAlgorithm = "SHA1withDSA";
		} else if (algorithm.equalsIgnoreCase("SM2")) {
			mech = new Mechanism("SM2");
			signatureAlgorithm = "SM3withSM2Encryption";
		} else {
			mech = new Mechanism("ECDSA");
			signatureAlgorithm = "SHA1withECDSA";
		}
		if (libName.equalsIgnoreCase("JSJY05B_LIB")) {
			params = new GenKeyAttribute();
			params.setKeyNum(keyNum);
			params.setIsExport(false);
			mech.setParam(params);
		}
		JKeyPair jKeyPair = session.generateKeyPair(mech, keyLength);
		JKey pukey = jKeyPair.getPublicKey();
		JKey priKey = jKeyPair.getPrivateKey();
		PKCS10 p10 = new PKCS10(session);
		byte[] p10Result = p10.generateCertificationRequestData_B64(
				signatureAlgorithm, subjectName, pukey, null, priKey);

		File file = new File(filePath);

		// Only the parent directory is checked. If the file itself is missing, openKeyStore
		// returns an empty keystore and the update still proceeds.
		if (!file.getParentFile().exists()) {
			throw new Exception("keyStore file [" + filePath
					+ "] doesn't exists. please select a correct keyStore "
					+ "file to execute update.");
		} else {
			KeyStore keyS_ = this.openKeyStore(filePath, password);
			Enumeration enums = keyS_.aliases();
			while (enums.hasMoreElements()) {
				String alias = (String) enums.nextElement();
				// Only private key entries are deleted, so trusted certificates from earlier
				// setTrustCert calls survive the key update.
				if (keyS_.isKeyEntry(alias)) {
					keyS_.deleteEntry(alias);
				}
			}
			// For the hardware library no new entry is added, so the stored keystore keeps only
			// the trusted certificates.
			if (libName.equalsIgnoreCase("JSOFT_LIB")) {
				PrivateKey privateKey_ = Parser.convertPrivateKey(priKey);
				CertificateFactory factory = CertificateFactory
						.getInstance("X.509");
				byte[] trustCert = Base64.decode(tmpCertStr.getBytes());
				Certificate cert = factory
						.generateCertificate(new ByteArrayInputStream(
								trustCert));
				keyS_.setKeyEntry(subjectName.toLowerCase(), privateKey_,
						password.toCharArray(), new Certificate[] { cert });
			}
			FileOutputStream fos = new FileOutputStream(file);
			keyS_.store(fos, password.toCharArray());
			fos.flush();
			fos.close();

		}

		return new String(p10Result);
	}
}
