/*
 * Parses and wraps one X.509 certificate, accepting bare Base64, PEM-armored Base64 or raw DER
 * bytes. The byte-array and stream constructors pass input through parseCertData to get DER, then
 * through initCert to build the X509CertificateStructure kept in the cert field. Every getter,
 * verify and checkValidity read that one field. The extension getters all take the same path:
 * getExtensionByteData finds the extension's octets, ByteToDERObject parses them, and the result
 * is cast to the expected ASN.1 type and wrapped in an extension class, or null is returned when
 * the extension is absent.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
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
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

/**
 * X509证书类，直接封装的是符合X.509V3格式的证书结构，此类用于封装X509证书并且提供相对完善的证书操作能力。
 */
public class X509Cert {

	/**
	 * BASE64编码字符串证书头
	 */
	private final String head = "-----BEGIN CERTIFICATE-----";
	
	/**
	 * BASE64编码字符串证书尾
	 */
	private final String end = "-----END CERTIFICATE-----";
	
	/**
	 * 证书结构
	 */
	private X509CertificateStructure cert = null;
	
	/**
	 * 构造函数，传入证书编码，此证书编码支持Base64字符串形式和二进制DER编码形式
	 * @param certData 证书编码
	 * @throws PKIException PKI运行异常
	 */
	public X509Cert(byte[] certData) throws PKIException{
		//判断编码是否为BASE64编码，并转成DER编码格式
		byte[] derData = parseCertData(certData);
		//初始化成员变量
		initCert(derData);
	}
	
	/**
	 * 构造函数，传入证书编码的输入流，此证书编码支持Base64字符串形式和二进制DER编码形式
	 * @param is 证书编码的输入流
	 * @throws PKIException PKI运行异常
	 */
	public X509Cert(InputStream is) throws PKIException{
		
		// Holds the whole stream content so that the stream and byte-array constructors share one
		// parsing path.
		byte[] certIS = null;
		
		//将输入流转换为byte[]数组
		try {
			// Parser.readAll drains the stream, and the stream is then closed here, so the caller
			// cannot read from it again after construction.
			certIS = Parser.readAll(is);
			is.close();
		} catch (IOException ex) {
			// Read failures use the same code 8161 and message as parse failures, so the code
			// alone does not show which step failed.
			throw new PKIException("8161","解析证书时初始化证书失败",ex);
		}
		
		//判断编码是否为BASE64编码，并转成DER编码格式
		byte[] derData = parseCertData(certIS);
		//初始化成员变量
		initCert(derData);
	}
	
