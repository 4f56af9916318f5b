/*
 * Parses a PKCS#7 SignedData package and verifies its first signer against a certificate the
 * caller supplies. Input can be Base64 text or DER bytes, a file, a stream, or a ready SignedData
 * object, and every load overload stores its result in signedData. A load call must come before
 * getContent or verifyP7SignedData, because both read that field. Verification first checks that
 * the signer's issuer and serial number match the certificate, then accepts only RSA or SM2
 * signatures. It then picks a Mechanism from the digest algorithm and hands the content and
 * signature to the Session.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;

public class PKCS7SignedData {

	/**
	 * Set once by the constructor. It is used only by verifySignerInfo, which calls verifySign on
	 * it.
	 */
	private Session session = null;
	/**
	 * Stays null until some load overload succeeds. getContent and the verifyP7SignedData
	 * overloads dereference it directly.
	 */
	private SignedData signedData = null;

	/**
	 * 构造函数
	 * @param session 密码服务接口
	 */
	public PKCS7SignedData(Session session) {
		this.session = session;
	}

	/**
	 * 把PKCS7签名字节数据解析到SignedData对象中
	 * @param data PKCS7签名字节流数组
	 * @throws PKIException
	 */
	public void load(byte[] data) throws PKIException {
		// Base64 text is decoded to DER first, so armoured and binary packages both reach the same
		// stream parser.
		if (Parser.isBase64Encode(data)) {
			data = Base64.decode(Parser.convertBase64(data));
		}
		load(new ByteArrayInputStream(data));
	}

	/**
	 * 把PKCS7签名字节数据解析到SignedData对象中
	 * @param sd SignedData对象
	 * @throws PKIException
	 */
	public void load(SignedData sd) throws PKIException {
		this.signedData = sd;
	}

	/**
	 * 把PKCS7签名文件解析到SignedData对象中
	 * @param fileName PKCS7签名文件名称
	 * @throws PKIException
	 */
	public void load(String fileName) throws PKIException {
		FileInputStream fin = null;
		byte tmp[] = null;
		try {
			fin = new FileInputStream(fileName);
			// Reads as many bytes as available() reports. It then goes through the byte[] overload
			// so that Base64 detection still applies to file input.
			tmp = new byte[fin.available()];
			fin.read(tmp);
			fin.close();
		} catch (Exception e) {
			// I/O failures get the same code, 8175, as parse failures, so callers cannot tell them
			// apart by code.
			throw new PKIException("8175", "\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25", e);
		}
		load(tmp);
	}

	/**
     * 把PKCS7签名字节流解析到SignedData对象中
     * @param stream PKCS7签名字节流
     * @throws PKIException
     */
	public void load(InputStream stream) throws PKIException {
		ASN1InputStream topstream = new ASN1InputStream(stream);
		ContentInfo ci = null;
		SignedData sd = null;
		try {
			// The top object must be a sequence holding a ContentInfo. A wrong shape throws
			// ClassCastException, which the catch below wraps.
			ci = ContentInfo.getInstance((ASN1Sequence) topstream.readObject());
			sd = SignedData.getInstance(ci.getContent());
			// Closes the caller's stream too, so the stream cannot be reused after a load.
			stream.close();
			topstream.close();
		} catch (Exception e) {
			throw new PKIException("8175", "\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25", e);
		} catch (Throwable e) {
			throw new PKIException("8175", "\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25", (Exception) e);
		}
		// Assigned only after parsing succeeds, so a failed load leaves any earlier signedData in
		// place.
		this.signedData = sd;
	}

	/**
	 * 获取P7签名数据信息包中的原文
	 * @param cert 签名证书
	 * @return 签名信息包中的原文
	 * @throws PKIException
	 */
	public byte[] getContent(X509Cert cert) throws PKIException {
		ContentInfo contentInfo = signedData.getContentInfo();
		byte[] sourceData = null;
		// The data and TSTInfo content types carry an OCTET STRING, and the signed bytes are its
		// octets. Any other content type is re-encoded to DER as a whole and verified as those
		// bytes.
		if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.data)
				|| contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)) {
			// Null content means the signed bytes are not inside the package, so there is nothing
			// to return or verify here.
			if (contentInfo.getContent() != null) {
				ASN1OctetString octstr = (ASN1OctetString) contentInfo.getContent();
				sourceData = octstr.getOctets();
			} else {
				throw new PKIException("8175",
						"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25 \u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25",
						new Exception("no sourceData to be verify."));
			}
		} else {
			sourceData = Parser.writeDERObj2Bytes(contentInfo.getContent().getDERObject());
		}
		// Only the first SignerInfo is checked. For example, a package with two signers passes if
		// signer 0 matches cert and its signature verifies, whatever the second signer holds.
		if (!verifySignerInfo(sourceData, SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)), cert)) {
			throw new PKIException("8175",
					"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25 \u9a8c\u8bc1PKCS7\u7b7e\u540d\u5931\u8d25");
		}
		// The content is returned only after the signature check above has passed. A failed check
		// throws instead.
		return sourceData;
	}

	/**
	 * 验证PKCS7签名信息包中的原文
	 * @param sourceData 需要验证的原文
	 * @param sc 签名信息中对应的签名块{@link SignerInfo}
	 * @param cert 对应的签名证书
	 * @return 对应签名块和证书的验证结果[验证通过标志(true/false)]
	 */
	public boolean verifySignerInfo(byte[] sourceData, SignerInfo sc, X509Cert cert) {
		try {
			String issuer = cert.getIssuer();
			BigInteger serialNumber = cert.getSerialNumber();
			// Rebuilds the issuer and serial number from the certificate. A mismatch with the
			// signer block returns false before any cryptographic work is done.
			IssuerAndSerialNumber isn = new IssuerAndSerialNumber(new X509Name(issuer), serialNumber);
			if (!isn.equals(sc.getIssuerAndSerialNumber())) return false;

			// Accepts rsaEncryption or SM2 here. After this check, only the digest algorithm
			// decides the mechanism.
			DERObjectIdentifier tmp = sc.getDigestEncryptionAlgorithm().getObjectId();
			// only RSA and SM2 signatures are accepted
			if (!tmp.equals(PKCSObjectIdentifiers.rsaEncryption) && !tmp.equals(PKCSObjectIdentifiers.SM2)) {
				return false;
			}

			Mechanism sm = null;
			tmp = sc.getDigestEncryptionAlgorithm().getObjectId();
			// Maps the digest OID to a mechanism name. For example, a sha256 digest gives
			// SHA256withRSAEncryption.
			DERObjectIdentifier tmpDo = sc.getDigestAlgorithm().getObjectId();
			if (tmpDo.equals(PKCSObjectIdentifiers.md2)) {
				sm = new Mechanism("MD2withRSAEncryption");
			} else if (tmpDo.equals(PKCSObjectIdentifiers.md5)) {
				sm = new Mechanism("MD5withRSAEncryption");
			} else if (tmpDo.equals(PKCSObjectIdentifiers.sha1)) {
				sm = new Mechanism("SHA1withRSAEncryption");
			} else if (tmpDo.equals("1.2.156.197.1.401") || tmpDo.equals(PKCSObjectIdentifiers.SM3PublicKey1)
					|| tmpDo.equals(PKCSObjectIdentifiers.SM3PublicKey2)) {
				sm = new Mechanism("SM3withSM2Encryption");
			} else if (tmpDo.equals(PKCSObjectIdentifiers.sha224)) {
				sm = new Mechanism("SHA224withRSAEncryption");
			} else if (tmpDo.equals(PKCSObjectIdentifiers.sha256)) {
				sm = new Mechanism("SHA256withRSAEncryption");
			} else if (tmpDo.equals(PKCSObjectIdentifiers.sha384)) {
				sm = new Mechanism("SHA384withRSAEncryption");
			} else if (tmpDo.equals(PKCSObjectIdentifiers.sha512)) {
				sm = new Mechanism("SHA512withRSAEncryption");
			} else {
				// An unrecognised digest algorithm gives false rather than an exception.
				return false;
			}

			// The encryptedDigest octets are the signature value passed to verifySign.
			byte octStr[] = sc.getEncryptedDigest().getOctets();
			JKey jk = cert.getPublicKey();
			boolean result = session.verifySign(sm, jk, sourceData, octStr);
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 验证PKCS7签名信息包中的原文
	 * @param source 需要验证的原文
	 * @param sc 签名信息中对应的签名块{@link SignerInfo}
	 * @param cert 对应的签名证书
	 * @return 对应签名块和证书的验证结果[验证通过标志(true/false)]
	 */
	public boolean verifySignerInfo(InputStream source, SignerInfo sc, X509Cert cert) {
		// Has the same matching and mechanism rules as the byte[] overload, but the session reads
		// the signed content from the stream.
		try {
			String issuer = cert.getIssuer();
			BigInteger serialNumber = cert.getSerialNumber();
			IssuerAndSerialNumber isn = new IssuerAndSerialNumber(new X509Name(issuer), serialNumber);
			if (!isn.equals(sc.getIssuerAndSerialNumber())) return false;
			DERObjectIdentifier tmp = sc.getDigestEncryptionAlgorithm().getObjectId();
			if (!tmp.equals(PKCSObjectIdentifiers.rsaEncryption) && !tmp.equals(PKCSObjectIdentifiers.SM2)) return false;
			Mechanism sm = null;
			tmp = sc.getDigestAlgorithm().getObjectId();
			if (tmp.equals(PKCSObjectIdentifiers.md2)) {
				sm = new Mechanism("MD2withRSAEncryption");
			} else if (tmp.equals(PKCSObjectIdentifiers.md5)) {
				sm = new Mechanism("MD5withRSAEncryption");
			} else if (tmp.equals(PKCSObjectIdentifiers.sha1)) {
				sm = new Mechanism("SHA1withRSAEncryption");
			} else if (tmp.equals("1.2.156.197.1.401") || tmp.equals(PKCSObjectIdentifiers.SM3PublicKey1)
					|| tmp.equals(PKCSObjectIdentifiers.SM3PublicKey2)) {
				sm = new Mechanism("SM3withSM2Encryption");
			} else if (tmp.equals(PKCSObjectIdentifiers.sha224)) {
				sm = new Mechanism("SHA224withRSAEncryption");
			} else if (tmp.equals(PKCSObjectIdentifiers.sha256)) {
				sm = new Mechanism("SHA256withRSAEncryption");
			} else if (tmp.equals(PKCSObjectIdentifiers.sha384)) {
				sm = new Mechanism("SHA384withRSAEncryption");
			} else if (tmp.equals(PKCSObjectIdentifiers.sha512)) {
				sm = new Mechanism("SHA512withRSAEncryption");
			} else {
				return false;
			}
			byte octStr[] = sc.getEncryptedDigest().getOctets();
			JKey jk = cert.getPublicKey();
			boolean result = session.verifySign(sm, jk, source, octStr);
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 直接验证PKCS7签名数据包
	 * @param cert 验证时使用的签名证书
	 * @return
	 * @throws PKIException
	 */
	public boolean verifyP7SignedData(X509Cert cert) throws PKIException {
		// Takes the signed bytes from the package the same way getContent does, but returns the
		// result instead of throwing when the signature fails. It still throws when the content is
		// absent.
		ContentInfo contentInfo = signedData.getContentInfo();
		byte[] sourceData = null;
		if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.data)
				|| contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)) {
			if (contentInfo.getContent() != null) {
				ASN1OctetString octstr = (ASN1OctetString) contentInfo.getContent();
				sourceData = octstr.getOctets();
			} else {
				throw new PKIException("8175",
						"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25 \u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25",
						new Exception("no sourceData to be verify."));
			}
		} else {
			sourceData = Parser.writeDERObj2Bytes(contentInfo.getContent().getDERObject());
		}
		return verifySignerInfo(sourceData, SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)), cert);
	}

	/**
	 * 直接验证PKCS7签名数据包
	 * @param data PKCS7签名数据包中的原文
	 * @param cert 验证时使用的签名证书
	 * @return
	 * @throws PKIException
	 */
	public boolean verifyP7SignedData(byte[] data, X509Cert cert) throws PKIException {
		// For a detached signature the caller supplies the signed bytes, and any content inside
		// the package is not consulted.
		ContentInfo contentInfo = signedData.getContentInfo();
		return verifySignerInfo(data, SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)), cert);
	}

	/**
	 * 直接验证PKCS7签名数据包
	 * @param stream PKCS7签名数据包中的原文
	 * @param cert 验证时使用的签名证书
	 * @return
	 * @throws PKIException
	 */
	public boolean verifyP7SignedData(InputStream stream, X509Cert cert) throws PKIException {
		// Stream form of the detached check: the Session reads the signed bytes from the caller's
		// stream.
		ContentInfo contentInfo = signedData.getContentInfo();
		return verifySignerInfo(stream, SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)), cert);
	}

	public static void main(String arg[]) {
		// A demo that initialises the crypto library, opens a session, loads a package from a
		// file, reads a certificate and prints the content once it verifies.
		JCrypto jc = JCrypto.getInstance();
		try {
			jc.initialize("JSOFT_LIB", null);
			Session session = jc.openSession("JSOFT_LIB");
			PKCS7SignedData pd = new PKCS7SignedData(session);
			pd.load("c:/1.p7b");
			FileInputStream fi = new FileInputStream("c:/jitcert.cer");
			X509Cert jit = new X509Cert(fi);
			byte b[] = pd.getContent(jit);
			System.out.println(new String(b));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

}
