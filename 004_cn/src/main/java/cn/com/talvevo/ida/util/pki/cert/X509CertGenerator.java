/*
 * Builds and signs a new X.509 certificate. Each setter checks its argument, keeps it in a field,
 * and writes its ASN.1 form into the V3 TBS generator. Extensions are collected in a Hashtable
 * keyed by OID. generateX509Cert checks that the required fields are present, then
 * generateSignature attaches the extensions, builds and DER-encodes the TBS part, and signs it
 * through the caller's Session with the Mechanism chosen in setSignatureAlg. constructCertificate
 * then wraps the TBS part, algorithm identifier and signature into the outer sequence and returns
 * its DER bytes.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.V3TBSCertificateGenerator;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 签发证书生成器
 * 
 */
public class X509CertGenerator {

	/** 签名算法对应PKCS11算法标识 */
	private Mechanism mechanism = null;

	/** PKCS11设备名 */
	private String deviceName = null;

	/** 生成TBS证书的生成器 */
	private V3TBSCertificateGenerator tbsCertGen = null;

	/** 签发证书使用的签名算法ID */
	private AlgorithmIdentifier sigAlg = null;

	/** 待签发证书主题 */
	private String subject = null;

	/** 签发者 */
	private String issuer = null;

	/** 待签发证书序列号 */
	private BigInteger serialNumber = null;

	/** 待签发证书生效期开始时间 */
	private Date notBefore = null;

	/** 待签发证书生效期结束时间 */
	private Date notAfter = null;

	/** 待签发证书公钥 */
	private JKey pubKey = null;

	/** 待签发证书签名 */
	private DERBitString signature = null;

	/** TBS证书，用于存放待签名数据 */
	private TBSCertificateStructure tbsCert = null;

	/** 保存证书域Hashtable */
	private Hashtable extensionSet = null;

	/**
	 * 签发证书生成器的构造函数
	 * 
	 */
	public X509CertGenerator() {
		// Unique identifiers and extensions are optional; all other fields must be set before
		// generateX509Cert.
		tbsCertGen = new V3TBSCertificateGenerator();
		extensionSet = new Hashtable();
	}

	/**
	 * 设置待签发证书序列号(16进制的字符串形式)
	 * 
	 * @param strSerialNumber
	 *            序列号(16进制的字符串形式)
	 */
	public void setSerialNumber(String strSerialNumber) throws PKIException {
		if (strSerialNumber == null) {
			throw new PKIException("8152", "证书序列号不能为空");
		}

		// Parsed as hex, so "1A" gives 26; a non-hex string throws an unchecked
		// NumberFormatException rather than PKIException.
		this.serialNumber = new BigInteger(strSerialNumber, 16);
		tbsCertGen.setSerialNumber(new DERInteger(this.serialNumber));
	}

	/**
	 * 设置待签发证书序列号
	 * 
	 * @param serialNumber
	 *            待签发证书序列号
	 */
	public void setSerialNumber(BigInteger serialNumber) throws PKIException {
		if (serialNumber == null) {
			throw new PKIException("8152", "证书序列号不能为空");
		}

		this.serialNumber = serialNumber;
		tbsCertGen.setSerialNumber(new DERInteger(this.serialNumber));
	}

	/**
	 * 设置待签发证书主题
	 * 
	 * @param subject
	 *            待签发证书主题
	 * @exception PKIException
	 *                主题为空，抛出异常
	 */
	public void setSubject(String subject) throws PKIException {
		// Blank strings such as "   " are rejected as well as null; the name is stored both as
		// text and as a parsed X509Name.
		if (subject == null || subject.trim().length() == 0) {
			throw new PKIException("8151", "证书主题不能为空");
		}

		this.subject = subject;
		tbsCertGen.setSubject(new X509Name(subject));
	}

	/**
	 * 设置签发者
	 * 
	 * @param issuer
	 *            签发者
	 * @exception PKIException
	 *                签发者为空，抛出异常
	 */
	public void setIssuer(String issuer) throws PKIException {
		if (issuer == null || issuer.trim().length() == 0) {
			throw new PKIException("8153", "颁发者不能为空");
		}

		this.issuer = issuer;
		tbsCertGen.setIssuer(new X509Name(issuer));
	}

	/**
	 * 设置待签发证书生效期起始时间
	 * 
	 * @param notBefore
	 *            待签发证书生效期起始时间
	 */
	public void setNotBefore(Date notBefore) throws PKIException {
		if (notBefore == null) {
			throw new PKIException("8156",
					"证书有效期开始时间不能为空");
		}

		this.notBefore = notBefore;
		tbsCertGen.setStartDate(new Time(notBefore));
	}

