package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.x509.AttCertIssuer;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.AttributeCertificateInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.ClearanceAttribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralNames;
import cn.com.talvevo.ida.util.pki.asn1.x509.GroupAttribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.Holder;
import cn.com.talvevo.ida.util.pki.asn1.x509.RoleAttribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.RoleSyntax;
import cn.com.talvevo.ida.util.pki.asn1.x509.V2X509AttCertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** 
 * <p><b>读取xml格式的证书签发请求包，并且签发X509属性证书</b></P>
 *
 */
public class X509AttCertGenerator  extends V2X509AttCertGenerator {
	/**
	 * 设置属性证书持有者，其中包含持有者直接属性
	 * @param holder 持有者直接属性 
	 * @exception PKIException
	 */
	public void setHolder(String holder) throws PKIException {
		// Each setter reports its own code for a missing value: 8169 holder, 8153 issuer, 8152
		// serial, 8156 start date and 8155 end date.
		if(null == holder){
			throw new PKIException("8169","属性证书持有者不能为空") ; 
		}
		// Holder.getInstance parses the string form, and the result replaces any holder set
		// earlier.
		Holder _holder = Holder.getInstance(holder);
		this.getV2AttCert().setHolder(_holder);
	}
	
	/**
	 * 设置属性证书发布者
	 * @param issuer 属性证书发布者
	 * @exception PKIException
	 */
	public void setIssuer(String issuer) throws PKIException {
		if(null == issuer){
			throw new PKIException("8153","颁发者不能为空") ; 
		}
		AttCertIssuer _issuer = AttCertIssuer.getInstance(issuer) ;
		this.getV2AttCert().setIssuer(_issuer);
	}
	
	/**
	 * 设置证书序列号
	 * @param serialNumber 十六进制字符串表示的序列号
	 * @exception PKIException
	 */
	public void setSerialNumber(String serialNumber) throws PKIException {
		if (serialNumber == null)
			throw new PKIException("8152",
					"证书序列号不能为空");

		// The string is parsed as base 16, so "1A" gives 26; a string that is not valid hex makes
		// the BigInteger constructor throw NumberFormatException, which is not wrapped.
		BigInteger _serialNumber = new BigInteger(serialNumber, 16);

		DERInteger _sn = new DERInteger(_serialNumber);

		this.getV2AttCert().setSerialNumber(_sn);
	}

	/**
	 * 设置证书序列号
	 * @param serialNumber，证书序列号
	 * @exception PKIException
	 */
	public void setSerialNumber(BigInteger serialNumber) throws PKIException {
		if (serialNumber == null)
			throw new PKIException("8152",
					"证书序列号不能为空");

		DERInteger _sn = new DERInteger(serialNumber);

		this.getV2AttCert().setSerialNumber(_sn);
	}

	/**
	 * 设置证书有效期起始时间
	 * @param date
	 * @exception PKIException
	 */
	public void setNotbefore(Date date) throws PKIException {
		if (date == null)
			throw new PKIException("8156",
					"证书有效期开始时间不能为空");

		// Both validity bounds are encoded as GeneralizedTime values.
		DERGeneralizedTime _date = new DERGeneralizedTime(date);
		this.getV2AttCert().setStartDate(_date);
	}

	/**
	 * 设置证书有效期截止时间
	 * @param date
	 * @exception PKIException
	 */
	public void setNotafter(Date date) throws PKIException {
		if (date == null)
			throw new PKIException("8155",
					"证书有效期结束时间不能为空");

		DERGeneralizedTime _date = new DERGeneralizedTime(date);
		this.getV2AttCert().setEndDate(_date);
	}

