/*
 * Wraps a parsed attribute certificate, built from a file or from DER bytes, and exposes its
 * holder, issuer, validity dates, serial number, signature details and attributes as plain Java
 * values. Every getter reads through the one AttributeCertificate held in attcert, so a
 * constructor must succeed before any other call. The attribute list, the attribute type strings
 * and the role authority and role name pair are each computed on first request and then cached in
 * fields. The two role getters share one parse step that scans for attributes of type 2.5.4.72.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.AttributeCertificate;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attributes;
import cn.com.talvevo.ida.util.pki.asn1.x509.RoleSyntax;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

/**
 * X509属性证书解析包装类
 */
public class X509AttCert {
	/**
	 * Set once by either constructor; the other methods read from it.
	 */
	private AttributeCertificate attcert = null;
	/**
	 * Cache filled by getRoleAuthority_Name: slot 0 holds the role authority and slot 1 the role
	 * name, and either slot may stay null.
	 */
	private String[] roleAuthorityAndRoleName = null;
	private RoleSyntax role = null;
	
	/**
	 * Lazily cached result of getAttributes, shared by the count, index and role lookups.
	 */
	private Attributes atts = null;
	/**
	 * Lazily built array of attribute type OID strings, in the same order as getAttributes.
	 */
	private String[] AttributeType = null;
	/**
	 * 数字证书文件构造函数
	 * 
	 * @param fileName
	 *            证书文件名
	 * @exception FileNotFoundException,IOException
	 *                证书读取错误
	 * @exception PKIException
	 *                证书解析错误
	 */
	public X509AttCert(String fileName) throws FileNotFoundException,
			IOException, PKIException {
		File inputFile = new File(fileName);
		FileInputStream fin = new FileInputStream(inputFile);
		try {
			// The buffer is sized by available() and filled by one read call, and the finally
			// block closes the stream even when parsing throws.
			byte[] certBuf = new byte[fin.available()];
			fin.read(certBuf);
			attcert = new AttributeCertificate(certBuf);
		} finally {
			fin.close();
		}
	}

	/**
	 * 编码的数字证书构造函数
	 * 
	 * @param encodedcert
	 *            证书编码
	 * @throws PKIException
	 *             数字证书解析错误
	 */
	public X509AttCert(byte[] encodedcert) throws PKIException {
		attcert = new AttributeCertificate(encodedcert);
	}

	/**
	 * 验证证书
	 * 
	 * @param pubKey
	 *            验证证书所需的签名公钥
	 * @param session
	 *            密码服务类，验证证书必须的类
	 * @return 验证结果
	 * @throws PKIException
	 *             证书验证异常
	 */
	public boolean verify(JKey pubKey, Session session) throws PKIException {
		return attcert.verify(pubKey, session);
	}

	/**
	 * 获取属性证书持有者信息
	 * 
	 * @return 属性证书持有者信息
	 */
	public String getHolder() {
		return attcert.getAcinfo().getHolder().toString();
	}

	/**
	 * 获取发证者信息
	 * 
	 * @return 发证者信息
	 */
	public String getIssuer() {
		return attcert.getAcinfo().getIssuer().toString();
	}

	/**
	 * 获取证书有效期起始时间
	 * 
	 * @return 证书生效时间
	 */
	public Date getNotBefore() throws PKIException {
		try {
			return attcert.getAcinfo().getAttrCertValidityPeriod()
					.getNotBeforeTime().getDate();
		} catch (ParseException e) {
			// Date parse failures are wrapped with code 8554, so callers only handle PKIException.
			throw new PKIException("8554", "属性证书生效日期解析过程出现异常", e);
		}
	}

	/**
	 * 获取证书有效期截止时间
	 * 
	 * @return 证书失效时间
	 */
	public Date getNotAfter() throws PKIException {
		try {
			return attcert.getAcinfo().getAttrCertValidityPeriod()
					.getNotAfterTime().getDate();
		} catch (ParseException e) {
			throw new PKIException("8555", "属性证书失效日期解析过程出现异常", e);
		}
	}

	/**
	 * 获取证书版本号
	 * 
	 * @return 证书版本号
	 */
	public int getVersion() {
		return attcert.getVersion();
	}

	/**
	 * 获取证书序列号
	 * 
	 * @return 证书序列号
	 */
	public BigInteger getSerialNumber() {
		return attcert.getSerialNumber();
	}

	/**
	 * 获取十六进制大写字符串表示的证书序列号
	 * 
	 * @return 证书序列号
	 */
	public String getStringSerialNumber() {
		// toString(16) gives lower-case digits, so they are upper-cased: a serial of 255 becomes
		// "ff" and then "FF".
		return getSerialNumber().toString(16).toUpperCase();
	}

	/**
	 * 返回证书表示的签名的字符串表示形式
	 * 
	 * @return 签名算法名称
	 */
	public String getSignatureAlgName() {
		DERObjectIdentifier oid = attcert.getSignatureAlgorithm().getObjectId();
		// OIDs missing from PKIConstant.oid2SigAlgName fall back to the dotted OID string from
		// getSignatureAlgOID.
		if (!PKIConstant.oid2SigAlgName.containsKey(oid)) {
			return getSignatureAlgOID();
		} else {
			return (String) PKIConstant.oid2SigAlgName.get(oid);
		}

	}