	/**
	 * 将证书编码类型转换为DER编码类型，此证书编码支持Base64字符串形式和二进制DER编码形式
	 * @param certData 证书编码
	 * @throws PKIException PKI运行异常
	 */
	private byte[] parseCertData(byte[] certData) throws PKIException{
		// The input is checked in a fixed order: first bare Base64, then a PEM header prefix, else
		// it is used as DER. Input shorter than the header length (27 bytes) makes the arraycopy
		// below throw, and that is reported as PKIException 8161 whatever the format.
		try {
			
			// Buffer for the first head.length() bytes of the input, compared byte for byte with
			// the PEM header.
			byte[] tempHead = new byte[head.length()];
			//判断是否BASE64 ENCODE的证书数据
			System.arraycopy(certData, 0, tempHead, 0, tempHead.length);
			// The bare Base64 test runs before the header comparison, so input that
			// Parser.isBase64Encode accepts is decoded on this branch and never reaches the PEM
			// branch.
			boolean isBase64Encode = Parser.isBase64Encode(certData);
			
			//如果是BASE64编码，且不是BASE64字符串编码
			if(isBase64Encode){
				//取出不是BASE64字符集合的字符
				certData = Parser.convertBase64(certData);
				//转化为DER格式byte[]数组
				return Base64.decode(certData);
			}else if(Arrays.equals(tempHead, head.getBytes())){//如果是BASE64字符串编码
				// Decoded with the platform default charset; the PEM markers and Base64 text are
				// ASCII.
				String cert = new String(certData);
				//去除前后空格
				cert = cert.trim();
				
				// String.split treats head as a regex, and its dashes and letters match literally.
				// The piece after the last header is kept. For example, "HEADER abc FOOTER" splits
				// into "" and " abc FOOTER", and the footer split below then leaves " abc ".
				String[] tmp = cert.split(head);
				cert = tmp[tmp.length-1];
				tmp = cert.split(end);
				cert = tmp[0];
				
				// Strips characters outside the Base64 alphabet, such as line breaks inside the
				// PEM body, before decoding.
				byte[] withoutEnter = Parser.convertBase64(cert.getBytes());
				//转化为DER格式byte[]数组
				return Base64.decode(withoutEnter);
			}else{//不是BASE64编码，直接使用
				// Anything that is neither Base64 nor PEM is assumed to be DER; initCert finds out
				// whether it really is.
				return certData;
			}
		} catch (Exception ex) {
			// Any failure inside the branches, including a short-input index error or a Base64
			// decoding error, is reported as code 8161 with the cause attached.
			throw new PKIException("8161","解析证书时初始化证书失败",ex);
		} catch (Throwable th) {
			// Errors and other non-Exception throwables are also turned into 8161, but without a
			// cause.
			throw new PKIException("8161","解析证书时初始化证书失败");
		}
	}
	