	/**
	 * 设置角色，等同于addAttribute
	 * @param roleAuthority 角色权威
	 * @param roleName 角色名
	 * @throws PKIException  当角色权威或者角色名称为null的时候，抛出异常
	 */
	public void setRoleAttribute(String roleAuthority, String roleName)
			throws PKIException{
		// Both parts are required, and codes 8550 and 8551 tell a missing authority apart from a
		// missing name.
		if (null == roleAuthority)
			throw new PKIException("8550",
					"属性证书角色权威不能为空");
		if (null == roleName)
			throw new PKIException("8551",
					"属性证书角色名称不能为空");
		// Both values are wrapped in the OID plus tagged UTF8String layout built by
		// createAuthority and createRoleName.
		GeneralNames _roleAuthority = createAuthority(roleAuthority);
		GeneralName _roleName = createRoleName(roleName);
		RoleSyntax _role = new RoleSyntax(_roleAuthority, _roleName);
		DEREncodableVector roleSet = new DEREncodableVector();
		roleSet.add(_role);
		// The single RoleSyntax becomes a one-element SET that serves as the attribute's value
		// set; X509AttCert reads each element of this set back as a RoleSyntax.
		DERSet _roleSet = new DERSet(roleSet);
		DERObjectIdentifier _roleOID = new DERObjectIdentifier(
				"2.5.4.72");
		// Passed through the overridden addAttribute, which hands it to the certificate info held
		// by getV2AttCert().
		this.addAttribute(new Attribute(_roleOID, _roleSet));
	}
	
	/**
	 * Returns a new RoleAttribute from its no-argument constructor; the group and clearance
	 * factories below do the same for their types.
	 */
	public RoleAttribute createRoleAttribute() {
		return new RoleAttribute() ; 
	}
	public GroupAttribute createGroupAttribute() {
		return new GroupAttribute() ; 
	}
	public ClearanceAttribute createClearanceAttribute() {
		return new ClearanceAttribute() ; 
	}
	/**
	 * 设置证书扩展信息的属性，请 参考 RoleAttribute 
	 * 				GroupAttribute ClearanceAttribute 
	 * @param attribute 参见 setRoleAttribute  , AttributeType 和 AttributeValue 来创建
	 * 	 
	 */
	@Override
	public void addAttribute(Attribute attribute){
		// Delegates straight to the certificate under construction, which is held by the base
		// generator.
		this.getV2AttCert().addAttribute( attribute) ; 
	}

	/**
	 * @param KeyPair
	 * @param session
	 * @param request
	 * @return 使用 xsl 文件将传入的 xml 请求 Document 转换后，为其中每个 AttributeCertificateInfo 赋予随机序列号并签发，返回生成的属性证书列表
	 * @throws PKIException
	 */
	public List generateX509AttCerts(JKey KeyPair, Session session,
			Document request) throws PKIException {
		List attcert = new ArrayList();
		
		// The request is first reshaped by the XSL template, and every lookup below runs on the
		// transformed document, not on request.
		Document doc = translate(request);

		NodeList AttrCertInfos = doc.getDocumentElement().getElementsByTagName("AttributeCertificateInfo");
		// Each AttributeCertificateInfo element yields one signed certificate, in document order;
		// when there are none, an empty list is returned.
		for(int i = 0 ; i < AttrCertInfos.getLength() ; i ++){
			Element attrCertInfoNode = (Element) AttrCertInfos.item(i);
			// The serial is written into the element before the element is parsed on the next
			// line, so the parsed info can pick it up.
			addSerialNumber(attrCertInfoNode, getSerialNumber(),doc ); 
			// Replaces the inherited certificate info on every pass; signing and construction act
			// on this shared state, so these calls must stay in this order.
			setAttCertInfo(new AttributeCertificateInfo(attrCertInfoNode));
			// The mechanism comes from the signature OID inside the parsed info, so each request
			// entry can name its own algorithm.
			setSignatureAlg(V2X509AttCertGenerator.generateMechanisNameByOID(getAttCertInfo().getSignature().getObjectId().getId()));
			this.signCertInfo(KeyPair,session);
			attcert.add(this.constructAttCertificate());
		}
		
		return attcert;
	}