	/**
	 * 获取证书的签名算法对象标识符
	 * 
	 * @return 签名算法对象标识符
	 */
	public String getSignatureAlgOID() {
		return attcert.getSignatureAlgorithm().getObjectId().getId();
	}

	/**
	 * 获取证书签名
	 * 
	 * @return 证书签名
	 */
	public byte[] getSignature() {
		return attcert.getSignature();
	}

	/**
	 * 返回证书发行者唯一信息
	 * 
	 * @return 证书发行者唯一信息，不存在时返回null
	 */
	public byte[] getIssuerUniqueId() {
		DERBitString ret=attcert.getAcinfo().getIssuerUniqueID(); 
		// The issuer unique ID is optional, and its absence yields null rather than an empty
		// array.
		if(ret != null)
			return ret.getBytes();
		else
			return null;
	}

	/**
	 * 获得证书编码
	 * 
	 * @return 证书的编码
	 * @throws PKIException
	 *             获取证书编码错误
	 */
	public byte[] getEncoded() throws PKIException {
		byte[] encoded = null;
		try {
			// Any failure while re-encoding the parsed structure is wrapped as a PKIException with
			// code 8162.
			encoded = Parser.writeDERObj2Bytes(this.attcert);
		} catch (Exception e) {
			throw new PKIException("8162",
					"获得证书编码失败", e);
		}
		return encoded;
	}
    /**
     * 获得角色权威
     * @return 获得角色权威
     */
	public String getRoleAuthority(){
		// Fills the shared cache first; after the first call it returns at once.
		this.getRoleAuthority_Name() ; 
		if(null == roleAuthorityAndRoleName){
			return null ; 
		}else {
			// Null when no role attribute was found or its authority list was empty.
			return roleAuthorityAndRoleName[0] ; 
		}
		 
	}
    /**
     * 获得角色的名称 
     * @return 获得角色的名称 
     */
	public String getRoleName(){
		this.getRoleAuthority_Name() ;
		if(null == roleAuthorityAndRoleName){
			return null ; 
		}else{
			return roleAuthorityAndRoleName[1] ; 
		}
	}
    /**
     * 解析并设置角色权威和角色名称：
     * roleAuthorityAndRoleName
     */
	private void getRoleAuthority_Name(){
		// Parsing runs once per instance, and both getRoleAuthority and getRoleName reuse the
		// cached array.
		if(null != roleAuthorityAndRoleName) return ;
		String[] roleAuthorityAndRoleName_ = new String[2];
		// 角色属性 AttributeType
		String roleAuthorty_OID  = "2.5.4.72"  ; 
		Attribute att = null; 
		Attributes atts = this.getAttributes() ; 
		for(int i = 0 ; i < atts.getSize() ; i ++){
			att = atts.getAttributeAt(i) ; 
			if(att.getAttrType().getId().equals(roleAuthorty_OID)){
//				说明找到了角色授权属性
				ASN1Set atvs = att.getAttrValuesSet();
				//Attribute Value Set
				for(int j = 0 ; j < atvs.size() ;j ++){
					DEREncodable object = atvs.getObjectAt(j) ; 
					RoleSyntax roleSyntax = new RoleSyntax((DERSequence)object);
					
					// Only the first authority string is kept, and only when the array is non-null
					// and non-empty; otherwise slot 0 keeps its earlier value.
					if(null != roleSyntax.getRoleAuthorityAsString()&&roleSyntax.getRoleAuthorityAsString().length>0)
						roleAuthorityAndRoleName_[0] = roleSyntax.getRoleAuthorityAsString()[0];
					// Each value overwrites slot 1, so with role values A and then B the role name
					// ends up as B's.
					roleAuthorityAndRoleName_[1] = roleSyntax.getRoleNameAsString(); 
				}
			}
		}
		// Stored even when no attribute matched; both slots then stay null, so both role getters
		// return null.
		roleAuthorityAndRoleName = roleAuthorityAndRoleName_; 
	}
	
	/**
	 * 获取属性证书中的属性证书扩展信息
	 * @return 证书 拓展信息
	 */
	public Attributes getAttributes(){
		
		// Fetched from the certificate info on first use and kept, so later calls share the same
		// Attributes object.
		if(null == this.atts){
			this.atts = this.attcert.getAcinfo().getAttributes() ; 
		}
		return this.atts; 
	}
	/**
	 * 获得证书拓展个数 
	 * @return 拓展个数
	 */
	public int getAttributeCount(){
		return getAttributes().getSize() ; 
	}
	/**
	 * 获得指定位置的  拓展 信息
	 * @param index 指定位置
	 * @return Attribute 
	 */
	public Attribute getAttributeAt(int index){
		return getAttributes().getAttributeAt(index);
	}
	
	public String getAttributeTypeAt(int index){
		// The type array is built from all attributes on the first call; an index outside 0 to
		// size-1 throws ArrayIndexOutOfBoundsException at the array access.
		if(null == AttributeType){
			Attributes attributes = this.getAttributes() ;
			 AttributeType = new String[attributes.getSize() ];
			 int sizei = attributes.getSize() ; 
			 for(int i = 0 ; i < sizei ; ++i){
				 AttributeType[i] =  attributes.getAttributeAt(i).getAttrType().getId() ; 
			 }
		}
		return AttributeType[index];
		 
	}
	
}
