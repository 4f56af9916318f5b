/*
 * Wraps an X.509 CRL: decodes it once from bytes or a stream into a CertificateList, caches the
 * revoked entries, and answers issuer, algorithm, update time, signature and revocation questions
 * from that structure. Input may be DER, bare Base64, or Base64 between BEGIN and END X509 CRL
 * lines; parseCrlData reduces all three to DER. verify maps the signature OID to a Session
 * mechanism and checks the signature over the re-encoded TBS part. Parse failures become
 * PKIException code 8167.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

/**
 * X509CRL crl对象，采用ASN1对象编解码
 */

public class X509CRL {
	/**
	 * CRL对象，编码解码。
	 */
	private CertificateList certList = null;

	/**
	 * When this is null every isRevoke overload returns false without a lookup.
	 */
	private TBSCertList.CRLEntry[] crlEntries = null;

	/**
	 * 24 characters; parseCrlData compares the first 24 input bytes against it, and the
	 * 22-character footer below is stripped from the end.
	 */
	private final String head = "-----BEGIN X509 CRL-----";

	private final String end = "-----END X509 CRL-----";

	/**
	 * 提供一个CRL的编码作为参数。构造函数内部做解码操作。获取CertList及吊销列表。
	 * 
	 * @param derCRL
	 * @throws PKIException
	 */
	public X509CRL(byte[] derCRL) throws PKIException {
		initCRL(derCRL);
	}

	private void initCRL(byte[] derCRL) throws PKIException {
		try {
			// 解析CRL数据
			byte[] derData = parseCrlData(derCRL);

			// 解析DER编码格式数据
			ByteArrayInputStream bis = new ByteArrayInputStream(derData);
			ASN1InputStream dis = new ASN1InputStream(bis);
			// The first DER object must be a SEQUENCE; another type fails the cast and is reported
			// as 8167 like any other parse error.
			ASN1Sequence seq = (ASN1Sequence) dis.readObject();
			// 取得CRL对象
			certList = new CertificateList(seq);
			// 取得吊销列表
			crlEntries = certList.getTBSCertList().getRevokedCertificates();
		} catch (Exception ex) {
			throw (new PKIException("8167",
					"\u89e3\u6790CRL\u65f6\u521d\u59cb\u5316CRL\u5931\u8d25", ex));
		} catch (Throwable th) {
			// Errors that are not Exceptions also become 8167, here without the cause attached.
			throw (new PKIException("8167",
					"\u89e3\u6790CRL\u65f6\u521d\u59cb\u5316CRL\u5931\u8d25"));
		}
	}

	/**
	 * 提供一个CRL对象作为参数，取得其吊销列表。
	 * 
	 * @param certList
	 */
	public X509CRL(CertificateList certList) {
		// No decoding happens here; the supplied structure is used as is.
		this.certList = certList;
		// 取得吊销列表
		crlEntries = certList.getTBSCertList().getRevokedCertificates();
	}

	/**
	 * 从InputStream中解析出CRL
	 * 
	 * @param is
	 * @throws PKIException
	 */
	public X509CRL(InputStream is) throws PKIException {
		byte[] bIS = null;
		try {
			// The whole stream is read and closed before parsing, so it is closed even when
			// parsing later fails; a read failure gives 8167.
			bIS = Parser.readAll(is);
			is.close();
		} catch (IOException ex) {
			throw (new PKIException("8167",
					"\u89e3\u6790CRL\u65f6\u521d\u59cb\u5316CRL\u5931\u8d25", ex));
		}
		initCRL(bIS);
	}

	/**
	 * 返回CRL对象
	 * 
	 * @return
	 */
	public CertificateList getCertificateList() {
		return certList;
	}

	/**
	 * 编码CRL
	 * 
	 * @return
	 */
	public byte[] getEncoded() throws PKIException {
		byte[] encoded = null;
		try {
			// Encoded from the parsed structure, so input taken as Base64 or with header lines
			// comes back as DER.
			encoded = Parser.writeDERObj2Bytes(certList);
		} catch (Exception ex) {
			throw (new PKIException("8168",
					"\u83b7\u5f97CRL\u7f16\u7801\u5931\u8d25", ex));
		}
		return encoded;
	}