	/**
	 * 设置待签发证书生效期截至时间
	 * 
	 * @param notAfter
	 *            待签发证书生效期截至时间
	 */
	public void setNotAfter(Date notAfter) throws PKIException {
		if (notAfter == null) {
			throw new PKIException("8155",
					"证书有效期结束时间不能为空");
		}

		this.notAfter = notAfter;
		tbsCertGen.setEndDate(new Time(notAfter));
	}

	/**
	 * 设置待签发证书公钥
	 * 
	 * @param pubKey
	 *            待签发证书公钥
	 */
	public void setPublicKey(JKey pubKey) throws PKIException {
		if (pubKey == null) {
			throw new PKIException("8157", "证书公钥不能为空");
		}

		this.pubKey = pubKey;
		SubjectPublicKeyInfo spki = null;
		try {
			// Conversion to SubjectPublicKeyInfo is done by Parser; any failure is wrapped as
			// 8134.
			spki = Parser.key2SPKI(pubKey);
		} catch (Exception ex) {
			throw new PKIException("8134",
					"公钥转换为主题公钥信息失败", ex);
		}
		tbsCertGen.setSubjectPublicKeyInfo(spki);
	}

	/**
	 * 设置签发证书使用的签名算法
	 * 
	 * @param signatureAlgorithm
	 *            签名算法名称
	 */
	public void setSignatureAlg(String signatureAlgorithm) throws PKIException {
		if (signatureAlgorithm == null) {
			throw new PKIException("8154",
					"签名算法不能为空");
		}

		// The first three names must match exactly, the last two only by suffix; the Mechanism is
		// always set to the canonical name.
		if (signatureAlgorithm.equals("MD2withRSAEncryption")) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (signatureAlgorithm.equals("MD5withRSAEncryption")) {
			mechanism = new Mechanism("MD5withRSAEncryption");

		} else if (signatureAlgorithm.equals("SHA1withRSAEncryption")) {
			mechanism = new Mechanism("SHA1withRSAEncryption");

		} else if (signatureAlgorithm.endsWith("SHA1withECDSA")) {
			mechanism = new Mechanism("SHA1withECDSA");
		} else if (signatureAlgorithm.endsWith("SHA1withDSA")) {
			mechanism = new Mechanism("SHA1withDSA");

		} else {
			throw new PKIException("8150",
					"不支持的签名算法: " + signatureAlgorithm);
		}

		// The OID is looked up with the exact string passed in, so it must be a key of
		// PKIConstant.sigAlgName2OID.
		DERObjectIdentifier oid = (DERObjectIdentifier) PKIConstant.sigAlgName2OID
				.get(signatureAlgorithm);
		// Parameters are encoded as an explicit ASN.1 NULL; this same identifier goes inside the
		// TBS part here and into the outer certificate in constructCertificate.
		this.sigAlg = new AlgorithmIdentifier(oid, new DERNull());
		tbsCertGen.setSignature(sigAlg);
	}

	/**
	 * 设置颁发者唯一标识符
	 * 
	 * @param issuerUniqueID
	 *            颁发者唯一标识符
	 */
	public void setIssuerUniqueID(byte[] issuerUniqueID) {
		// A null argument is ignored, leaving any value set earlier.
		if (issuerUniqueID != null) {
			tbsCertGen.setIssuerUniqueID(new DERBitString(issuerUniqueID));
		}
	}

	/**
	 * 设置主题唯一标识符
	 * 
	 * @param subjectUniqueID
	 *            主题唯一标识符
	 */
	public void setSubjectUniqueID(byte[] subjectUniqueID) {
		if (subjectUniqueID != null) {
			tbsCertGen.setSubjectUniqueID(new DERBitString(subjectUniqueID));
		}
	}

	/**
	 * 增加扩展域
	 * 
	 * @param extension
	 *            扩展域
	 */
	public void addExtensiond(Extension extension) throws PKIException {

		// The table key is the OID object, so a later put with an equal key replaces the earlier
		// extension.
		DERObjectIdentifier derOID = new DERObjectIdentifier(extension.getOID());
		extension.getCritical();
		byte[] extensionValue = null;
		try {
			// Encoding failures become 8160; the encoded value is wrapped in an OCTET STRING to
			// form the extension value.
			extensionValue = extension.encode();
		} catch (PKIException ex) {
			throw new PKIException("8160",
					"扩展域编码错误", ex);
		}
		DEROctetString derOctet = new DEROctetString(extensionValue);
		extensionSet.put(derOID, new X509Extension(extension.getCritical(),
				derOctet));
	}

