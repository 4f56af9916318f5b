/*
 * Carries one registration-number string as an extension; every constructor sets the OID through
 * the no-argument constructor. derEncode turns the string into a JITICRegistrationNumber and
 * returns the octets of a DEROctetString built from its DER object. decodeExten and encodeExten
 * copy the same string to and from the icRegNum attribute of an XML element, after the base class
 * handles its part.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITICRegistrationNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ICRegNumberExtImpl extends AbstractExten {
	/**
	 * XML文件中工商注册号扩展项对象在extension元素的属性名
	 */
	private static final String XMLTAG_IC_REG_NUM = "icRegNum";

	/**
	 * Null until a constructor or setter supplies it; derEncode refuses to run while it is null.
	 */
	private String icRegNum = null;

	/**
	 * 普通方法，建立ICRegNumberExtImpl对象时，需要设置信息，如果使用派生方法,必须检查设置了信息项的值
	 */
	public ICRegNumberExtImpl() {
		super.setOID(X509Extensions.JIT_ICRegistrationNumber.getId());
	}

	/**
	 * 派生方法，由DERPrintableString对象生成ICRegNumberExt对象，若传入对象为空，则对象无意义，应重新设置
	 * 
	 * @param derICRegNum
	 *            DERPrintableString对象
	 */
	public ICRegNumberExtImpl(DERPrintableString derICRegNum) {
		this();
		// The argument must be non-null, because its text is read at once.
		this.icRegNum = derICRegNum.getString();
	}

	/**
	 * 派生方法，通过工商注册号字符串生成ICRegNumberExt对象，若传入对象为空，
	 * 则对象无意义，应重新设置
	 * 
	 * @param icRegNum
	 *            信息项字符串
	 */
	public ICRegNumberExtImpl(String icRegNum) {
		this();
		this.icRegNum = icRegNum;
	}

	/**
	 * 获得工商注册号信息 注册号码：可打印字符串
	 * 
	 * @return String
	 */
	public String getIcRegNum() {
		return this.icRegNum;
	}

	/**
	 * 设置工商注册号信息 注册号码：可打印字符串
	 * 
	 * @param icRegNum
	 */
	public void setIcRegNum(String icRegNum) {
		this.icRegNum = icRegNum;
	}

	/**
	 * 获得DER编码字节数组
	 * 
	 * @return bytes
	 */
	public byte[] derEncode() {
		// DerCodeException must be unchecked, since derEncode declares no throws clause, so
		// callers get no compile-time reminder of it.
		if (this.icRegNum == null)
			throw new DerCodeException("ICRegistration Number has not been set, der encode method failed.");
		JITICRegistrationNumber icRegNum = new JITICRegistrationNumber(this.icRegNum);
		DEROctetString octetValue = new DEROctetString(icRegNum.getDERObject());
		return octetValue.getOctets();
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.talvevo.pki.core.entity.extension.AbstractExten#decodeExten(org.w3c.dom.Element)
	 */
	@Override
	public void decodeExten(Element entry) {
		super.decodeExten(entry);
		// Under DOM, getAttribute returns an empty string rather than null when the attribute is
		// absent, so after decoding the number is never null.
		icRegNum = entry.getAttribute(XMLTAG_IC_REG_NUM);
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.talvevo.pki.core.entity.extension.AbstractExten#encodeExten(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void encodeExten(Document doc, Element entry) {
		super.encodeExten(doc, entry);
		// The number is written under the same attribute name decodeExten reads, so encode
		// followed by decode keeps the value.
		entry.setAttribute(XMLTAG_IC_REG_NUM, icRegNum);
	}
}