	// 由两个随机 long 拼接成十六进制大写序列号
	private String getSerialNumber() {
		long mathRandom = 0 ;
		long mathRandom2 = 0 ;
		// A new SecureRandom is created on each call and supplies both 64-bit values.
		Random random = new SecureRandom();
		mathRandom = random.nextLong();
		mathRandom2 = random.nextLong() ;
		// Long.toHexString drops leading zeros and treats negative values as unsigned, so each
		// half has 1 to 16 digits: 0x1F and 0xABC give "1FABC", and the serial is 2 to 32 hex
		// characters.
		String temp1 = Long.toHexString(mathRandom) ;
		String temp2 = Long.toHexString(mathRandom2) ;
		String serial = temp1+temp2;
		return serial.toUpperCase();
	}

	private void addSerialNumber(Element attrCertInfoNode,String serial, Document doc) {
		// Only the first serialNumber descendant is filled; if there is none, item(0) is null and
		// appendChild throws NullPointerException.
		Element element = (Element) attrCertInfoNode.getElementsByTagName("serialNumber").item(0);
		// setData on the next line replaces this placeholder text, so only the generated serial
		// reaches the document.
		Text serialText = doc.createTextNode("serialNumberText");
		serialText.setData(serial);
		element.appendChild(serialText);
	}

	private Document translate(Document request) throws PKIException {
		Transformer transformer = null  ; 
		Source source = new DOMSource(request);
		// The template path is relative, so it is resolved against the process working directory.
		Source xslSource = new StreamSource(new File("Template/TransRequest.xsl"));
		Result result = new DOMResult();
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
			transformer = tf.newTransformer(xslSource);
		} catch (TransformerConfigurationException e) {
			throw new PKIException("读取转换文件xsl时出现错误", e);
		}
		transformer.setOutputProperty(OutputKeys.ENCODING,"gb2312");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		try {
			transformer.transform(source, result);
		} catch (TransformerException e) {
			throw new PKIException("转换XML文档时出现错误", e);
		}
		// A DOMResult created without a node receives a new Document from the transformer, which
		// is returned as the transformed request.
		return (Document) ((DOMResult)result).getNode();
	}
	
	/**
	 * Builds a GeneralNames with one entry: an explicit [0] tag around SEQUENCE { OID
	 * 1.2.156.1995.1999.2, explicit [0] UTF8String roleAuthority }.
	 */
	private GeneralNames createAuthority(String roleAuthority){
		DERUTF8String _ro = new DERUTF8String(roleAuthority);
		DERObjectIdentifier _oid = new DERObjectIdentifier("1.2.156.1995.1999.2");
		DERTaggedObject _d1 = new DERTaggedObject(true,0,_ro);
		DEREncodableVector _dv = new DEREncodableVector();
		_dv.add(_oid); 
		_dv.add(_d1);
		DERSequence _d2 = new DERSequence(_dv);
		DERTaggedObject _d4 = new DERTaggedObject(true,0,_d2);
		DEREncodableVector _dv1 = new DEREncodableVector();
		_dv1.add(_d4); 
		GeneralNames _gn = GeneralNames.getInstance(new DERSequence(_dv1));
		return _gn ; 
	}
	
	/**
	 * Uses the same OID plus tagged UTF8String layout as createAuthority, but the inner tag comes
	 * from the two-argument DERTaggedObject constructor, and the result is a single GeneralName
	 * rather than a GeneralNames sequence.
	 */
	private GeneralName createRoleName(String roleName) {
		DERUTF8String _rn = new DERUTF8String(roleName) ; 
		DERObjectIdentifier _on = new DERObjectIdentifier("1.2.156.1995.1999.2");
		DERTaggedObject _d1 = new DERTaggedObject(0,_rn);
		DEREncodableVector _dv = new DEREncodableVector();
		_dv.add(_on); 
		_dv.add(_d1);
		DERSequence _d2 = new DERSequence(_dv);
		DERTaggedObject _d4 = new DERTaggedObject(true,0,_d2);
		return GeneralName.getInstance(_d4) ; 
	}
}
