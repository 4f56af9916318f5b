/*
 * Wraps a parsed X.509 certificate structure and exposes its fields plus signature checking. The
 * byte-array and stream constructors both send their input through parseCertData and then
 * initCert. parseCertData turns bare Base64 or PEM text into DER bytes and passes any other input
 * through unchanged. initCert reads one ASN.1 sequence into the structure held in cert. The third
 * constructor stores a given structure directly. Every accessor reads only from cert, and verify
 * maps the signature algorithm OID to a Mechanism and hands the TBS encoding and signature bits to
 * the caller's Session.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

/**
 * 证书对象的实现类
 * 
 */
public class X509Cert {

	/** 指定字符串常量:pem格式的证书头 */
	private final String head = "-----BEGIN CERTIFICATE-----";

	/** 指定字符串常量:pem格式的证书尾 */
	private final String end = "-----END CERTIFICATE-----";

	/** X509证书结构 */
	private X509CertificateStructure cert;

	/**
	 * 更据证书的byte[]的形式来初始化一个证书 该byte可以是DER编码的，也可以是pem编码的，也可以是base64编码的
	 * 
	 * @param certData
	 *            证书的byte[]
	 */
	public X509Cert(byte[] certData) throws PKIException {
		this.cert = null;
		byte[] derData = parseCertData(certData);
		initCert(derData);
	}

	/**
	 * 通过证书的输入流来初始化一个证书
	 * 
	 * @param is
	 *            输入流
	 */
	public X509Cert(InputStream is) throws PKIException {
		this.cert = null;
		byte[] certIS = null;
		try {
			// available() only sizes the buffer; the loop reads until -1, so the whole stream is
			// collected even when available() reports 0, in which case a 1024-byte buffer is used.
			int length = is.available();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// 读取数据
			byte[] temp = new byte[Math.max(length, 1024)];
			int i;
			while ((i = is.read(temp)) != -1) {
				bos.write(temp, 0, i);
			}
			certIS = bos.toByteArray();
			// The caller's stream is consumed and closed here once fully read.
			is.close();
		} catch (IOException ex) {
			throw new PKIException("8161",
					"解析证书时初始化证书失败", ex);
		}
		byte[] derData = parseCertData(certIS);
		initCert(derData);
	}

	/**
	 * 解析证书
	 * 
	 * @param certData
	 *            Certificate
	 */
	private byte[] parseCertData(byte[] certData) throws PKIException {
		byte[] tempHead;
		try {
			// Copies as many leading bytes as the PEM header has (27) for the header comparison;
			// input shorter than that makes arraycopy throw, which surfaces as PKIException 8161.
			tempHead = new byte[head.length()];
			System.arraycopy(certData, 0, tempHead, 0, tempHead.length);
			// The bare Base64 test runs before the PEM header test; input matching neither is
			// taken to be DER already and is returned as is.
			if (Parser.isBase64Encode(certData)) {
				certData = Parser.convertBase64(certData);
				certData = Base64.decode(certData);
			} else if (Arrays.equals(tempHead, head.getBytes())) {
				// The text after the header is cut at the first footer occurrence, located by
				// decoding as ISO-8859-1 so one byte maps to one char and the char index equals
				// the byte index; a missing footer gives indexOf -1, a negative array size, and
				// thus error 8161.
				int length = certData.length;
				// 去除头
				byte[] withoutHead = new byte[length - head.length()];
				System.arraycopy(certData, head.length(), withoutHead, 0,
						withoutHead.length);
				// 去除尾
				byte[] withoutEnd = new byte[new String(withoutHead,
						"ISO-8859-1").indexOf(end)];
				System.arraycopy(withoutHead, 0, withoutEnd, 0,
						withoutEnd.length);
				// 去除回车
				byte[] withoutEnter = Parser.convertBase64(withoutEnd);
				certData = Base64.decode(withoutEnter);
			}
		} catch (Exception ex) {
			throw new PKIException("8161",
					"解析证书时初始化证书失败", ex);
		} catch (Throwable th) {
			throw new PKIException("8161",
					"解析证书时初始化证书失败");
		}
		return certData;
	}

