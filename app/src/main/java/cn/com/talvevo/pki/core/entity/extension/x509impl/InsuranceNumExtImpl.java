/*
 * Carries one insurance-number string as an extension; every constructor sets the OID through the
 * no-argument constructor. derEncode turns the string into a JITInsuranceNumber and returns the
 * octets of a DEROctetString built from its DER object. decodeExten and encodeExten copy the same
 * string to and from the insuranceNum attribute of an XML element, after the base class handles
 * its own part.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITInsuranceNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InsuranceNumExtImpl extends AbstractExten {
	/**
	 * XML文件中保险号码扩展项对象在extension元素的属性名
	 */
	private static final String XMLTAG_INSURANCE_NUM = "insuranceNum";

	/**
	 * Null until a constructor or setter supplies it; derEncode throws while it is null.
	 */
	private String insuranceNum = null;

	/**
	 * 普通方法，建立InsuranceNumExtImpl对象时，需要设置信息，如果使用派生方法,必须检查设置了信息项的值
	 */
	public InsuranceNumExtImpl() {
		super.setOID(X509Extensions.JIT_InsuranceNumber.getId());
	}

	/**
	 * 派生方法，由DERPrintableString对象生成InsuranceNumExt对象，若传入对象为空，则对象无意义，应重新设置
	 * 
	 * @param derInsuranceNum
	 *            DERPrintableString对象
	 */
	public InsuranceNumExtImpl(DERPrintableString derInsuranceNum) {
		this();
		// The argument must be non-null, because its text is read at once.
		this.insuranceNum = derInsuranceNum.getString();
	}
	
	/**
	 * 派生方法，通过各信息项对象（字符串）生成InsuranceNumExt对象，若传入对象为空，
	 * 则对象无意义，应重新设置
	 * 
	 * @param insuranceNum
	 *            信息项字符串
	 */
	public InsuranceNumExtImpl(String insuranceNum) {
		this();
		this.insuranceNum = insuranceNum;
	}
	

	/**
	 * 设置保险号码
	 * 
	 * @param insuranceNum
	 *            保险号码
	 */
	public void setInsuranceNum(String insuranceNum) {
		this.insuranceNum = insuranceNum;
	}

	/**
	 * 获得保险号码，如果对象未被设置，则返回null
	 * 
	 * @return String 保险号码
	 */
	public String getInsuranceNum() {
		return this.insuranceNum;
	}

	/**
	 * 通过各信息项创建相应的JITInsuranceNumber对象，然后对其进行DER编码
	 * 
	 * @return byte[] DER编码之后的字节数组
	 */
	public byte[] derEncode() {
		// DerCodeException is unchecked, since derEncode declares no throws clause.
		if (this.insuranceNum == null)
			throw new DerCodeException("Insurance number has not been set, der encode method failed.");
		JITInsuranceNumber insuranceNumber = new JITInsuranceNumber(insuranceNum);
		DEROctetString octetValue = new DEROctetString(insuranceNumber.getDERObject());
		return octetValue.getOctets();
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.talvevo.pki.core.entity.extension.AbstractExten#decodeExten(org.w3c.dom.Element)
	 */
	@Override
	public void decodeExten(Element entry) {
		super.decodeExten(entry);
		// Under DOM, getAttribute gives an empty string rather than null for an absent attribute,
		// so the number is never null after decoding.
		insuranceNum = entry.getAttribute(XMLTAG_INSURANCE_NUM);
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.talvevo.pki.core.entity.extension.AbstractExten#encodeExten(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void encodeExten(Document doc, Element entry) {
		super.encodeExten(doc, entry);
		// The same attribute name is read back by decodeExten, so encode then decode keeps the
		// number.
		entry.setAttribute(XMLTAG_INSURANCE_NUM, insuranceNum);
	}
}
