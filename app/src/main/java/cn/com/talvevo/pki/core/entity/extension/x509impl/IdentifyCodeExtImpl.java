/*
 * Carries up to three identity numbers (resident card, passport and military officer card) as one
 * JITIdentifyCode extension. Values come from the string constructor, the setters, an ASN1Set
 * parsed through JITIdentifyCode, or three attributes of an XML element. derEncode and encodeExten
 * write them back out, and derEncode runs as long as at least one of the three is non-null.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITIdentifyCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IdentifyCodeExtImpl extends AbstractExten {
	/**
	 * XML文件中身份证代码扩展项对象在extension元素的属性名及属性值
	 */
	private static final String XMLTAG_ID_CARD_NUM = "icCardNum";
	private static final String XMLTAG_PASSPORT_NUM = "passportNum";
	private static final String XMLTAG_MILI_OFFICER_CARD_NUM = "miliOfficerCardNum";

	/**
	 * Each of the three may be null by itself; derEncode only needs at least one of them set.
	 */
	private String idCardNum = null;
	private String passportNum = null;
	private String miliOfficerCardNum = null;

	/**
	 * 普通方法，建立IdentifyCodeExt对象时，需要设置信息，如果使用派生方法,必须检查设置了信息项的值
	 */
	public IdentifyCodeExtImpl() {
		super.setOID(X509Extensions.JIT_IdentifyCode.getId());
	}

	/**
	 * 派生方法，通过身份证号码创建IdentifyCodeExt对象
	 * 
	 * @param residenterCardNumber
	 *            居民身份证号码信息对象（String）
	 * @param passportNumber
	 *            护照号码信息对象（String）
	 * @param militaryOfficerCardNumber
	 *            军官证号码信息对象（String）
	 */
	public IdentifyCodeExtImpl(String residenterCardNumber, String passportNumber, String militaryOfficerCardNumber) {
		// The arguments come in the order resident card, passport, military officer card. This
		// differs from the argument order JITIdentifyCode takes in derEncode.
		this();
		this.idCardNum = residenterCardNumber;
		this.passportNum = passportNumber;
		this.miliOfficerCardNum = militaryOfficerCardNumber;
	}

	/**
	 * 派生方法，由ASN1Set对象创建IdentifyCodeExt对象，若传入对象为空，则对象无意义，应重新设置
	 * 
	 * @param derIdentifyCode
	 *            JITIdentifyCode编码后生成的ASN1Set对象
	 */
	public IdentifyCodeExtImpl(ASN1Set derIdentifyCode) {
		this();
		// Each getter's result is dereferenced, so the parsed set must yield all three members.
		JITIdentifyCode jitIdentifyCode = new JITIdentifyCode(derIdentifyCode);
		this.idCardNum = jitIdentifyCode.getResidenterCardNumber().getString();
		this.passportNum = jitIdentifyCode.getPassportNumber().getString();
		this.miliOfficerCardNum = jitIdentifyCode.getMilitaryOfficerCardNumber().getString();
	}

	/**
	 * 获得居民身份证号
	 * 
	 * @return 居民身份证号
	 */
	public String getIdCardNum() {
		return idCardNum;
	}

	/**
	 * 设置居民身份证号
	 * 
	 * @param idCardNum
	 */
	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	/**
	 * 获得护照号
	 * 
	 * @return 护照号
	 */
	public String getPassportNum() {
		return passportNum;
	}

	/**
	 * 设置护照号
	 * 
	 * @param passportNum
	 */
	public void setPassportNum(String passportNum) {
		this.passportNum = passportNum;
	}

	/**
	 * 获得军官证号
	 * 
	 * @return 军官证号
	 */
	public String getMiliOfficerCardNum() {
		return miliOfficerCardNum;
	}

	/**
	 * 设置军官证号
	 * 
	 * @param miliOfficerCardNum
	 */
	public void setMiliOfficerCardNum(String miliOfficerCardNum) {
		this.miliOfficerCardNum = miliOfficerCardNum;
	}

	/**
	 * 通过各信息项创建的对象进行DER编码
	 * 
	 * @return 对JITIdentifyCode属性编码后的字节数组
	 */

	public byte[] derEncode() {
		// Throws only when all three are null. The exception is unchecked, since derEncode
		// declares none.
		if (this.idCardNum == null && this.passportNum == null && this.miliOfficerCardNum == null)
			throw new DerCodeException("None of the Identify Code has been set, der encode method failed.");
		// JITIdentifyCode takes resident card, military officer card, then passport. The officer
		// number is wrapped as a UTF8String and the other two as PrintableStrings.
		JITIdentifyCode identifyCode = new JITIdentifyCode(new DERPrintableString(this.idCardNum),
				new DERUTF8String(this.miliOfficerCardNum), new DERPrintableString(this.passportNum));
		DEROctetString octetValue = new DEROctetString(identifyCode);
		return octetValue.getOctets();
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.talvevo.pki.core.entity.extension.AbstractExten#decodeExten(org.w3c.dom.Element)
	 */
	@Override
	public void decodeExten(Element entry) {
		super.decodeExten(entry);
		// Under DOM, a missing attribute reads as an empty string, so decoded fields are never
		// null and the all-null check in derEncode cannot fire after decoding.
		idCardNum = entry.getAttribute(XMLTAG_ID_CARD_NUM);
		passportNum = entry.getAttribute(XMLTAG_PASSPORT_NUM);
		miliOfficerCardNum = entry.getAttribute(XMLTAG_MILI_OFFICER_CARD_NUM);
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.talvevo.pki.core.entity.extension.AbstractExten#encodeExten(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void encodeExten(Document doc, Element entry) {
		super.encodeExten(doc, entry);
		// The attribute names match those decodeExten reads, so encoding then decoding keeps all
		// three values.
		entry.setAttribute(XMLTAG_ID_CARD_NUM, idCardNum);
		entry.setAttribute(XMLTAG_PASSPORT_NUM, passportNum);
		entry.setAttribute(XMLTAG_MILI_OFFICER_CARD_NUM, miliOfficerCardNum);
	}
}
