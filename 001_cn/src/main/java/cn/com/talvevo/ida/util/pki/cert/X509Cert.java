/*
 * Loads an X.509 certificate from bytes or a stream and exposes its fields and a signature check.
 * Input first passes through parseCertData, which turns Base64 text or a PEM block into DER bytes.
 * It then goes to initCert, which parses the DER into the structure held in cert. Every accessor
 * reads from that structure, and any failure while loading is raised as PKIException with code
 * 8161.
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
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

public class X509Cert {

	/**
	 * Compared byte for byte against the first 27 bytes of the input to detect a PEM block.
	 */
	private final String head = "-----BEGIN CERTIFICATE-----";

	/**
	 * Searched for after the header to find where the Base64 body stops.
	 */
	private final String end = "-----END CERTIFICATE-----";

	/**
	 * X.509证书的结构
	 */
	private X509CertificateStructure cert = null;

	/**
	 * 构造方法，传入证书的编码
	 * 
	 * @param certData
	 *            证书编码的字节数组
	 * @throws PKIException
	 *             该方法在解析传入的证书编码数据时初始化证书，若初始化失败，则抛出该异常
	 */
	public X509Cert(byte[] certData) throws PKIException {
		// Decoding has to come first because initCert only accepts DER bytes.
		byte[] derData = parseCertData(certData);
		initCert(derData);
	}

	/**
	 * 构造方法，传入证书文件的InputStream
	 * 
	 * @param is
	 *            证书的InputStream
	 * @throws PKIException
	 *             该方法在解析证书文件时初始化证书，若初始化失败，则抛出该异常
	 */
	public X509Cert(InputStream is) throws PKIException {
		byte[] certIS = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int i;
			// Reads in 1024-byte chunks until end of stream, so the whole certificate is buffered
			// in memory before decoding.
			while ((i = is.read(temp)) != -1) {
				bos.write(temp, 0, i);
			}
			certIS = bos.toByteArray();
			// The stream is closed only after a complete read; a read error skips this close.
			is.close();
		} catch (IOException ex) {
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25", ex);
		}
		byte[] derData = parseCertData(certIS);
		initCert(derData);
	}

	/**
	 * 解析证书数据，若证书数据是Base64编码的，则解码后返回，若是二进制则直接返回
	 * 
	 * @param certData
	 *            证书的编码的字节流
	 * @return 解码后的证书编码
	 */
	private byte[] parseCertData(byte[] certData) throws PKIException {
		byte[] base64Data = certData;
		try {
			byte[] tempHead = new byte[head.length()];
			// Input shorter than the 27-byte header makes this copy throw, which is reported as
			// PKIException 8161.
			System.arraycopy(certData, 0, tempHead, 0, tempHead.length);

			// The Base64 check runs before the PEM header check. Input that matches neither is
			// returned unchanged and treated as DER.
			if (Parser.isBase64Encode(certData)) {
				certData = Parser.convertBase64(certData);
				base64Data = Base64.decode(certData);
			} else if (Arrays.equals(tempHead, head.getBytes())) {
				// 去掉证书文件头和尾: -----BEGIN CERTIFICATE----- certData
				// -----END CERTIFICATE----- \r\n
				int length = certData.length;
				// The body starts right after the header; for example, a 600-byte PEM file leaves
				// 573 bytes to copy.
				byte[] withoutHead = new byte[length - head.length()];
				System.arraycopy(certData, head.length(), withoutHead, 0,
						withoutHead.length);
				// ISO-8859-1 maps each byte to one character, so the string index equals the byte
				// offset. If the end marker is missing, indexOf returns -1 and the allocation
				// below throws, which surfaces as PKIException 8161.
				int endIndex = new String(withoutHead, "ISO-8859-1").indexOf(end);
				byte[] withoutEnd = new byte[endIndex];

				System.arraycopy(withoutHead, 0, withoutEnd, 0,
						withoutEnd.length);

				// 若获得的BASE64编码的字节数组中还有回车符，则需要将该符号去掉，否则再次BASE64解码时会解码失败
				withoutEnd = Parser.convertBase64(withoutEnd);

				base64Data = Base64.decode(withoutEnd);
			}
		} catch (Exception ex) {
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25", ex);
		} catch (Throwable ex) {
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25");
		}
		return base64Data;
	}

	/**
	 * 初始化证书，从证书的DER二进制编码中解析出证书相关信息
	 * 
	 * @param certData
	 *            证书的DER二进制数据
	 */
	private void initCert(byte[] certData) throws PKIException {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(certData);
			ASN1InputStream dis = new ASN1InputStream(bis);
			// Only the first ASN.1 object is read, so bytes after it are ignored. A top-level
			// object that is not a sequence fails the cast.
			ASN1Sequence seq = (ASN1Sequence) dis.readObject();
			this.cert = new X509CertificateStructure(seq);
		} catch (Exception ex) {
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25", ex);
		} catch (Throwable ex) {
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25");
		}
	}

	public X509Cert(X509CertificateStructure certStructure) {
		this.cert = certStructure;
	}

	public X509CertificateStructure getCertStructure() {
		return this.cert;
	}

	public byte[] getEncoded() throws PKIException {
		byte[] encoded = null;
		try{
			// Re-encodes the parsed structure, so PEM or Base64 input comes back as binary DER.
			encoded  = Parser.writeDERObj2Bytes(this.cert);
		}catch(Exception ex){
			throw new PKIException("8162", "\u83b7\u5f97\u8bc1\u4e66\u7f16\u7801\u5931\u8d25", ex);
		}
		return encoded;
	}
	
	public int getVersion() {
		return cert.getVersion();
	}

	public String getIssuer() {
		X509Name x509IssuerName = cert.getIssuer();
		return x509IssuerName.toString();
	}

	public String getSubject() {
		X509Name x509SubjectName = cert.getSubject();
		return x509SubjectName.toString();
	}

	public Date getNotBefore() {
		Time startTime = cert.getStartDate();
		return startTime.getDate();
	}

	public Date getNotAfter() {
		Time endTime = cert.getEndDate();
		return endTime.getDate();
	}

	/**
	 * 得到证书序列号的BigInteger格式
	 */
	public BigInteger getSerialNumber() {
		DERInteger derSN = cert.getSerialNumber();
		return derSN.getValue();
	}

	/**
	 * 得到十六进制字符串格式的证书序列号
	 */
	public String getStringSerialNumber() {
		DERInteger derSN = cert.getSerialNumber();
		// The result is hex without padding, upper-cased: serial 255 gives "FF" and serial 10
		// gives "A".
		return derSN.getValue().toString(16).toUpperCase();
	}

	public String getSignatureAlgName() {
		AlgorithmIdentifier algID = this.cert.getSignatureAlgorithm();
		DERObjectIdentifier oid = algID.getObjectId();

		// When the OID has no entry in the name table, the dotted OID string is returned instead.
		boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);
		if (!isContain) {
			return this.getSignatureAlgOID();
		}
		String sigAlgName = (String) PKIConstant.oid2SigAlgName.get(oid);
		return sigAlgName;
	}

	public String getSignatureAlgOID() {
		AlgorithmIdentifier algID = this.cert.getSignatureAlgorithm();
		DERObjectIdentifier oid = algID.getObjectId();
		return oid.getId();
	}

	public JKey getPublicKey() throws PKIException {
		SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
		JKey pubKey = null;
		try {
			pubKey = Parser.SPKI2Key(spki);
		} catch (Exception ex) {
			throw new PKIException("5",
					"\u4e3b\u9898\u516c\u94a5\u4fe1\u606f\u8f6c\u6362\u4e3a\u516c\u94a5\u5931\u8d25", ex);
		}
		return pubKey;
	}

	public byte[] getTBSCertificate() throws PKIException {
		TBSCertificateStructure tbsCert = cert.getTBSCertificate();
		byte[] tbsCertData = null;
		try {
			tbsCertData = Parser.writeDERObj2Bytes(tbsCert.getDERObject());
		} catch (Exception ex) {
			throw new PKIException("8159", "TBS\u8bc1\u4e66\u8f6cbyte[]\u6570\u7ec4\u5931\u8d25", ex);
		}
		return tbsCertData;
	}

	public byte[] getSignature() {
		DERBitString signature = cert.getSignature();
		return signature.getBytes();
	}

	public byte[] getSubjectUniqueId() {
		DERBitString subjectUniqueId = cert.getSubjectUniqueId();
		if (subjectUniqueId != null) {
			return subjectUniqueId.getBytes();
		} else
			return null;
	}

	public byte[] getIssuerUniqueId() {
		DERBitString issuerUniqueId = cert.getIssuerUniqueId();
		if (issuerUniqueId != null) {
			return issuerUniqueId.getBytes();
		} else
			return null;
	}

	public boolean verify(JKey pubKey, Session session) throws PKIException {

		DERObjectIdentifier oid = this.cert.getSignatureAlgorithm()
				.getObjectId();
		Mechanism mechanism = null;

		// Only these five OIDs are supported. Any other signature algorithm raises PKIException
		// 8150 before any data is read or hashed.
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
					"\u4e0d\u652f\u6301\u7684\u7b7e\u540d\u7b97\u6cd5:" + oid.getId());
		}

		// The signature is checked over a DER re-encoding of the parsed TBS part, not over the
		// original input bytes.
		byte[] tbsData = this.getTBSCertificate();
		boolean verify = false;
		try {
			// A mismatch returns false; only exceptions thrown by the session become PKIException
			// 6.
			verify = session.verifySign(mechanism, pubKey, tbsData,
					this.getSignature());
		} catch (Exception ex) {
			throw new PKIException("6", "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", ex);
		}
		return verify;
	}

	/**
	 * 取得密钥用法扩展域
	 * 
	 * @return 密钥用法扩展域，若不存在则返回null
	 * @throws PKIException
	 *             若解析密钥用法扩展域时出错，则抛出该异常
	 */
	public KeyUsageExt getKeyUsage() throws PKIException {
		TBSCertificateStructure tbsCert = this.cert.getTBSCertificate();
		X509Extensions extensions = tbsCert.getExtensions();
		if (extensions == null) {
			return null;
		}
		X509Extension extension = extensions
				.getExtension(X509Extensions.KeyUsage);
		if (extension == null) {
			return null;
		}

		// The extension value is an OCTET STRING whose contents are the DER encoding of the key
		// usage BIT STRING, so those contents are parsed a second time.
		byte[] octetKeyUsage = extension.getValue().getOctets();
		ByteArrayInputStream bis = new ByteArrayInputStream(octetKeyUsage);
		ASN1InputStream derIns = new ASN1InputStream(bis);
		DERBitString derBitStr = null;
		try {
			derBitStr = (DERBitString) derIns.readObject();
		} catch (IOException e) {
			throw new PKIException("8510",
					"\u6784\u9020\u5bc6\u94a5\u7528\u6cd5\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25", e);
		}
		return new KeyUsageExt(derBitStr);
	}

}
