/*
 * Wraps one decoded X.509 certificate structure and exposes its fields, a signature check and its
 * extensions as library objects. The byte-array and stream constructors first normalise input
 * through parseCertData, which accepts raw DER, bare Base64 or Base64 between BEGIN/END
 * CERTIFICATE markers. initCert then parses the resulting DER bytes into the cert field, while the
 * third constructor stores an already decoded structure directly. Every accessor reads that single
 * field, and the extension getters all go through getExtensionData and getExtensionByteData, which
 * find an extension by OID in the TBS part and parse its value, giving null when it is absent.
 * verify maps the signature OID to a Mechanism and hands the re-encoded TBS bytes and the
 * signature to a caller-supplied Session.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.AuthorityInformationAccessExt;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistributionPointsExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.ExtendedKeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.ICRegistrationNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IdentifyCodeExt;
import cn.com.talvevo.ida.util.pki.extension.InsuranceNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IssuerAlternativeNamesExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.NameConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.OrganizationCodeExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyMappingsExt;
import cn.com.talvevo.ida.util.pki.extension.SelfDefExtension;
import cn.com.talvevo.ida.util.pki.extension.SubjectAltNameExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.TaxationNumberExt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

/**
 * 
 * X509Cert包装类，封装了CA对证书的数据表示
 *
 */
public class X509Cert{
	/**
	 * Header marker whose length, 27 characters, is both the number of leading bytes compared in
	 * parseCertData and the offset where the Base64 body starts.
	 */
	private final String head="-----BEGIN CERTIFICATE-----";
	/**
	 * Closing marker searched for after the header; the bytes between the end of the header and
	 * this marker are treated as the Base64 body, and anything after it is ignored.
	 */
	private final String end="-----END CERTIFICATE-----";

	/**
	 * The decoded certificate that every accessor dereferences; assigned only by a constructor,
	 * either directly or through initCert, and not replaced afterwards.
	 */
	private X509CertificateStructure cert = null;
	/**
	 * 
	 * 以证书的byte[]数据进行X509Cert包装类的初始化。
	 * 
	 * @param  certData byte[]类型的证书数据，支持的证书类型<br>
	 *         证书Base64编码、证书Base64编码带头尾、证书二进制
	 * @throws PKIException 
	 *         初始化证书为X509Cert时出现异常，包括证书的解析异常等
	 */
	public X509Cert(byte[] certData) throws PKIException{
		// Normalising must come first because initCert expects raw DER; a failure in either step
		// reaches the caller as PKIException.
		certData=parseCertData(certData);
		initCert(certData);
	}
	
	/**
	 * 
	 * 以证书流数据进行X509Cert包装类的初始化。
	 * 
	 * @param  stream 证书的流数据，支持的证书类型<br>
	 *         证书Base64编码、证书Base64编码带头尾、证书二进制
	 * @throws PKIException 
	 *         初始化证书为X509Cert时出现异常，包括证书的解析异常等
	 */
	public X509Cert(InputStream stream)throws PKIException{
		byte[] certData = null;
		try {
			// The whole stream is buffered in memory in 1024-byte chunks until read returns -1,
			// then closed, so the caller should not use it afterwards; decoding then follows the
			// same path as the byte-array constructor.
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read;
			while ((read = stream.read(buf)) != -1) {
				bOut.write(buf, 0, read);
			}
			certData = bOut.toByteArray();
			stream.close();
		}catch (IOException e) {
			// A read failure is reported with the same code as the later parse failures, keeping
			// the original IOException as the cause.
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25",e);
			}
		certData=parseCertData(certData);
		initCert(certData);
	}
	
	/*
	 * 解析证书，先获得byte[]的证书数据，捡取真正的证书
	 * byte[]数据支持的格式如下：
	 * 证书二进制数据
	 * 证书的Base64编码格式（可带头尾）。
	 * 
	 */
	private byte[] parseCertData(byte[] certData)throws PKIException{
		// Detection order matters: the Base64 test runs first, the marker test only if that fails,
		// and any other input is assumed to be DER already and returned unchanged for initCert to
		// parse.
		try{
			// The header-length prefix is copied before any test, so null input or input shorter
			// than 27 bytes fails here, and the exception is wrapped into PKIException by the
			// catch below.
			byte[] headByte=new byte[head.length()];
			System.arraycopy(certData,0,headByte,0,headByte.length);
			if(Parser.isBase64Encode(certData)){
				return Base64.decode(Parser.convertBase64(certData));
			}else if(Arrays.equals(headByte,head.getBytes())){
				// ISO-8859-1 maps every byte to exactly one char, so the char index found here is
				// also the byte index into certData; the search starts just after the header.
				int endPos=new String(certData,"ISO-8859-1").indexOf(end,head.length());
				// Example: with the end marker found at index 1027, the body is 1027 - 27 = 1000
				// bytes copied from offset 27. If the marker is missing, indexOf returns -1, the
				// negative array size throws, and the catch turns that into PKIException.
				byte[] tmp=new byte[endPos-head.length()];
				System.arraycopy(certData,head.length(),tmp,0,tmp.length);
				return Base64.decode(Parser.convertBase64(tmp));
			}else
				return certData;
		}catch(Exception e){
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25",e);
		}catch(Throwable e){
			// Throwables that are not Exceptions are converted too, but without a cause attached,
			// so their details are not carried on.
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25");
		}
	}
	
