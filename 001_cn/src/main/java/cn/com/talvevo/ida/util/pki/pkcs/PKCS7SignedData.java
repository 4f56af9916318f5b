/*
 * Loads a PKCS#7 SignedData package from bytes, a file, a stream or a parsed object, then checks
 * its first signer against a given certificate and returns the signed content. Every load path
 * ends by storing a SignedData in _signedData, which getContent and both verifyP7SignedData
 * methods read, so a load must come first. Verification matches the signer's issuer and serial
 * number to the certificate, accepts only RSA with MD2, MD5 or SHA-1, and checks the messageDigest
 * attribute when authenticated attributes exist. The signature check itself is done through the
 * Session.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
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
import java.security.MessageDigest;

public class PKCS7SignedData {
	/**
	 * Used only for the final verifySign call, so it must support the RSA mechanisms built in
	 * verifySignerInfo.
	 */
	private Session _session = null;
	
	/**
	 * Stays null until a load succeeds; the content and verify methods dereference it without a
	 * check, so calling them before load throws NullPointerException.
	 */
	private SignedData _signedData = null;
	/**
	 * 构造函数
	 * @param session Session对象
	 */
	public PKCS7SignedData(Session session) {
		_session = session;
	}
	/**
	 * 加载PKCS7SignedData数据包
	 * @param pkcs7SignedData pkcs7SignedData数据包
	 * @throws PKIException
	 */
	public void load(byte[] pkcs7SignedData) throws PKIException {
		// Input may be Base64 text or raw DER; Base64 input is normalised by Parser and decoded
		// before the bytes are handed to the stream loader.
		boolean isB64 = Parser.isBase64Encode(pkcs7SignedData);
		if (isB64) {
			pkcs7SignedData = Parser.convertBase64(pkcs7SignedData);
			pkcs7SignedData = Base64.decode(pkcs7SignedData);
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(pkcs7SignedData);
		load(bis);
	}
	
	/**
	 * 加载pkcd7SignedData数据包
	 * @param signedData signedData数据包
	 * @throws PKIException
	 */
	public void load(SignedData signedData) throws PKIException {
		_signedData = signedData;
	}
	/**
	 * 载入一个文件名为fileName的文件
	 * @param fileName 文件名
	 * @throws PKIException
	 */
	public void load(String fileName) throws PKIException {
		FileInputStream fin = null;
		byte[] data = null;
		try {
			fin = new FileInputStream(fileName);
			data = new byte[fin.available()];
			fin.read(data);
			fin.close();
		} catch(Exception ex) {
			throw new PKIException("8175", "解析PKCS7签名数据包失败", ex);
		}
		load(data);
	}
	
	/**
	 * 加载PKCS7SignedData数据包
	 * @param ins 数据流
	 * @throws PKIException
	 */
	public void load(InputStream ins) throws PKIException {
		ASN1InputStream ais = new ASN1InputStream(ins);
		SignedData sd = null;
		try{
			// The outer object must be a ContentInfo SEQUENCE wrapping SignedData; any cast or
			// parse failure is wrapped as PKIException 8175, and _signedData keeps its previous
			// value because it is assigned only after this block.
			ASN1Sequence seq = (ASN1Sequence)ais.readObject();
			ContentInfo contentInfo = ContentInfo.getInstance(seq);
			sd = SignedData.getInstance(contentInfo.getContent());
			ins.close();
			ais.close();
		}
		catch(Exception ex) {
			throw new PKIException("8175", "解析PKCS7签名数据包失败", ex);
		}
		_signedData = sd;
	}
	/**
	 * 获取原文，同时对PKCS#7签名进行验证
	 * @param cert 签名证书
	 * @return 原文
	 * @throws PKIException
	 */
	public byte[] getContent(X509Cert cert) throws PKIException {
		byte[] sourceData=null;
		ContentInfo contentInfo = _signedData.getContentInfo();
		// For data and TSTInfo types the content is an OCTET STRING whose octets are the signed
		// bytes; a missing content (detached signature) cannot be verified here and is reported as
		// an error, while other types are signed over their DER re-encoding.
		if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.data)|| contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)) {
			if(contentInfo.getContent()==null){
				throw new PKIException("8175", "解析PKCS7签名数据包失败 解析PKCS7签名数据包失败", new Exception("no sourceData to be verify."));
			}
			sourceData = ((ASN1OctetString)contentInfo.getContent()).getOctets();
		} 
		else{
			sourceData = Parser.writeDERObj2Bytes(contentInfo.getContent().getDERObject());
		}
		ASN1Set aset = _signedData.getSignerInfos();
		// Only the first SignerInfo is checked; any further signers are ignored.
		SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
		boolean verified = verifySignerInfo(sourceData, signerInfo,
				cert);
		if (!verified) {
			// Unlike verifyP7SignedData, a failed check is turned into an exception, so a returned
			// array always passed verification.
			throw new PKIException("8175", "解析PKCS7签名数据包失败 验证PKCS7签名失败");
		}
		return sourceData;
	}
	/**
	 * 用指定的cert验证签名信息
	 * @param content 签名原文
	 * @param signerInfo 签名SignerInfo
	 * @param cert 用户证书
	 * @return 是否验证通过
	 */
	public boolean verifySignerInfo(byte[] content, SignerInfo signerInfo,
			X509Cert cert) {
		try {
			
			String issuer = cert.getIssuer();
			BigInteger sn = cert.getSerialNumber();
			IssuerAndSerialNumber userIssuerAndSN = new IssuerAndSerialNumber(
					new X509Name(issuer), sn);
			IssuerAndSerialNumber actualIssuerAndSN = signerInfo
					.getIssuerAndSerialNumber();

			// The SignerInfo must name the same issuer and serial number as the certificate; a
			// mismatch returns false before any cryptography is done.
			if (!userIssuerAndSN.equals(actualIssuerAndSN))
				return false;
			
			DERObjectIdentifier encryptionId = signerInfo
					.getDigestEncryptionAlgorithm().getObjectId();

			if (!encryptionId.equals(PKCSObjectIdentifiers.rsaEncryption))
				return false;
			
			Mechanism signM = null;
			DERObjectIdentifier digestId = signerInfo.getDigestAlgorithm()
					.getObjectId();

			// The digest OID selects the combined signature mechanism; any digest other than these
			// three makes verification fail rather than throw.
			if (digestId.equals(PKCSObjectIdentifiers.md2)) {
				signM = new Mechanism("MD2withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.md5)) {
				signM = new Mechanism("MD5withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha1)) {
				signM = new Mechanism("SHA1withRSAEncryption");
			} else {
				return false;
			}

			byte[] signature = signerInfo.getEncryptedDigest().getOctets();
			JKey pubKey = cert.getPublicKey();
			byte[] signedBytes = content;
			ASN1Set authAttrs = signerInfo.getAuthenticatedAttributes();
			// With authenticated attributes the signature covers their DER encoding rather than
			// the content, so the content is bound in only through the messageDigest attribute
			// checked first.
			if (authAttrs != null) {
				if (!checkMessageDigest(content, authAttrs, digestId))
					return false;
				signedBytes = Parser.writeDERObj2Bytes(authAttrs.getDERObject());
			}
			return _session.verifySign(signM, pubKey, signedBytes, signature);
		} catch (Exception ex) {
			return false;
		}
	}
	/**
	 * Hashes the content with the digest named by the OID and compares it with the first
	 * messageDigest attribute found; the SHA-1 fallback is reached only for sha1, since the caller
	 * rejects other OIDs. Returns false when no messageDigest attribute is present.
	 */
	private static boolean checkMessageDigest(byte[] content, ASN1Set authAttrs,
			DERObjectIdentifier digestId) throws Exception {
		String alg = digestId.equals(PKCSObjectIdentifiers.md2) ? "MD2"
				: digestId.equals(PKCSObjectIdentifiers.md5) ? "MD5" : "SHA-1";
		byte[] actual = MessageDigest.getInstance(alg).digest(content);
		for (int i = 0; i < authAttrs.size(); i++) {
			ASN1Sequence attr = ASN1Sequence.getInstance(authAttrs.getObjectAt(i));
			if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(attr.getObjectAt(0))) {
				ASN1Set values = ASN1Set.getInstance(attr.getObjectAt(1));
				ASN1OctetString expected = ASN1OctetString.getInstance(values.getObjectAt(0));
				return MessageDigest.isEqual(actual, expected.getOctets());
			}
		}
		return false;
	}
	/**
	 * 用指定的cert验证P7签名信息
	 * @param cert 用户证书
	 * @return 签名验证结果
	 * @throws PKIException
	 */
	public boolean verifyP7SignedData(X509Cert cert) throws PKIException {
		// Same content extraction as getContent, but a failed check is returned as false instead
		// of thrown; missing embedded content still throws.
		ContentInfo contentInfo = _signedData.getContentInfo();
		byte[] sourceData=null;
		if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.data)|| contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)) {
			if(contentInfo.getContent()==null){
				throw new PKIException("8175", "解析PKCS7签名数据包失败 解析PKCS7签名数据包失败", new Exception("no sourceData to be verify."));
			}
			sourceData = ((ASN1OctetString)contentInfo.getContent()).getOctets();
		} 
		else{
			sourceData = Parser.writeDERObj2Bytes(contentInfo.getContent().getDERObject());
		}
		ASN1Set aset = _signedData.getSignerInfos();
		SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
		return verifySignerInfo(sourceData, signerInfo , cert);
	}
	/**
	 * 用指定的cert验证P7签名信息
	 * @param sourceData 签名原文
	 * @param cert 用户证书
	 * @return 签名验证结果
	 * @throws PKIException
	 */
	public boolean verifyP7SignedData(byte[] sourceData,X509Cert cert) throws PKIException {
		_signedData.getContentInfo();
		// For detached signatures the caller supplies the signed bytes, and any content embedded
		// in the package is ignored.
		ASN1Set aset = _signedData.getSignerInfos();
		SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
		return verifySignerInfo(sourceData, signerInfo , cert);
	}
	/**
	 * 测试程序
	 * @param args
	 */
	public static void main(String[] args) {
		// Demonstration: opens a software crypto session, loads a signature package and a signing
		// certificate from fixed files, verifies and prints the content as text, printing any
		// exception instead of throwing.
		JCrypto jcrypto = JCrypto.getInstance();
		try{
			jcrypto.initialize("JSOFT_LIB", null);
			Session session = jcrypto.openSession("JSOFT_LIB");
			PKCS7SignedData p7 = new PKCS7SignedData(session);
			p7.load("c:/1.p7b");
			FileInputStream fin = new FileInputStream("c:/signcert.cer");
			X509Cert cert = new X509Cert(fin);
			byte[] source = p7.getContent(cert);
			System.out.println(new String(source));
		}
		catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}

}