	/**
	 * 设置扩展域
	 * 
	 * @param extensions
	 * @throws PKIException
	 */
	public void setExtensiond(Vector extensions) throws PKIException {
		// Adds to the same table as addExtensiond without clearing it; every element must be an
		// Extension or the cast throws ClassCastException.
		int size = extensions.size();
		for (int i = 0; i < size; i++) {
			Extension extension = (Extension) extensions.get(i);
			DERObjectIdentifier derOID = new DERObjectIdentifier(extension
					.getOID());
			extension.getCritical();
			byte[] extensionValue = null;
			try {
				extensionValue = extension.encode();
			} catch (PKIException ex) {
				throw new PKIException(
						"8160", "扩展域编码错误", ex);
			}
			DEROctetString derOctet = new DEROctetString(extensionValue);
			extensionSet.put(derOID, new X509Extension(extension.getCritical(),
					derOctet));
		}
	}

	/**
	 * 签发证书
	 * 
	 * @param priKey
	 *            签发证书使用的私钥
	 * @return byte[] 签发的证书的DER编码
	 */
	public byte[] generateX509Cert(JKey priKey, Session session)
			throws PKIException {
		// 判断签发者是否为空
		if (issuer == null || issuer.trim().length() == 0) {
			throw new PKIException("8153", "颁发者不能为空");
		}

		// 判断待签发证书主题是否为空
		if (subject == null || subject.trim().length() == 0) {
			throw new PKIException("8151", "证书主题不能为空");
		}

		// 判断待签发证书公钥是否为空
		if (pubKey == null) {
			throw new PKIException("8157", "证书公钥不能为空");
		}

		// 判断用于签发证书的签名算法是否为空
		if (sigAlg == null) {
			throw new PKIException("8154",
					"签名算法不能为空");
		}

		// 判断待签发证书序列号是否为空
		if (serialNumber == null) {
			throw new PKIException("8152", "证书序列号不能为空");
		}

		// 判断待签发证书有效期起始时间是否为空
		if (notBefore == null) {
			throw new PKIException("8156",
					"证书有效期开始时间不能为空");
		}
		// 判断待签发证书有效期截至时间是否为空
		if (notAfter == null) {
			throw new PKIException("8155",
					"证书有效期结束时间不能为空");
		}

		// Checks run in a fixed order (issuer, subject, key, algorithm, serial, start, end) and
		// the first missing item decides the error code; sigAlg stands in for mechanism because
		// setSignatureAlg sets both together.
		generateSignature(priKey, session);
		return constructCertificate();
	}

	/**
	 * 生成TBS证书，并对其签名
	 * 
	 * @param priKey
	 *            用于签发证书的私钥
	 * @throws PKIException
	 */
	private void generateSignature(JKey priKey, Session session)
			throws PKIException {

		// 判断待签发证书是否有扩展域
		if (extensionSet.size() > 0) {
			// With an empty table the TBS generator gets no extensions from this call.
			tbsCertGen.setExtensions(new X509Extensions(extensionSet));
		}

		// 生成TBS证书结构
		tbsCert = tbsCertGen.generateTBSCertificate();

		// 将TBS证书转换为Der字节流
		byte[] bTBSCert = null;
		try {
			// The same tbsCert object is later placed into the certificate, so the bytes signed
			// here match the TBS part that is emitted.
			bTBSCert = Parser.writeDERObj2Bytes(tbsCert.getDERObject());
		} catch (Exception ex) {
			throw new PKIException("8159",
					"TBS证书转byte[]数组失败", ex);
		}

		// 签发操作
		byte[] signatureData = null;
		try {
			// The session signs with the Mechanism from setSignatureAlg; failures are reported
			// with code 5.
			signatureData = session.sign(mechanism, priKey, bTBSCert);
		} catch (Exception ex) {
			throw new PKIException("5", "签名操作失败", ex);
		}
		// The raw signature bytes are wrapped as a BIT STRING, the form the certificate's
		// signature field takes.
		signature = new DERBitString(signatureData);
	}

	/**
	 * 构造证书，并获得证书的编码
	 * 
	 * @return byte[] 证书的编码
	 */
	private byte[] constructCertificate() throws PKIException {

		// 将TBS证书、签名算法以及签名结果根据ASN1标准规范构造证书结构的编码
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The order TBS part, algorithm, signature matches the X.509 Certificate SEQUENCE;
		// reordering would yield an unparseable certificate.
		v.add(tbsCert);
		v.add(sigAlg);
		v.add(signature);
		// 将构造的证书结构转换为序列
		DERSequence derSeq = new DERSequence(v);

		// 获得证书编码
		byte[] certData = null;
		try {
			// Encoding failures of the finished sequence are reported as 8158.
			certData = Parser.writeDERObj2Bytes(derSeq.getDERObject());
		} catch (Exception ex) {
			throw new PKIException(
					"8158",
					"证书转byte[]失败", ex);
		}
		return certData;
	}
}