	/*
	 * 对证书捡取后，进行解码，初始化证书
	 */
	private void initCert(byte[] certData)throws PKIException{
		// Only the first top-level ASN.1 object is read, so bytes after it are ignored; an object
		// that is not a SEQUENCE fails the cast and is wrapped like any other parse error.
		try{
			ByteArrayInputStream inStream=new ByteArrayInputStream(certData);
			ASN1InputStream ANSInStream=new ASN1InputStream(inStream);
			ASN1Sequence seq=(ASN1Sequence)ANSInStream.readObject();
			// cert is assigned only after the sequence has been decoded successfully; on failure
			// the constructor throws and no instance reaches the caller.
			cert=new X509CertificateStructure(seq);//解码
		}catch(Exception e){
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25",e);
		}catch(Throwable e){
			throw new PKIException("8161",
					"\u89e3\u6790\u8bc1\u4e66\u65f6\u521d\u59cb\u5316\u8bc1\u4e66\u5931\u8d25");
		}
	}
	
	/**
	 * 
	 * 以已解码的证书结构进行X509Cert包装类的初始化。
	 * 
	 * @param cert 证书结构
	 */
	public X509Cert(X509CertificateStructure cert){
		// Stored as given, with no parsing or null check; a null here makes every later accessor
		// throw NullPointerException.
		this.cert = cert;
	}
	
	/**
	 * 
	 * 获得X509证书包装类包装的证书结构
	 * 
	 * @return 证书结构CertStructure
	 */
	public X509CertificateStructure getCertStructure(){
		return cert;
	}
		
	/**
	 * 
	 * 获得证书编码后的二进制方式。
	 * 
	 * @return 证书的二进制
	 * @throws PKIException 
	 *         证书以二进制方式编码时，出现异常，如编码错误等。
	 */
	public byte[] getEncoded()throws PKIException{
		byte[] tmp = null;
		try{
			// The structure is re-encoded through Parser, since the supplied bytes are not kept,
			// so certificates read from Base64 or marker-wrapped input are returned here as DER.
			tmp = Parser.writeDERObj2Bytes(cert);
		}catch(Exception e){
			throw new PKIException("8162",
					"\u83b7\u5f97\u8bc1\u4e66\u7f16\u7801\u5931\u8d25",e);
		}
		return tmp;
	}
	
	/**
	 * 
	 * 获得证书的版本
	 * 
	 * @return 证书的版本
	 */
	public int getVersion() {
		return cert.getVersion();
	}
	
	/**
	 * 
	 * 获得证书的颁发者字符串。
	 * 
	 * @return 证书的颁发者字符串。
	 */
	public String getIssuer(){
		// Trimmed string form of the issuer name; getX509NameIssuer returns the structure when
		// individual attributes are needed.
		return cert.getIssuer().toString().trim();
	}
	
	/**
	 * 
	 * 获得证书的颁发者结构。
	 * 
	 * @return 证书的颁发者结构。
	 */
	public X509Name getX509NameIssuer(){
		return cert.getIssuer();
	}
	
	/**
	 * 
	 * 获得证书主题的字符串。
	 * 
	 * @return 证书主题字符串
	 */
	public String getSubject(){
		// Trimmed string form of the subject name, built the same way as getIssuer.
		return cert.getSubject().toString().trim();
	}
	
	/**
	 * 
	 * 获得证书主题结构
	 * 
	 * @return 证书主题结构
	 */
	public X509Name getX509NameSubject(){
		return cert.getSubject();
	}
	
	/**
	 * 
	 * 获得证书的有效期的开始时间
	 * 
	 * @return 证书的有效期的开始时间
	 */
	public Date getNotBefore() {
		return cert.getStartDate().getDate();
	}

	/**
	 * 
	 * 获得证书的有效期的结束时间
	 * 
	 * @return 证书的有效期的结束时间
	 */
	public Date getNotAfter() {
		return cert.getEndDate().getDate();
	}