	/**
	 * 版本号
	 * 
	 * @return
	 */
	public int getVersion() {
		return certList.getVersion();
	}

	/**
	 * 发放者源字串
	 * 
	 * @return
	 */
	public String getIssuer() {
		// 获取Issuer
		X509Name x509Issuer = certList.getIssuer();
		return x509Issuer.toString().trim();
	}

	/**
	 * 获得发放者名称
	 * 
	 * @return
	 */
	public X509Name getX509NameIssuer() {
		// 获得Issuer
		X509Name x509Issuer = certList.getIssuer();
		return x509Issuer;
	}

	/**
	 * 签名算法名称
	 * 
	 * @return
	 */
	public String getSignatureAlgName() {
		// 获得签名算法
		AlgorithmIdentifier algID = certList.getSignatureAlgorithm();
		DERObjectIdentifier oid = algID.getObjectId();
		// 查找对应的签名算法名称
		boolean isContain=PKIConstant.oid2SigAlgName.containsKey(oid);
		// OIDs missing from the name table fall back to the dotted OID string from
		// getSignatureAlgOID.
		if (!isContain) return getSignatureAlgOID();
		String sigAlgName =(String)PKIConstant.oid2SigAlgName.get(oid);
		return sigAlgName;
	}

	/**
	 * 签名算法的OID
	 * 
	 * @return
	 */
	public String getSignatureAlgOID() {
		// 获得签名算法
		AlgorithmIdentifier algID = certList.getSignatureAlgorithm();
		// 取得算法OID
		DERObjectIdentifier oid = algID.getObjectId();
		return oid.getId();
	}

	/**
	 * 获得CRL本次更新时间
	 * 
	 * @return
	 */
	public Date getThisUpdate() {
		// 取得此CRL的发布时间
		Time thisUpdate = certList.getThisUpdate();
		return thisUpdate.getDate();
	}

	/**
	 * 获得CRL下次更新时间
	 * 
	 * @return
	 */
	public Date getNextUpdate() {
		// 获取CRL下次发布时间
		Time nextUpdate = certList.getNextUpdate();
		// nextUpdate is optional in a CRL, so null is returned when it is absent.
		if (nextUpdate == null) 
			return null;
		return nextUpdate.getDate();
	}

	/**
	 * 获得CRL的签名值字节数组
	 * 
	 * @return
	 */
	public byte[] getSignature() {
		// 取得签名
		DERBitString derBit = certList.getSignature();
		return derBit.getBytes();
	}

	/**
	 * 获得CRL的待签名部分
	 * 
	 * @return
	 */
	public byte[] getTBSCertList() throws PKIException {
		byte[] bTBSCertList = null;
		try {
			// The signature covers the DER encoding of TBSCertList, and this re-encoding is what
			// verify passes to the session.
			bTBSCertList = Parser.writeDERObj2Bytes(certList.getTBSCertList()
					.getDERObject());
		} catch (Exception e) {
			throw (new PKIException("8165",
					"TBS CRL\u8f6cbyte[]\u6570\u7ec4\u5931\u8d25", e));
		}
		return bTBSCertList;

	}