	/**
	 * 利用DER编码证书数据，初始化证书变量
	 * @param certData DER编码的证书数据
	 * @throws PKIException PKI运行异常
	 */
	private void initCert(byte[] certData) throws PKIException{
		// Only the first ASN.1 object is read, so bytes after it are ignored. If that object is
		// not a SEQUENCE, the cast throws and the failure becomes code 8161.
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(certData);
			ASN1InputStream dis = new ASN1InputStream(bis);
			ASN1Sequence seq = (ASN1Sequence)dis.readObject();
			cert = new X509CertificateStructure(seq);
		} catch (Exception ex) {
			throw new PKIException("8161","解析证书时初始化证书失败",ex);
		} catch (Throwable th) {
			throw new PKIException("8161","解析证书时初始化证书失败");
		}
	}

	/**
	 * 构造函数，传入证书结构构造证书对象
	 * @param certStructure 证书结构
	 */
	public X509Cert(X509CertificateStructure certStructure){
		// Takes the structure as given, with no parsing or check. A null argument makes every
		// later getter fail with a NullPointerException.
		cert = certStructure;
	}
	
	/**
	 * 获得证书结构对象
	 * @return 证书结构对象
	 */
	public X509CertificateStructure getCertStructure(){	
		// Returns the held structure itself, so any change made through it also changes this
		// object.
		return cert;
	}
	
	/**
	 * 获得证书编码
	 * @return 证书编码
	 */
	public byte[] getEncoded() throws PKIException{
		byte[] encoded = null;
		try {
			// Re-encodes the parsed structure to DER, not the bytes the constructor received.
			encoded = Parser.writeDERObj2Bytes(cert);
		} catch (Exception ex) {
			throw new PKIException("8162","获得证书编码失败",ex);
		}
		return encoded;
	}
	
	/**
	 * 获得证书版本
	 * @return 证书版本
	 */
	public int getVersion(){
		//获得证书的版本号
		return cert.getVersion();
	}
	
	/**
	 * 获得证书签发者
	 * @return 证书签发者
	 */
	public String getIssuer(){
		//取证书的签发者信息
		X509Name x509IssuerName = cert.getIssuer();
		// Converts the issuer name with X509Name.toString and trims surrounding whitespace;
		// getSubject does the same for the subject.
		return x509IssuerName.toString().trim();
	}
	
	/**
	 * 获得证书签发者X509Name结构
	 * @return 证书签发者X509Name结构
	 */
	public X509Name getX509NameIssuer(){
		//取证书的签发者信息
		X509Name x509IssuerName = cert.getIssuer();
		return x509IssuerName;
	}
	
	/**
	 * 获得证书拥有者
	 * @return 证书拥有者
	 */
	public String getSubject(){
		//取证书的主题信息
		X509Name x509SubjectName = cert.getSubject();
		return x509SubjectName.toString().trim();
	}
	
	/**
	 * 获得证书拥有者X509Name结构
	 * @return 证书拥有者X509Name结构
	 */
	public X509Name getX509NameSubject(){
		//取证书的主题信息
		X509Name x509SubjectName = cert.getSubject();
		return x509SubjectName;
	}
	
	/**
	 * 获得证书有效起始日期
	 * @return 证书有效起始日期
	 */
	public Date getNotBefore(){
		//取证书的有效起始日期
		Time startTime = cert.getStartDate();
		return startTime.getDate();
	}
	
	/**
	 * 获得证书有效结束日期
	 * @return 证书有效结束日期
	 */
	public Date getNotAfter(){
		//取证书的有效结束日期
		Time endTime = cert.getEndDate();
		return endTime.getDate();
	}
	
	/**
	 * 获得证书序列号
	 * @return 证书序列号
	 */
	public BigInteger getSerialNumber(){
		//取证书的序列号信息
		DERInteger derSN = cert.getSerialNumber();
		return derSN.getValue();
	}
	
	/**
	 * 获得证书序列号字符串
	 * @return 证书序列号字符串
	 */
	public String getStringSerialNumber(){
		//取证书的序列号信息
		DERInteger derSN = cert.getSerialNumber();
		// Uppercase hex with no leading zeros or padding. For example, a serial of 255 gives "FF"
		// and 4096 gives "1000". A negative serial would start with "-".
		return derSN.getValue().toString(16).toUpperCase();
	}
	
	/**
	 * 获得证书签名算法的名字
	 * @return 证书签名算法的名字
	 */
	public String getSignatureAlgName(){
		//取证书的签名算法信息
		AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
		//取签名算和的OID值
		DERObjectIdentifier oid = algID.getObjectId();
		//根据OID值，查询名字
		boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);
		// An OID missing from PKIConstant.oid2SigAlgName is returned as its dotted string, so
		// callers get an identifier instead of null for unknown algorithms.
		if(!isContain){
			return getSignatureAlgOID();
		}

		String sigAlgName = (String)PKIConstant.oid2SigAlgName.get(oid);
		
		return sigAlgName;
	}
	
	/**
	 * 获得证书签名算法的OID值
	 * @return 证书签名算法的OID值
	 */
	public String getSignatureAlgOID(){
		//取证书的签名算法信息
		AlgorithmIdentifier algID = cert.getSignatureAlgorithm();	
		//取签名算和的OID值
		DERObjectIdentifier oid = algID.getObjectId();
		return oid.getId();
	}
	
	/**
	 * 获得证书公钥
	 * @return 证书公钥
	 * @throws PKIException PKI运行异常
	 */
	public JKey getPublicKey() throws PKIException{
		//取证书的公钥信息
		SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
		JKey pubKey = null;
		try {
			//将DER编码转换为公钥
			pubKey = Parser.SPKI2Key(spki);
		} catch (Exception ex) {
			// Parse failures of the key info are reported with code "5", not the 81xx codes used
			// elsewhere.
			throw new PKIException("5","主题公钥信息转换为公钥失败",ex);
		}
		return pubKey;
	}
	
	/**
	 * 获得证书的TBS结构
	 * @return 证书的TBS结构
	 */
	public byte[] getTBSCertificate()throws PKIException{
		//取证书的TBS结构信息
		TBSCertificateStructure tbsCert = cert.getTBSCertificate();
		byte[] tbsCertData = null;
		try {
			//将TBS结构转换为byte[]数组
			tbsCertData = Parser.writeDERObj2Bytes(tbsCert.getDERObject());
		} catch (Exception ex) {
			throw new PKIException("8159","TBS证书转byte[]数组失败",ex);
		}
		return tbsCertData;
	}
	
	/**
	 * 获得证书的签名值
	 * @return 证书的签名值
	 */
	public byte[] getSignature(){
		//取证书的签名值信息
		DERBitString signature = cert.getSignature();
		// The raw bytes of the signature BIT STRING are what Session.verifySign checks against the
		// TBS bytes.
		return signature.getBytes();
	}
	
	/**
	 * 获得证书的拥有者唯一ID
	 * @return 证书的拥有者唯一ID
	 */
	public byte[] getSubjectUniqueId(){
		//取证书的拥有者唯一ID信息
		DERBitString subjectUniqueId = cert.getTBSCertificate().getSubjectUniqueId();
		// The unique ID fields are optional in the TBS structure, so null means the certificate
		// does not carry one. getIssuerUniqueId behaves the same way.
		if(subjectUniqueId!=null){		
			return subjectUniqueId.getBytes();
		}
		return null;
	}
	
	/**
	 * 获得证书的签发者唯一ID
	 * @return 证书的签发者唯一ID
	 */
	public byte[] getIssuerUniqueId(){
		//取证书的签发者唯一ID信息
		DERBitString issuerUniqueId = cert.getTBSCertificate().getIssuerUniqueId();
		if(issuerUniqueId!=null){		
			return issuerUniqueId.getBytes();
		}
		return null;
	}
	
	/**
	 * 以传入的公钥证书验证证书签名
	 * @param pubKey 验证签名所需要使用的公钥 
	 * @param session 被使用的软加密服务Session对象
	 * @return 是否校验成功
	 * @throws PKIException PKI运行异常
	 */
	public boolean verify(JKey pubKey,Session session) throws PKIException {
		//通过OID值，去匹配算法
		//通过OID值，创建Mechanism对象。
		DERObjectIdentifier oid = cert.getSignatureAlgorithm().getObjectId();
		Mechanism mechanism = null;
		// Maps the certificate's signature OID to a mechanism name. Both SHA-1 RSA OIDs share one
		// mechanism, and an OID not listed throws 8150 before any TBS encoding or session call
		// happens.
		if(oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)){
			mechanism = new Mechanism("MD2withRSAEncryption");
		}else if(oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)){
			mechanism = new Mechanism("MD5withRSAEncryption");
		}else if(oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)||
				oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1)){
			mechanism = new Mechanism("SHA1withRSAEncryption");
		}else if(oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)){
			mechanism = new Mechanism("SHA1withECDSA");
		}else if(oid.equals(PKCSObjectIdentifiers.sha1WithDSA)){
			mechanism = new Mechanism("SHA1withDSA");
		}else if(oid.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption)){
			mechanism = new Mechanism("SHA224withRSAEncryption");
		}else if(oid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)){
			mechanism = new Mechanism("SHA256withRSAEncryption");
		}else if(oid.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption)){
			mechanism = new Mechanism("SHA384withRSAEncryption");
		}else if(oid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption)){
			mechanism = new Mechanism("SHA512withRSAEncryption");
		}else if(oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA224)){
			mechanism = new Mechanism("SHA224withECDSA");
		}else if(oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA256)){
			mechanism = new Mechanism("SHA256withECDSA");
		}else if(oid.equals(PKCSObjectIdentifiers.sm2_with_sm3)){
			mechanism = new Mechanism("SM3withSM2Encryption");
		}else{
			throw new PKIException("8150","不支持的签名算法:"+oid.getId());
		}
		
		//创建验证结果
		byte[] tbsData = getTBSCertificate();
		// The TBS bytes come from getTBSCertificate, so a failure to encode them throws 8159 from
		// that method rather than 6 from here.
		boolean verify = false;
		try {
			//调用软加密服务验证签名
			verify = session.verifySign(mechanism,pubKey,tbsData,getSignature());
		} catch (Exception ex) {
			// Only exceptions thrown by the session become code 6. A signature that simply does
			// not match comes back as false.
			throw new PKIException("6","验证签名操作失败",ex);
		}
		return verify;

	}
	
	/**
	 * 获得证书扩展域密钥用法的内容
	 * @return 证书扩展域密钥用法的内容
	 */
	public KeyUsageExt getKeyUsage() throws PKIException{
		// Pattern shared by all extension getters. A missing extension gives null. If the
		// extension holds a different ASN.1 type than the cast expects, the ClassCastException is
		// wrapped in the getter's own error code.
		DERBitString derBitStr = null;
		KeyUsageExt keyUsageExt = null;
		try {
			derBitStr = (DERBitString)getExtensionData(X509Extensions.KeyUsage);
		} catch (Exception e) {
			throw new PKIException("8510", "构造密钥用法扩展域对象失败",e);
		}
		if(derBitStr==null){
			return null;
		}
		keyUsageExt = new KeyUsageExt(derBitStr);
		return keyUsageExt;
	}
	
	/**
	 * 获得证书扩展域个人社会保险号的内容
	 * @return 证书扩展域个人社会保险号的内容
	 */
	public InsuranceNumberExt getInsuranceNumber() throws PKIException{
		DERPrintableString derPrtStr = null;
		InsuranceNumberExt number = null;
		try {
			// The JIT_* extensions read here and in the next three getters are expected to hold a
			// single PrintableString.
			derPrtStr = (DERPrintableString)getExtensionData(X509Extensions.JIT_InsuranceNumber);
		} catch (Exception e) {
			throw new PKIException("8511", "构造个人社会保险号扩展域对象失败",e);
		}
		if(derPrtStr==null){
			return null;
		}
		number = new InsuranceNumberExt(derPrtStr);
		return number;
	}
	
	/**
	 * 获得证书扩展域企业工商注册号的内容
	 * @return 证书扩展域企业工商注册号的内容
	 */
	public ICRegistrationNumberExt getICRegistrationNumber() throws PKIException{
		DERPrintableString derPrtStr = null;
		ICRegistrationNumberExt number = null;
		try {
			derPrtStr = (DERPrintableString)getExtensionData(X509Extensions.JIT_ICRegistrationNumber);
		} catch (Exception e) {
			throw new PKIException("8512", "构造企业工商注册号扩展域对象失败",e);
		}
		if(derPrtStr==null){
			return null;
		}
		number = new ICRegistrationNumberExt(derPrtStr);
		return number;
	}
	
	/**
	 * 获得证书扩展域企业税号的内容
	 * @return 证书扩展域企业税号的内容
	 */
	public TaxationNumberExt getTaxationNumber() throws PKIException{
		DERPrintableString derPrtStr = null;
		TaxationNumberExt number = null;
		try {
			derPrtStr = (DERPrintableString)getExtensionData(X509Extensions.JIT_TaxationNumber);
		} catch (Exception e) {
			throw new PKIException("8514", "构造企业税号扩展域对象失败",e);
		}
		if(derPrtStr==null){
			return null;
		}
		number = new TaxationNumberExt(derPrtStr);
		return number;
	}
	
	/**
	 * 获得证书扩展域企业组织机构代码的内容
	 * @return 证书扩展域企业组织机构代码的内容
	 */
	public OrganizationCodeExt getOrganizationCode() throws PKIException{
		DERPrintableString derPrtStr = null;
		OrganizationCodeExt code = null;
		try {
			derPrtStr = (DERPrintableString)getExtensionData(X509Extensions.JIT_OrganizationCode);
		} catch (Exception e) {
			throw new PKIException("8513", "构造企业组织机构代码扩展域对象失败",e);
		}
		if(derPrtStr==null){
			return null;
		}
		code = new OrganizationCodeExt(derPrtStr);
		return code;
	}
	
	/**
	 * 获得证书扩展域个人身份标识码的内容
	 * @return 证书扩展域个人身份标识码的内容
	 */
	public IdentifyCodeExt getIdentifyCode() throws PKIException{
		ASN1Set asnSet = null;
		IdentifyCodeExt code = null;
		try {
			// The identify-code extension is expected to hold a SET, unlike the PrintableString
			// JIT extensions above.
			asnSet = (ASN1Set)getExtensionData(X509Extensions.JIT_IdentifyCode);
		} catch (Exception e) {
			throw new PKIException("8515", "构造个人身份标识码扩展域对象失败",e);
		}
		if(asnSet==null){
			return null;
		}
		code = new IdentifyCodeExt(asnSet);
		return code;
	}
	
	/**
	 * 获得证书扩展域自定义扩展的内容
	 * @param oid 自定义扩展域的OID
	 * @return 证书扩展域自定义扩展的内容
	 */
	public SelfDefExtension getSelfDefExtension(String oid) throws PKIException{
		DERObject derObject = null;
		// Acts as an output parameter: getSelfDefExtensionData records in it the type label that
		// matches the tag it finds.
		DERObjectType derobjtype = new DERObjectType();
		SelfDefExtension  code = null;
		try {
			// A malformed dotted OID string, or extension bytes that fail to parse, end up in the
			// same code 8516.
			derObject = getSelfDefExtensionData(new DERObjectIdentifier(oid),derobjtype);
		} catch (Exception e) {
			throw new PKIException("8516", "构造自定义扩展域扩展域对象失败",e);
		}
		if(derObject==null){
			return null;
		}
		// derobjtype always has a label here, because every branch of the tag switch sets one
		// before returning a non-null object.
		code = new SelfDefExtension(derObject,derobjtype.GetType());
		return code;
	}
	
	/**
	 * 获得证书扩展域主题密钥标识符的内容
	 * @return 证书扩展域主题密钥标识符的内容
	 */
	public SubjectKeyIdentifierExt getSubjectKeyIdentifier() throws PKIException{
		DEROctetString asnSet = null;
		SubjectKeyIdentifierExt code = null;
		try {
			// The subject key identifier is expected to be a bare OCTET STRING.
			asnSet = (DEROctetString)getExtensionData(X509Extensions.SubjectKeyIdentifier);
		} catch (Exception e) {
			throw new PKIException("8517", "构造主题密钥标识符扩展域对象失败",e);
		}
		if(asnSet==null){
			return null;
		}
		code = new SubjectKeyIdentifierExt(asnSet);
		return code;
	}
	
	/**
	 * 获得证书扩展域颁发者密钥标识符的内容
	 * @return 证书扩展域颁发者密钥标识符的内容
	 */
	public AuthorityKeyIdentifierExt getAuthorityKeyIdentifier() throws PKIException{
		ASN1Sequence asnSet = null;
		AuthorityKeyIdentifierExt code = null;
		try {
			// The authority key identifier is expected to be a SEQUENCE and is reported with the
			// same code 8517 as the subject key identifier.
			asnSet = (ASN1Sequence)getExtensionData(X509Extensions.AuthorityKeyIdentifier);
		} catch (Exception e) {
			throw new PKIException("8517", "构造主题密钥标识符扩展域对象失败",e);
		}
		if(asnSet==null){
			return null;
		}
		code = new AuthorityKeyIdentifierExt(asnSet);
		return code;
	}
	
	/**
	 * 获得证书扩展域基本限制的内容
	 * @return 证书扩展域基本限制的内容
	 */
	public BasicConstraintsExt getBasicConstraints() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		BasicConstraintsExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.BasicConstraints);
		} catch (Exception e) {
			throw new PKIException("8519", "构造基本限制扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new BasicConstraintsExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域策略限制的内容
	 * @return 证书扩展域策略限制的内容
	 */
	public PolicyConstraintsExt getPolicyConstraints() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		PolicyConstraintsExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.PolicyConstraints);
		} catch (Exception e) {
			throw new PKIException("8520", "构造策略限制扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new PolicyConstraintsExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域证书策略的内容
	 * @return 证书扩展域证书策略的内容
	 */
	public CertificatePoliciesExt getCertificatePolicies() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		CertificatePoliciesExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.CertificatePolicies);
		} catch (Exception e) {
			throw new PKIException("8518", "构造证书策略扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new CertificatePoliciesExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域策略映射的内容
	 * @return 证书扩展域策略映射的内容
	 */
	public PolicyMappingsExt getPolicyMappings() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		PolicyMappingsExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.PolicyMappings);
		} catch (Exception e) {
			throw new PKIException("8521", "构造策略映射扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new PolicyMappingsExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域增强密钥用法的内容
	 * @return 证书扩展域增强密钥用法的内容
	 */
	public ExtendedKeyUsageExt getExtendedKeyUsage() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		ExtendedKeyUsageExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.ExtendedKeyUsage);
		} catch (Exception e) {
			throw new PKIException("8522", "构造增强密钥用法扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new ExtendedKeyUsageExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域名称限制的内容
	 * @return 证书扩展域名称限制的内容
	 */
	public NameConstraintsExt getNameConstraints() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		NameConstraintsExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.NameConstraints);
		} catch (Exception e) {
			throw new PKIException("8523", "构造名称限制扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new NameConstraintsExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域颁发者备用名的内容
	 * @return 证书扩展域颁发者备用名的内容
	 */
	public IssuerAlternativeNamesExt getIssuerAlternativeNames() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		IssuerAlternativeNamesExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.IssuerAlternativeName);
		} catch (Exception e) {
			throw new PKIException("8526", "构造颁发者备用名扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new IssuerAlternativeNamesExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域主体替换名的内容
	 * @return 证书扩展域主体替换名的内容
	 */
	public SubjectAltNameExt getSubjectAltName() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		SubjectAltNameExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.SubjectAlternativeName);
		} catch (Exception e) {
			throw new PKIException("8525", "构造主题替换名扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new SubjectAltNameExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域CRL分布点的内容
	 * @return 证书扩展域CRL分布点的内容
	 */
	public CRLDistributionPointsExt getCRLDistributionPoints() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		CRLDistributionPointsExt cextension = null;
		try {
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.CRLDistributionPoints);
		} catch (Exception e) {
			throw new PKIException("8524", "构造CRL分布点扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		cextension = new CRLDistributionPointsExt(asn1Sequence);
		return cextension;
	}
	
	/**
	 * 获得证书扩展域颁发机构信息访问的内容
	 * @return 证书扩展域颁发机构信息访问的内容
	 */
	public AuthorityInformationAccessExt getAuthorityInfoAccess() throws PKIException{
		ASN1Sequence asn1Sequence = null;
		AuthorityInformationAccessExt access = null;
		try {
			// Errors here use code 8524 and the CRL distribution point message, the same as
			// getCRLDistributionPoints.
			asn1Sequence = (ASN1Sequence)getExtensionData(X509Extensions.AuthorityInfoAccess);
		} catch (Exception e) {
			throw new PKIException("8524", "构造CRL分布点扩展域对象失败",e);
		}
		if(asn1Sequence==null){
			return null;
		}
		access = new AuthorityInformationAccessExt(asn1Sequence);
		return access;
	}
	
	/**
	 * 判断证书是否在有效时间内
	 * @param date 比较日期
	 * @return 证书是否在有效时间内
	 */
	public boolean checkValidity(Date date)throws PKIException{
		//通过证书有效期方不等判断
		if(date.before(getNotBefore())){
			// Both ends are inclusive: a date equal to notBefore or notAfter passes, because only
			// before and after reject. For a range from Jan 1 to Dec 31, Jan 1 itself returns true
			// and the following Jan 1 returns false.
			return false;
		}
		if(date.after(getNotAfter())){
			return false;
		}
		return true;
	}
	
	/**
	 * 根据传入的扩展域OID，获取该扩展域的内容
	 * 取不到返回null
	 * @param oid 扩展域的OID
	 * @return 该扩展域的DER编码对象
	 * @throws Exception 解析失败
	 */
	private DERObject getExtensionData(DERObjectIdentifier oid) throws Exception{
		// Combines the two steps, lookup then parse, so that a missing extension gives null rather
		// than an exception.
		return ByteToDERObject(getExtensionByteData(oid));
	}
	private DERObject ByteToDERObject(byte[] Data) throws Exception{
		// Null means no extension data, and it is passed through so that callers can return null.
		if(Data==null){
			return null;
		}
		//解析OCTET STRING中的数据
		ByteArrayInputStream bis = new ByteArrayInputStream(Data);
		ASN1InputStream derIns = new ASN1InputStream(bis);
		try {
			// Reads just the first object, the extension value. Any trailing bytes are ignored.
			return derIns.readObject();
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	//自定义扩展时，按首字节的DER标签确定类型
	private DERObject getSelfDefExtensionData(DERObjectIdentifier oid,DERObjectType type) throws Exception{
		// The raw extension octets are needed before parsing, because their first byte picks how
		// they are handled.
		byte[] data = getExtensionByteData(oid);
		if(data==null)
			return null;
		
		DERObject derobj = null;
		// The first byte is read as a DER universal tag: 0x01 BOOLEAN, 0x02 INTEGER, 0x0C
		// UTF8String, 0x13 PrintableString, 0x16 IA5String. Zero-length octets make data[0] throw,
		// which the caller turns into 8516.
		switch(data[0]){
		case 0x01:
			type.SetType("Boolean");
			derobj = ByteToDERObject(data);
			break;
		case 0x02:
			type.SetType("Integer");
			derobj = ByteToDERObject(data);
			break;
		case 0x0C:
			type.SetType("UTF-8 String");
			derobj = ByteToDERObject(data);
			break;
		case 0x13:
			type.SetType("Printable String");
			derobj = ByteToDERObject(data);
			break;
		case 0x16:
			type.SetType("IA5 String");
			derobj = ByteToDERObject(data);
			break;
		default:
			type.SetType("User Defined");
			// Any other tag is not parsed: the whole octet content, including its own tag and
			// length bytes, is wrapped as an OCTET STRING and labelled User Defined.
			derobj = new DEROctetString(data);
		}
		
		return derobj;
	}
	
	/**
	 * Returns the contents of the extension's extnValue OCTET STRING, which is the DER encoding of
	 * the extension's own value. It returns null when the TBS structure has no extensions block or
	 * the OID is not among them.
	 */
	private byte[] getExtensionByteData(DERObjectIdentifier oid) throws Exception{
		//取证书的TBS结构信息
		TBSCertificateStructure tbsCert = cert.getTBSCertificate();
		//取扩展域的信息
		X509Extensions extensions = tbsCert.getExtensions();
		if(extensions==null){
			return null;
		}
		//通过OID值，取得扩展域
		X509Extension extension = extensions.getExtension(oid);
		if(extension==null){
			return null;
		}
		//返回扩展域的数据
		return extension.getValue().getOctets();
	}

	/**
	 * 保存自定义扩展域的类型
	 */
	private class DERObjectType
	{
		/**
		 * Stays null until SetType is called. It is mutable so that one instance can carry the
		 * label from getSelfDefExtensionData back to getSelfDefExtension.
		 */
		private String Type = null;
		public void SetType(String value)
		{
			Type = value;
		}
		public String GetType()
		{
			return Type;
		}
	}

	/**
	 * Empty entry point; running the class does nothing.
	 */
	public static void main(String[] args) {

	}
}