	/**
	 * 
	 * 获得证书的序列号的BigInteger类型
	 * 
	 * @return 证书的序列号
	 */
	public BigInteger getSerialNumber() {
		return cert.getSerialNumber().getValue();
	}

	/**
	 * 
	 * 获得证书的序列号的字符串表示
	 * 
	 * @return 证书的序列号
	 */	
	public String getStringSerialNumber() {
		// Upper-case hexadecimal with no leading zero padding, e.g. serial 255 gives "FF" and
		// serial 4096 gives "1000"; getSerialNumber keeps the numeric value.
		return cert.getSerialNumber().getValue().toString(16).toUpperCase();
	}
	
	/**
	 * 
	 * 获得证书的签名算法名称。<br>
	 * 如果该算法没有已知的名称，则返回算法的OID字符串
	 * 
	 * 
	 *@return 证书签名算法
	 */	
	public String getSignatureAlgName() {
		DERObjectIdentifier derOID = cert.getSignatureAlgorithm().getObjectId();
		// Names come from PKIConstant.oid2SigAlgName keyed by the OID object; an algorithm missing
		// from that map is reported by its dotted OID string instead.
		if (!PKIConstant.oid2SigAlgName.containsKey(derOID)) {
			return getSignatureAlgOID();
		}
		return (String) PKIConstant.oid2SigAlgName.get(derOID);
	}
	
	/**
	 * 
	 * 获得证书的OID签名算法
	 * 
	 * 
	 *@return 证书的OID签名算法
	 */	 
	public String getSignatureAlgOID() {
		return cert.getSignatureAlgorithm().getObjectId().getId();
	}
	
	/**
	 * 
	 * 获得证书的公钥
	 * 
	 * @return 提取证书的公钥
	 */
	public JKey getPublicKey()throws PKIException {
		SubjectPublicKeyInfo pubSPKI = cert.getSubjectPublicKeyInfo();
		
		JKey pubKey = null;
		try{
			// Parser converts the SubjectPublicKeyInfo into a JKey; any failure there is wrapped
			// with code "5" and the cause kept.
			pubKey=Parser.SPKI2Key(pubSPKI);//ASN1结构转换为公钥对象
		}catch(Exception e){
			throw new PKIException("5",
					"\u4e3b\u9898\u516c\u94a5\u4fe1\u606f\u8f6c\u6362\u4e3a\u516c\u94a5\u5931\u8d25",e);
		}
		return pubKey;
	}
	
	/**
	 * 
	 * 获得证书ASN1结构的TBS结构的byte[]形式。
	 * 
	 * @return TBS结构的byte[]形式
	 * @throws PKIException 
	 *         获得TBS结构的byte[]形式时出现错误，如编码错误等。
	 */
	public byte[] getTBSCertificate() throws PKIException{
		TBSCertificateStructure tbs = cert.getTBSCertificate();

		byte[] tbsByte = null;
		try{
			// The TBS part is re-encoded to DER here rather than taken from the input bytes;
			// verify passes exactly these bytes to the Session as the signed data.
			tbsByte = Parser.writeDERObj2Bytes(tbs.getDERObject());
		}catch(Exception e){
			throw new PKIException("8159",
					"TBS\u8bc1\u4e66\u8f6cbyte[]\u6570\u7ec4\u5931\u8d25",e);
		}
		return tbsByte;
	}
	
	/**
	 * 
	 * 获得证书的签名
	 * 
	 * @return 证书的签名值
	 */
	public byte[] getSignature(){
		// Content bytes of the signature BIT STRING, passed to the Session unchanged by verify.
		return cert.getSignature().getBytes();
	}
	
	/**
	 * 
	 * 获得证书主题唯一标识
	 * 
	 * @return 证书主题唯一标识
	 */
	public byte[] getSubjectUniqueId()
	{
		// A certificate without a subject unique identifier yields null instead of an empty array.
		DERBitString bitStrSubjectUniqueId = cert.getSubjectUniqueId();
		if(bitStrSubjectUniqueId != null)
			return bitStrSubjectUniqueId.getBytes();
		else
			return null;
	}
	
	/**
	 * 
	 * 获得证书唯一标识符，取值与getSubjectUniqueId相同
	 * 
	 * @return 证书主题唯一标识
	 */
	public byte[] getIssuerUniqueId(){
		DERBitString bitStrIssUniqueId=cert.getSubjectUniqueId();
		
		if(bitStrIssUniqueId != null)
			return bitStrIssUniqueId.getBytes();
		
		return null;
	}
	