	/**
	 * 初始化证书
	 * 
	 * @param certData
	 *            证书的byte[]
	 */
	private void initCert(byte[] certData) throws PKIException {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(certData);
			ASN1InputStream dis = new ASN1InputStream(bis);
			// The first ASN.1 object must be a sequence, otherwise the cast fails and 8161 is
			// thrown; bytes after that object are not read.
			ASN1Sequence seq = (ASN1Sequence) dis.readObject();
			cert = new X509CertificateStructure(seq);
		} catch (Exception ex) {
			throw new PKIException("8161",
					"解析证书时初始化证书失败", ex);
		} catch (Throwable th) {
			throw new PKIException("8161",
					"解析证书时初始化证书失败");
		}
	}

	/**
	 * 通过证书结构来初始化一个证书
	 * 
	 * @param certStructure
	 *            X509Certificate
	 */
	public X509Cert(X509CertificateStructure certStructure) {
		// The structure is kept by reference, so later changes to it show through every accessor;
		// a null here makes the accessors throw NullPointerException.
		this.cert = certStructure;
	}

	/**
	 * 获得证书的结构
	 * 
	 * @return X509CertStructure 证书的结构
	 */
	public X509CertificateStructure getCertStructure() {
		return cert;
	}

	/**
	 * 获得证书的DER编码
	 * 
	 * @return byte[] DER编码
	 */
	public byte[] getEncoded() throws PKIException {
		byte[] encoded = null;
		try {
			// Encodes the held structure anew; the bytes given to the constructor are not kept.
			encoded = Parser.writeDERObj2Bytes(cert);
		} catch (Exception ex) {
			throw new PKIException("8162",
					"获得证书编码失败", ex);
		}
		return encoded;
	}

	/**
	 * 获得证书版本号
	 * 
	 * @return int 证书版本号
	 */
	public int getVersion() {
		return cert.getVersion();
	}

	/**
	 * 获得证书颁发者名称
	 * 
	 * @return String 证书颁发者名称
	 */
	public String getIssuer() {
		X509Name x509IssuerName = cert.getIssuer();
		return x509IssuerName.toString();
	}

	/**
	 * 获得证书的主题.
	 * 
	 * @return String 证书的主题
	 */
	public String getSubject() {
		X509Name x509SubjectName = cert.getSubject();
		return x509SubjectName.toString();
	}

	/**
	 * 获得证书的生效日期
	 * 
	 * @return Date 证书的生效日期
	 */
	public Date getNotBefore() {
		Time startTime = cert.getStartDate();
		return startTime.getDate();
	}

	/**
	 * 获得证书的失效日期
	 * 
	 * @return Date 证书的失效日期
	 */
	public Date getNotAfter() {
		Time endTime = cert.getEndDate();
		return endTime.getDate();
	}

	/**
	 * 获得证书的序列号
	 * 
	 * @return BigInteger 证书的序列号
	 */
	public BigInteger getSerialNumber() {
		DERInteger derSN = cert.getSerialNumber();
		return derSN.getValue();
	}

	/**
	 * 获得证书的序列号，返回字符串
	 * 
	 * @return String 证书的序列号(字符串形式)
	 */
	public String getStringSerialNumber() {
		DERInteger derSN = cert.getSerialNumber();
		// Hex without leading zeros, upper case: serial 255 gives "FF", serial 4096 gives "1000".
		return derSN.getValue().toString(16).toUpperCase();
	}

	/**
	 * 获得证书的签名算法名称
	 * 
	 * @return String 签名算法名称
	 */
	public String getSignatureAlgName() {
		AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
		DERObjectIdentifier oid = algID.getObjectId();
		// An OID missing from PKIConstant.oid2SigAlgName falls back to its dotted string form.
		boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);
		if (!isContain) {
			return getSignatureAlgOID();
		} else {
			String sigAlgName = (String) PKIConstant.oid2SigAlgName.get(oid);
			return sigAlgName;
		}
	}

	/**
	 * 获得证书的签名算法OID
	 * 
	 * @return String 签名算法OID
	 */
	public String getSignatureAlgOID() {
		AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
		DERObjectIdentifier oid = algID.getObjectId();
		return oid.getId();
	}

	/**
	 * 获得证书的主题公钥
	 * 
	 * @return JKey 证书的主题公钥
	 */
	public JKey getPublicKey() throws PKIException {
		SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
		JKey pubKey = null;
		try {
			pubKey = Parser.SPKI2Key(spki);
		} catch (Exception ex) {
			throw new PKIException("5",
					"主题公钥信息转换为公钥失败", ex);
		}
		return pubKey;

	}

	/**
	 * 获得TBS证书的签名字节流表示
	 * 
	 * @return byte[] 签名字节流
	 */
	public byte[] getTBSCertificate() throws PKIException {
		TBSCertificateStructure tbsCert = cert.getTBSCertificate();
		byte[] signatureData = null;
		try {
			// These DER bytes are what the issuer signed, so verify feeds them to the session
			// unchanged.
			signatureData = Parser.writeDERObj2Bytes(tbsCert.getDERObject());
		} catch (Exception ex) {
			throw new PKIException("8159",
					"TBS证书转byte[]数组失败", ex);
		}
		return signatureData;
	}

	/**
	 * 获得证书的签名值
	 * 
	 * @return byte[] 证书的签名字节流
	 */
	public byte[] getSignature() {
		DERBitString signature = cert.getSignature();
		return signature.getBytes();
	}

	/**
	 * 获得证书的主题唯一标识
	 * 
	 * @return byte[] 证书的主题唯一标识,可以为空
	 */
	public byte[] getSubjectUniqueId() {
		// Returns null when the optional field is absent from the certificate.
		DERBitString subjectUniqueId = cert.getSubjectUniqueId();
		if (subjectUniqueId != null) {
			return subjectUniqueId.getBytes();
		}
		return null;
	}

	/**
	 * 获得证书的颁发者唯一标识
	 * 
	 * @return byte[] 证书颁发者唯一标识,可以为空
	 */
	public byte[] getIssuerUniqueId() {
		DERBitString issuerUniqueId = cert.getSubjectUniqueId();
		if (issuerUniqueId != null) {
			return issuerUniqueId.getBytes();
		}
		return null;
	}

	/**
	 * 根据指定公钥验证证书签名
	 * 
	 * @param pubKey
	 *            公钥
	 * @return boolean 真/假
	 */
	public boolean verify(JKey pubKey, Session session) throws PKIException {

		DERObjectIdentifier oid = cert.getSignatureAlgorithm().getObjectId();
		Mechanism mechanism = null;
		// Only these five OIDs are accepted; any other throws 8150 before the TBS part is encoded.
		if (oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)) {
			mechanism = new Mechanism("SHA1withRSAEncryption");
		} else if (oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
			mechanism = new Mechanism("SHA1withECDSA");

		} else if (oid.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
			mechanism = new Mechanism("SHA1withDSA");
		} else {
			throw new PKIException("8150",
					"不支持的签名算法:" + oid.getId());
		}
		byte[] tbsData = getTBSCertificate();
		boolean verify = false;
		try {
			// The session's answer is returned as is, so false means the signature did not match,
			// while any exception from the session becomes code 6.
			verify = session.verifySign(mechanism, pubKey, tbsData,
					getSignature());
		} catch (Exception ex) {
			throw new PKIException("6", "验证签名操作失败",
					ex);
		}
		return verify;
	}
}
