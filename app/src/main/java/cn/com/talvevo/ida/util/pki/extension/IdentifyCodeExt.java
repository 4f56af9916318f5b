/*
 * Carries up to three identity numbers (resident card, military officer card and passport) in a
 * custom identity-code extension. Encoding and decoding use separate state: encode reads the three
 * String fields set by the constructor or setters, while the getters read only jitIdentifyCode,
 * which is filled from an ASN1Set. Values given to the setters are therefore never returned by the
 * getters.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITIdentifyCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class IdentifyCodeExt extends AbstractStandardExtension {
	private String residenterCardNumber = null;
	private String militaryOfficerCardNumber = null;
	private String passportNumber = null;

	/**
	 * Set only by the ASN1Set constructor; null for objects built for encoding.
	 */
	private JITIdentifyCode jitIdentifyCode = null;

	/**
	 * 构造函数每个扩展成员变量都给出初始化值
	 */
	public IdentifyCodeExt() {
		OID = X509Extensions.JIT_IdentifyCode.getId();
		critical = false;
	}

	/**
	 * This constructor does not assign OID or critical.
	 */
	public IdentifyCodeExt(ASN1Set obj) {
		jitIdentifyCode = new JITIdentifyCode(obj);
	}

	public IdentifyCodeExt(String residenterCardNumber, String militaryOfficerCardNumber, String passportNumber) {
		OID = X509Extensions.JIT_IdentifyCode.getId();
		critical = false;
		this.residenterCardNumber = residenterCardNumber;
		this.militaryOfficerCardNumber = militaryOfficerCardNumber;
		this.passportNumber = passportNumber;
	}

	/**
	 * Returns null when the object was not decoded from a set or the set lacks this entry. The
	 * other two getters follow the same rule.
	 */
	public String getResidenterCardNumber() {
		if (jitIdentifyCode == null)
			return null;
		if (jitIdentifyCode.getResidenterCardNumber() == null) {
			return null;
		}
		return jitIdentifyCode.getResidenterCardNumber().getString();
	}

	public String getMilitaryOfficerCardNumber() {
		if (jitIdentifyCode == null)
			return null;
		if (jitIdentifyCode.getMilitaryOfficerCardNumber() == null) {
			return null;
		}
		return jitIdentifyCode.getMilitaryOfficerCardNumber().getString();
	}

	public String getPassportNumber() {
		if (jitIdentifyCode == null)
			return null;
		if (jitIdentifyCode.getPassportNumber() == null) {
			return null;
		}
		return jitIdentifyCode.getPassportNumber().getString();
	}

	public void setResidenterCardNumber(String value) {
		residenterCardNumber = value;
	}

	public void setMilitaryOfficerCardNumber(String value) {
		militaryOfficerCardNumber = value;
	}

	public void setPassportNumber(String value) {
		passportNumber = value;
	}

	public byte[] encode() throws PKIException {
		// Encoding is refused only when all three numbers are null. An empty string counts as
		// present.
		if (residenterCardNumber == null && militaryOfficerCardNumber == null && passportNumber == null) {
			throw new PKIException("8183", "扩展域的数据项为空");
		}

		// 进行扩展对象的 ASN1 编码操作
		JITIdentifyCode identifyCode = new JITIdentifyCode(new DERPrintableString(residenterCardNumber),
				new DERUTF8String(militaryOfficerCardNumber), new DERPrintableString(passportNumber));
		// The resident and passport numbers are encoded as PrintableString and the officer number
		// as UTF8String. getOctets then yields the DER bytes of the JITIdentifyCode structure.
		DEROctetString octetValue = new DEROctetString(identifyCode.getDERObject());

		return octetValue.getOctets();
	}

	public boolean getCritical() {
		return critical;
	}

	public String getOID() {
		return OID;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}
}