	/**
	 * 
	 * 验证证书
	 * 
	 * @param pubKey    证书颁发者的公钥
	 * @param session   当前操作使用的Session
	 * 
	 * @return 验证签名的结果
	 * @throws PKIException 签名算法不支持，或验证签名时出现错误，如计算摘要异常等
	 */	
	public boolean verify(JKey pubKey, Session session) throws PKIException {
		// Only the signature is checked here: validity dates, names, key usage and other
		// extensions are not examined. The OID chain below picks the Mechanism name the Session
		// understands; both SHA-1 RSA OIDs share one mechanism, and any OID not listed throws with
		// code "8150" and the OID in the message.
		Mechanism algorithm = null;
		DERObjectIdentifier oid = cert.getSignatureAlgorithm().getObjectId();
		
		if(oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption))
			algorithm = new Mechanism(
					"MD2withRSAEncryption");
		else if (oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption))
			algorithm = new Mechanism(
					"MD5withRSAEncryption");
		else if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption) 
				|| oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1))
			algorithm = new Mechanism(
					"SHA1withRSAEncryption");
		else if (oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption))
			algorithm = new Mechanism(
					"SHA1withECDSA");
		else if(oid.equals(PKCSObjectIdentifiers.sha1WithDSA))
			algorithm = new Mechanism(
					"SHA1withDSA");
		else if (oid.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption))
			algorithm = new Mechanism(
					"SHA224withRSAEncryption");
		else if (oid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption))
			algorithm = new Mechanism(
					"SHA256withRSAEncryption");
		else if (oid.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption))
			algorithm = new Mechanism(
					"SHA384withRSAEncryption");
		else if (oid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption))
			algorithm = new Mechanism(
					"SHA512withRSAEncryption");
		else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA224))
			algorithm = new Mechanism("SHA224withECDSA");
		else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA256))
			algorithm = new Mechanism("SHA256withECDSA");
		else if (oid.equals(PKCSObjectIdentifiers.sm2_with_sm3))
			algorithm = new Mechanism("SM3withSM2Encryption");
		else
			throw new PKIException("8150",
					"\u4e0d\u652f\u6301\u7684\u7b7e\u540d\u7b97\u6cd5:"
							+ oid.getId());

		// The TBS bytes are produced only after the algorithm is known, so an unsupported
		// algorithm fails before any encoding or cryptographic work is done.
		byte[] bTBStr = getTBSCertificate();

		boolean rv = false;
		try{
			// The issuer key comes from the caller; false means the signature did not match, while
			// any exception from the Session is wrapped with code "6".
			rv = session.verifySign(algorithm,pubKey, bTBStr, getSignature());
		}catch(Exception e){
			throw new PKIException("6",
					"\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25",
					e);
		}
		return rv;
	}
	
	/**
	 * 
	 * 获得证书的密钥用法扩展域对象。
	 *  
	 * @return KeyUsageExt<br>
	 *         密钥用法扩展域对象
	 * @throws PKIException<br>
	 *         构造密钥用法扩展域对象时，出现异常。
	 */
	public KeyUsageExt getKeyUsage() throws PKIException{
		// Pattern shared by the extension getters below: the extension value is parsed and cast to
		// the expected ASN.1 type, where a parse error or a value of another type
		// (ClassCastException) becomes PKIException, and an absent extension returns null rather
		// than throwing.
		DERBitString derKeyUsage = null;
		try{
			derKeyUsage = (DERBitString) getExtensionData(X509Extensions.KeyUsage);
		}catch(Exception e){
			throw new PKIException("8510",
					"\u6784\u9020\u5bc6\u94a5\u7528\u6cd5\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(derKeyUsage == null)
			return null;
		return new KeyUsageExt(derKeyUsage);
	}
	
	/**
	 * 
	 * 获得证书的个人社会保险号扩展域。
	 *  
	 * @return InsuranceNumberExt<br>
	 *         个人社会保险号扩展域
	 * @throws PKIException<br>
	 *         构造个人社会保险号扩展域对象时，出现异常。
	 */	
	public InsuranceNumberExt getInsuranceNumber() throws PKIException{
		DERPrintableString derInsuranceNumber = null;
		try{
			// Expected as a PrintableString; any other encoded type fails the cast and is reported
			// with this getter's own code.
			derInsuranceNumber = (DERPrintableString) getExtensionData(X509Extensions.JIT_InsuranceNumber);
		}catch(Exception e){
			throw new PKIException("8511",
					"\u6784\u9020\u4e2a\u4eba\u793e\u4f1a\u4fdd\u9669\u53f7\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(derInsuranceNumber == null)
			return null;
		return new InsuranceNumberExt(derInsuranceNumber);
	}

	/**
	 * 
	 * 获得证书的企业工商注册号扩展域。
	 *  
	 * @return ICRegistrationNumberExt<br>
	 *         企业工商注册号扩展域
	 * @throws PKIException<br>
	 *         构造企业工商注册号扩展域对象时，出现异常。
	 */	
	public ICRegistrationNumberExt getICRegistrationNumber() throws PKIException{
		DERPrintableString derICRegistrationNumber = null;
		try{
			// Also expected as a PrintableString, handled like the insurance-number extension but
			// with its own OID and error code.
			derICRegistrationNumber = (DERPrintableString) getExtensionData(X509Extensions.JIT_ICRegistrationNumber);
		}catch(Exception e){
			throw new PKIException("8512",
					"\u6784\u9020\u4f01\u4e1a\u5de5\u5546\u6ce8\u518c\u53f7\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(derICRegistrationNumber == null)
			return null;
		return new ICRegistrationNumberExt(derICRegistrationNumber);
	}
	
	/**
	 * 
	 * 获得证书的企业税号扩展域。
	 *  
	 * @return TaxationNumberExt<br>
	 *         企业税号扩展域
	 * @throws PKIException<br>
	 *         构造企业税号扩展域对象时，出现异常。
	 */	
	public TaxationNumberExt getTaxationNumber() throws PKIException{
		DERPrintableString derTaxationNumber = null;
		try{
			// PrintableString again; null means the certificate simply lacks this extension.
			derTaxationNumber = (DERPrintableString) getExtensionData(X509Extensions.JIT_TaxationNumber);
		}catch(Exception e){
			throw new PKIException("8514",
					"\u6784\u9020\u4f01\u4e1a\u7a0e\u53f7\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(derTaxationNumber == null)
			return null;
		return new TaxationNumberExt(derTaxationNumber);
	}
	
	/**
	 * 
	 * 获得证书的组织机构代码扩展域。
	 *  
	 * @return OrganizationCodeExt<br>
	 *         组织机构代码扩展域
	 * @throws PKIException<br>
	 *         构造组织机构代码扩展域对象时，出现异常。
	 */	
	public OrganizationCodeExt getOrganizationCode() throws PKIException{
		DERPrintableString derOrganizationCode = null;
		try{
			// Same PrintableString handling, looked up by the organisation-code OID.
			derOrganizationCode = (DERPrintableString) getExtensionData(X509Extensions.JIT_OrganizationCode);
		}catch(Exception e){
			throw new PKIException("8513",
					"\u6784\u9020\u4f01\u4e1a\u7ec4\u7ec7\u673a\u6784\u4ee3\u7801\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(derOrganizationCode == null)
			return null;
		return new OrganizationCodeExt(derOrganizationCode);
	}
	
	/**
	 * 
	 * 获得证书的个人身份标识码扩展域。
	 *  
	 * @return IdentifyCodeExt<br>
	 *         标识码扩展域
	 * @throws PKIException<br>
	 *         构造标识码扩展域对象时，出现异常。
	 */	
	public IdentifyCodeExt getIdentifyCode() throws PKIException{
		ASN1Set setIIdentifyCode = null;
		try{
			// Unlike the string-valued extensions above, this one must decode to an ASN.1 SET
			// before IdentifyCodeExt can wrap it.
			setIIdentifyCode = (ASN1Set) getExtensionData(X509Extensions.JIT_IdentifyCode);
		}catch(Exception e){
			throw new PKIException("8515",
					"\u6784\u9020\u4e2a\u4eba\u8eab\u4efd\u6807\u8bc6\u7801\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(setIIdentifyCode == null)
			return null;
		return new IdentifyCodeExt(setIIdentifyCode);
	}
	
	/**
	 * 
	 * 获得证书的自定义类型扩展域，需要参数指定扩展域的唯一标识。
	 *  
	 * @param oid<br>
	 * 		    唯一表示 
	 * @return SelfDefExtension<br>
	 *         自定义扩展域
	 * @throws PKIException<br>
	 *         构造自定义扩展域对象时，出现异常。
	 */
	public SelfDefExtension getSelfDefExtension(String oid)throws PKIException{
		// derType acts as a second return value: getSelfDefExtensionData fills it with a label for
		// the DER type, and SelfDefExtension receives both that label and the object.
		DERObject derSelfDef = null;
		DERObjectType derType = new DERObjectType();

		try{
			// Building the identifier is inside the try, so any exception it raises for the given
			// string is wrapped with code "8516" like a data error.
			DERObjectIdentifier derOID = new DERObjectIdentifier(oid);
			derSelfDef = getSelfDefExtensionData(derOID,derType);
		}catch(Exception e){
			throw new PKIException("8516",
					"\u6784\u9020\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		// null when the certificate has no extension with the requested OID.
		if(derSelfDef == null)
			return null;
		return new SelfDefExtension(derSelfDef,derType.GetType());
	}
	
	/**
	 * 
	 * 获得证书的主题密钥标识符扩展域。
	 *  
	 * @return SubjectKeyIdentifierExt<br>
	 *         主题密钥标识符扩展域
	 * @throws PKIException<br>
	 *         构造主题密钥标识符扩展域对象时，出现异常。
	 */	
	public SubjectKeyIdentifierExt getSubjectKeyIdentifier() throws PKIException{
		DEROctetString derOctPkid = null;
		try{
			// Expected as an OCTET STRING; the cast fails for any other encoding.
			derOctPkid = (DEROctetString) getExtensionData(X509Extensions.SubjectKeyIdentifier);
		}catch(Exception e){
			throw new PKIException("8517",
					"\u6784\u9020\u4e3b\u9898\u5bc6\u94a5\u6807\u8bc6\u7b26\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(derOctPkid == null)
			return null;
		return new SubjectKeyIdentifierExt(derOctPkid);
	}
	
	/**
	 * 
	 * 获得证书的颁发者密钥标识符扩展域。 
	 *  
	 * @return AuthorityKeyIdentifierExt<br>
	 *         颁发者密钥标识符扩展域
	 * @throws PKIException<br>
	 *         构造颁发者密钥标识符扩展域对象时，出现异常。
	 */	
	public AuthorityKeyIdentifierExt getAuthorityKeyIdentifier() throws PKIException{
		ASN1Sequence seqAuthKeyIdentifier = null;	
		try{
			// Expected as a SEQUENCE; a missing extension returns null before
			// AuthorityKeyIdentifierExt is built.
			seqAuthKeyIdentifier = (ASN1Sequence) getExtensionData(X509Extensions.AuthorityKeyIdentifier);
		}catch(Exception e){
			throw new PKIException("8517",
					"\u6784\u9020\u4e3b\u9898\u5bc6\u94a5\u6807\u8bc6\u7b26\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqAuthKeyIdentifier == null)
			return null;
		return new AuthorityKeyIdentifierExt(seqAuthKeyIdentifier);
	}
	
	/**
	 * 
	 * 获得证书的基本约束扩展域。 
	 *  
	 * @return BasicConstraintsExt<br>
	 *         基本约束扩展域
	 * @throws PKIException<br>
	 *         构造基本约束扩展域对象时，出现异常。
	 */	
	public BasicConstraintsExt getBasicConstraints() throws PKIException{
		ASN1Sequence seqBasicConstraints = null;
		try{
			// Expected as a SEQUENCE, like the remaining policy and name extension getters that
			// follow.
			seqBasicConstraints = (ASN1Sequence) getExtensionData(X509Extensions.BasicConstraints);
		}catch(Exception e){
			throw new PKIException("8519",
					"\u6784\u9020\u57fa\u672c\u9650\u5236\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqBasicConstraints == null)
			return null;
		return new BasicConstraintsExt(seqBasicConstraints);
	}
	
	/**
	 * 
	 * 获得证书的策略限制扩展域。 
	 *  
	 * @return PolicyConstraintsExt<br>
	 *         策略限制扩展域
	 * @throws PKIException<br>
	 *         构造策略限制扩展域对象时，出现异常。
	 */	
	public PolicyConstraintsExt getPolicyConstraints() throws PKIException{
		ASN1Sequence seqPolicyConstrants = null;
		try{
			seqPolicyConstrants = (ASN1Sequence) getExtensionData(X509Extensions.PolicyConstraints);
		}catch(Exception e){
			throw new PKIException("8520",
					"\u6784\u9020\u7b56\u7565\u9650\u5236\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqPolicyConstrants == null)
			return null;
		return new PolicyConstraintsExt(seqPolicyConstrants);
	}
	
	/**
	 * 
	 * 获得证书的证书策略扩展域。 
	 *  
	 * @return CertificatePoliciesExt<br>
	 *         证书策略扩展域
	 * @throws PKIException<br>
	 *         构造证书策略扩展域对象时，出现异常。
	 */	
	public CertificatePoliciesExt getCertificatePolicies() throws PKIException{
		ASN1Sequence seqCertificatePolicies = null;
		try{
			seqCertificatePolicies = (ASN1Sequence) getExtensionData(X509Extensions.CertificatePolicies);
		}catch(Exception e){
			throw new PKIException("8518",
					"\u6784\u9020\u8bc1\u4e66\u7b56\u7565\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqCertificatePolicies == null)
			return null;
		return new CertificatePoliciesExt(seqCertificatePolicies);
	}
	
	/**
	 * 
	 * 获得证书的策略映射扩展域。 
	 *  
	 * @return PolicyMappingsExt<br>
	 *         策略映射扩展域
	 * @throws PKIException<br>
	 *         构造策略映射扩展域对象时，出现异常。
	 */
	public PolicyMappingsExt getPolicyMappings() throws PKIException{
		ASN1Sequence seqPolicyMappings = null;
		try{
			seqPolicyMappings = (ASN1Sequence) getExtensionData(X509Extensions.PolicyMappings);
		}catch(Exception e){
			throw new PKIException("8521",
					"\u6784\u9020\u7b56\u7565\u6620\u5c04\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqPolicyMappings == null)
			return null;
		return new PolicyMappingsExt(seqPolicyMappings);
	}
	
	/**
	 * 
	 * 获得证书的增强密钥用法扩展域。 
	 *  
	 * @return ExtendedKeyUsageExt<br>
	 *         增强密钥用法扩展域
	 * @throws PKIException<br>
	 *         构造增强密钥用法扩展域对象时，出现异常。
	 */
	public ExtendedKeyUsageExt getExtendedKeyUsage() throws PKIException{
		ASN1Sequence seqExtendedKeyUsage = null;
		try{
			seqExtendedKeyUsage = (ASN1Sequence) getExtensionData(X509Extensions.ExtendedKeyUsage);
		}catch(Exception e){
			throw new PKIException("8522",
					"\u6784\u9020\u589e\u5f3a\u5bc6\u94a5\u7528\u6cd5\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqExtendedKeyUsage == null)
			return null;
		return new ExtendedKeyUsageExt(seqExtendedKeyUsage);
	}
	
	/**
	 * 
	 * 获得证书的名称限制扩展域。 
	 *  
	 * @return NameConstraintsExt<br>
	 *         名称限制扩展域
	 * @throws PKIException<br>
	 *         构造名称限制扩展域对象时，出现异常。
	 */
	public NameConstraintsExt getNameConstraints() throws PKIException{
		ASN1Sequence seqNameConstraints = null;
		try{
			seqNameConstraints = (ASN1Sequence) getExtensionData(X509Extensions.NameConstraints);
		}catch(Exception e){
			throw new PKIException("8523",
					"\u6784\u9020\u540d\u79f0\u9650\u5236\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqNameConstraints == null)
			return null;
		return new NameConstraintsExt(seqNameConstraints);
	}
	
	/**
	 * 
	 * 获得证书的颁发者备用名扩展域。 
	 *  
	 * @return IssuerAlternativeNamesExt<br>
	 *         颁发者备用名扩展域
	 * @throws PKIException<br>
	 *         构造颁发者备用名扩展域对象时，出现异常。
	 */
	public IssuerAlternativeNamesExt getIssuerAlternativeNames() throws PKIException{
		ASN1Sequence seqIssuerAlternativeNames = null;
		try{
			seqIssuerAlternativeNames = (ASN1Sequence) getExtensionData(X509Extensions.IssuerAlternativeName);
		}catch(Exception e){
			throw new PKIException("8526",
					"\u6784\u9020\u9881\u53d1\u8005\u5907\u7528\u540d\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqIssuerAlternativeNames == null)
			return null;
		return new IssuerAlternativeNamesExt(seqIssuerAlternativeNames);
	}
	
	/**
	 * 
	 * 获得证书的主题备用名扩展域。 
	 *  
	 * @return SubjectAltNameExt<br>
	 *         主题备用名扩展域
	 * @throws PKIException<br>
	 *         构造主题备用名扩展域对象时，出现异常。
	 */
	public SubjectAltNameExt getSubjectAltName() throws PKIException{
		ASN1Sequence seqSubjectAltName = null;
		try{
			// Expected as a SEQUENCE; the subject alternative name value is handed whole to
			// SubjectAltNameExt.
			seqSubjectAltName = (ASN1Sequence) getExtensionData(X509Extensions.SubjectAlternativeName);
		}catch(Exception e){
			throw new PKIException("8525",
					"\u6784\u9020\u4e3b\u9898\u66ff\u6362\u540d\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqSubjectAltName == null)
			return null;
		return new SubjectAltNameExt(seqSubjectAltName);
	}
	
	/**
	 * 
	 * 获得证书的CRL分布点扩展域。 
	 *  
	 * @return CRLDistributionPointsExt<br>
	 *         CRL分布点扩展域
	 * @throws PKIException<br>
	 *         构造CRL分布点扩展域对象时，出现异常。
	 */
	public CRLDistributionPointsExt getCRLDistributionPoints() throws PKIException{
		ASN1Sequence seqCRLDistributionPoints = null;
		try{
			seqCRLDistributionPoints = (ASN1Sequence) getExtensionData(X509Extensions.CRLDistributionPoints);
		}catch(Exception e){
			throw new PKIException("8524",
					"\u6784\u9020CRL\u5206\u5e03\u70b9\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqCRLDistributionPoints == null)
			return null;
		return new CRLDistributionPointsExt(seqCRLDistributionPoints);
	}
	
	/**
	 * 
	 * 获得证书的授权信息访问扩展域。 
	 *  
	 * @return 
	 *         AuthorityInformationAccessExt<br>
	 *         授权信息访问扩展域。
	 * @throws PKIException<br>
	 *         构造授权信息访问扩展域对象时，出现异常。
	 */
	
	public AuthorityInformationAccessExt getAuthorityInfoAccess() throws PKIException {
		ASN1Sequence seqAuthorityInfoAccess = null;
		try{
			// Same SEQUENCE handling as the CRL distribution points getter, looked up by the
			// authority information access OID.
			seqAuthorityInfoAccess = (ASN1Sequence)getExtensionData(X509Extensions.AuthorityInfoAccess);
		}catch(Exception e){
			throw new PKIException("8524",
					"\u6784\u9020CRL\u5206\u5e03\u70b9\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
					e);
		}
		if(seqAuthorityInfoAccess == null)
			return null;
		return new AuthorityInformationAccessExt(seqAuthorityInfoAccess);
	}
	//获得DER编码对象的扩展域数据
	private DERObject getExtensionData(DERObjectIdentifier DERoid)throws Exception{
		// Two steps: fetch the raw extension value bytes for the OID, then parse them as one DER
		// object; a null from the first step passes straight through as null.
		byte[] byteDERObject = getExtensionByteData(DERoid);
		return ByteToDERObject(byteDERObject);
	}
	//转换为DERObject
	private DERObject ByteToDERObject(byte[] byteGSTData)throws Exception{
        // Lets absent extensions flow through to the getters as null without any parsing.
        if (byteGSTData == null)
            return null;
        ByteArrayInputStream stream = new ByteArrayInputStream(byteGSTData);
        ASN1InputStream asnInputStream = new ASN1InputStream(stream);
        try {
            // Only the first object in the bytes is read, so trailing data is ignored; the catch
            // rethrows unchanged, leaving each public getter to wrap the error with its own code.
            return asnInputStream.readObject();
        } catch (Exception e) {
            throw e;
        }
        
	}
	//获得自定义ASN1数据，按首字节的DER标签确定类型
	private DERObject getSelfDefExtensionData(DERObjectIdentifier DERoid,DERObjectType type)throws Exception{
		// Returns null when the extension is absent, before the type byte is examined.
		byte[] obj=getExtensionByteData(DERoid);
		if(obj == null)
			return null;
		DERObject result = null;
		// The first byte is the DER universal tag: BOOLEAN 0x01, INTEGER 0x02, UTF8String 0x0C,
		// PrintableString 0x13, IA5String 0x16. Example: the bytes 13 03 41 42 43 select
		// "Printable String" and parse to the string "ABC". An empty value has no first byte, so
		// indexing throws and the caller wraps it.
		switch(obj[0]){
			case 0x01:
				type.SetType("Boolean");
				result = ByteToDERObject(obj);
				break;
			case 0x02:
				type.SetType("Integer");
				result = ByteToDERObject(obj);
				break;
			case 0x0C:
				type.SetType("UTF-8 String");
				result = ByteToDERObject(obj);
				break;
			case 0x13:
				type.SetType("Printable String");
				result = ByteToDERObject(obj);
				break;
			case 0x16:
				type.SetType("IA5 String");
				result = ByteToDERObject(obj);
				break;
			default:
				type.SetType("User Defined");
				// Any other tag, SEQUENCE and other constructed types included, is left unparsed:
				// the whole raw value, tag and length bytes too, is wrapped in a new OCTET STRING.
				result = new DEROctetString(obj);
				break;
		}
		return result;
	}
	//获得byte数据
	private byte[] getExtensionByteData(DERObjectIdentifier DERoid)throws Exception{
		// A certificate without an extensions block yields null, as does an OID not present in it;
		// otherwise the contents of the extension's value OCTET STRING are returned, which is the
		// encoded extension value itself. The critical flag is not consulted.
		X509Extensions x509Extensions=cert.getTBSCertificate().getExtensions();
		if(x509Extensions == null)
			return null;
		
		X509Extension ext=x509Extensions.getExtension(DERoid);
		if(ext == null)
			return null;
		
		return ext.getValue().getOctets();
	}
	//用于SelfDefExtension传递多态参数的辅助类
	private class DERObjectType{
		private String Type = null;
		public void SetType(String String){
			Type = String;
		}
		public String GetType(){
			return Type;
		}
	}

}