	/**
	 * 证书的SN是否在吊销列表中
	 * 
	 * @param certSerialNumber
	 *            十六进制的序列号字符串
	 * @return
	 */
	public boolean isRevoke(String certSerialNumber) {
		if (crlEntries == null) {
			return false;
		}
		// The string is parsed as hex, so "1A" matches serial 26; non-hex text throws
		// NumberFormatException. Only the serial is compared, not the issuer.
		BigInteger sn = new BigInteger(certSerialNumber, 16);
		for (int i = 0; i < crlEntries.length; i++) {
			BigInteger tmpSN = crlEntries[i].getUserCertificate().getValue();
			if (sn.equals(tmpSN)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 证书的SN是否在吊销列表中
	 * 
	 * @param certSerialNumber
	 *            int类型的大数
	 * @return
	 */
	public boolean isRevoke(BigInteger certSerialNumber) {
		if (crlEntries == null) {
			return false;
		}
		for (int i = 0; i < crlEntries.length; i++) {
			BigInteger tmpSN = crlEntries[i].getUserCertificate().getValue();
			if (certSerialNumber.equals(tmpSN)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 证书是否在吊销列表中
	 * 
	 * @param cert
	 *            待检查的证书
	 * @return
	 */
	public boolean isRevoke(X509Cert cert) {
		if (crlEntries == null) {
			return false;
		}
		// Lookup by serial number alone; the certificate's issuer is not compared with the CRL
		// issuer.
		BigInteger sn = cert.getSerialNumber();
		for (int i = 0; i < crlEntries.length; i++) {
			BigInteger tmpSN = crlEntries[i].getUserCertificate().getValue();
			if (sn.equals(tmpSN)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证CRL的签名值
	 * 
	 * @param pubKey
	 *            签发者公钥
	 * @param session
	 *            算法提供者
	 * @return
	 * @throws PKIException
	 */
	public boolean verify(JKey pubKey, Session session) throws PKIException {
		// 确定CRL签名算法
		DERObjectIdentifier oid = certList.getSignatureAlgorithm()
				.getObjectId();
		// Each supported OID maps to one mechanism name, both SHA-1 RSA OIDs share one, and an
		// unlisted OID throws 8150 before any data is encoded.
		Mechanism mechanism = null;

		// 全部转换为核心签名算法名称
		if (oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) mechanism = new Mechanism("MD2withRSAEncryption");
        else if(oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption))mechanism = new Mechanism("MD5withRSAEncryption");
        else if(oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption) || oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1))mechanism = new Mechanism("SHA1withRSAEncryption");
        else if(oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption))mechanism = new Mechanism("SHA1withECDSA");
        else if(oid.equals(PKCSObjectIdentifiers.sha1WithDSA))mechanism = new Mechanism("SHA1withDSA");
        else if(oid.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption))mechanism = new Mechanism("SHA224withRSAEncryption");
        else if(oid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption))mechanism = new Mechanism("SHA256withRSAEncryption");
        else if(oid.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption))mechanism = new Mechanism("SHA384withRSAEncryption");
        else if(oid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption))mechanism = new Mechanism("SHA512withRSAEncryption");
        else if(oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA224))mechanism = new Mechanism("SHA224withECDSA");
        else if(oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA256))mechanism = new Mechanism("SHA256withECDSA");
        else if(oid.equals(PKCSObjectIdentifiers.sm2_with_sm3))mechanism = new Mechanism("SM3withSM2Encryption");
        else 
			throw new PKIException("8150", "\u4e0d\u652f\u6301\u7684\u7b7e\u540d\u7b97\u6cd5:"+ oid.getId());                       
		// 取得待签名编码数据
		byte[] tbsData = this.getTBSCertList();
		boolean verify = false;
		// Any error inside the session, such as a key of the wrong type, becomes code 6; a
		// signature that simply does not match returns false.
		try {

			// 验证签名
			verify = session.verifySign(mechanism, pubKey, tbsData,
					this.getSignature());
		} catch (Exception ex) {
			throw (new PKIException("6", "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25",
					ex));
		}
		return verify;
	}

	/**
	 * 从文件中获取的CRL字节数组，可能是二进制，或者是BASE64编码，或者是带前缀后缀的BASE64编码
	 * 
	 * @param crlData
	 * @return
	 */
	private byte[] parseCrlData(byte[] crlData) throws PKIException {
		try {
			// 判断crl是否读出了前缀后缀
			byte[] tempHead = new byte[this.head.length()];
			// Input shorter than the 24-byte header makes this copy throw, reported as 8167. Pure
			// Base64 is tested first, since the header's '-' and space bytes fail that test; only
			// then is the header compared, and anything else is passed on as DER.
			System.arraycopy(crlData, 0, tempHead, 0, tempHead.length);

			// 先判断是否为纯Base64编码
			if (Parser.isBase64Encode(crlData)) {
				// 过滤掉换行符
				crlData = Parser.convertBase64(crlData);
				return Base64.decode((crlData));

			}
			// 否则判断是否为带前缀后缀的BASE64数据
			else if (Arrays.equals(tempHead, this.head.getBytes())) {
				// 除去前缀
				int length = crlData.length;
				// Skips the first 24 bytes, the header line text.
				byte[] withoutHead = new byte[length - this.head.length()];
				System.arraycopy(crlData, this.head.length(), withoutHead, 0,
						withoutHead.length);
				// 除去后缀,末尾会有换行符
				byte[] withoutEnd = new byte[withoutHead.length
						- (end.length() + 2)];
				// The trailing 24 bytes are dropped, the 22-byte footer plus a two-byte line break
				// such as CR LF; the line break before the footer remains and is removed by
				// convertBase64.
				System.arraycopy(withoutHead, 0, withoutEnd, 0,
						withoutEnd.length);
				// 过滤掉换行符
				byte[] withoutEnter = Parser.convertBase64(withoutEnd);
				// Base64解码
				return Base64.decode(withoutEnter);
			}
			// 否则认为是二进制编码，原样返回
			else {
				// Returned unchanged; the ASN.1 parser decides whether it is valid DER.
				return (crlData);
			}
		} catch (Exception ex) {
			throw (new PKIException("8167",
					"\u89e3\u6790CRL\u65f6\u521d\u59cb\u5316CRL\u5931\u8d25", ex));
		} catch (Throwable th) {
			throw (new PKIException("8167",
					"\u89e3\u6790CRL\u65f6\u521d\u59cb\u5316CRL\u5931\u8d25"));
		}
	}

	public static void main(String[] args){
		// Manual check that parses a CRL file, prints issuer, algorithm and this-update time,
		// verifies the signature with a root certificate's key, and then parses a second file
		// through the stream constructor; errors are only printed.
		try{
			FileInputStream fin = new FileInputStream("D:/sm2test.crl");
			byte[] crldata = null;
			crldata = new byte[fin.available()];
			fin.read(crldata);
			fin.close();
			X509CRL crl = new X509CRL(crldata);
			System.out.println("to read crl success...");
			
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			// Two libraries are initialized, but the session is opened on the second, so
			// verification runs there.
			jcrypto.initialize("JSJY05B_LIB", "PKITOOL");			
			Session session = jcrypto.openSession("JSJY05B_LIB", "PKITOOL");
			
			X509Certificate cert = null;
			java.security.cert.CertificateFactory certFactory =
			                 CertificateFactory.getInstance("X.509");
			FileInputStream fis = new FileInputStream("d:\\rootgfa.cer");
			cert = (X509Certificate)
			                      certFactory.generateCertificate(fis); 
			fis.close();
			// The certificate read through JCA is re-parsed into the toolkit type to obtain the
			// JKey public key that verify needs.
			X509Cert x509 = new X509Cert(cert.getEncoded());
            
			String issuer = crl.getIssuer();
			System.out.println("crl issuer:"+issuer);
			
			String signatureAlgName = crl.getSignatureAlgName();
			System.out.println("crl signatureAlgName:"+signatureAlgName);
			
			Date thisUpdate = crl.getThisUpdate();
			System.out.println("crl thisUpdate:"+thisUpdate.toGMTString());

			boolean verfiy = crl.verify(x509.getPublicKey(),session);
			if(verfiy) System.out.println("crl verify success");
			else System.out.println("crl verify failed");

			fin = new FileInputStream("D:/crl/crl112.crl");
			// The second CRL is only parsed; no further calls are made on it.
			crl = new X509CRL(fin);	
			
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("to test error..."+e.getMessage());
		}

	}
}
