/*
 * Builds or reads one AttributeTypeAndValue, which is a type OID plus a string value held in a
 * chosen DER string form. The value is set from a numeric type code, decoded from an existing
 * sequence, or read back as text. getObject puts the two parts together into a DER SEQUENCE.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBMPString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERString;
import cn.com.talvevo.ida.util.pki.asn1.DERT61String;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.DERUniversalString;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OID, value 字符串 }，用于分发点的 nameRelativeToCRLIssuer。
 * 值的类型取 DistributionPointsExt 的 NAMERELATIVETOCRLISSUER_* 常量（300 TeletexString, 301
 * PrintableString, 302 UniversalString, 303 UTF8String, 304 BMPString）。
 */
public class AttributeTypeAndValueExt {
	private String attributeType = null;
	private DEREncodable attributeValue = null;

	public AttributeTypeAndValueExt() {
	}

	/**
	 * Expects the OID at index 0 and keeps the element at index 1 exactly as decoded, without
	 * turning it into a particular string type.
	 */
	public AttributeTypeAndValueExt(ASN1Sequence sequence) {
		attributeType = DERObjectIdentifier.getInstance(sequence.getObjectAt(0)).getId();
		attributeValue = sequence.getObjectAt(1);
	}

	public void setAttributeType(String oid) {
		this.attributeType = oid;
	}

	public String getAttributeType() {
		return attributeType;
	}

	/**
	 * Any code outside 300 to 304 throws PKIException 8181 and leaves the previous value in place.
	 */
	public void setAttributeValue(int type, String value) throws PKIException {
		switch (type) {
		case 300:
			attributeValue = new DERT61String(value);
			break;
		case 301:
			attributeValue = new DERPrintableString(value);
			break;
		case 302:
			// UniversalString takes four bytes per character, so the text is converted to UCS-4
			// first.
			attributeValue = new DERUniversalString(toUcs4(value));
			break;
		case 303:
			attributeValue = new DERUTF8String(value);
			break;
		case 304:
			attributeValue = new DERBMPString(value);
			break;
		default:
			throw new PKIException("8181", "属性值类型不支持");
		}
	}

	/**
	 * Writes each Unicode code point as four big-endian bytes and steps over a surrogate pair as
	 * one character; for example "A" becomes 00 00 00 41 and U+1F600 becomes 00 01 F6 00.
	 */
	private static byte[] toUcs4(String value) {
		byte[] bytes = new byte[value.codePointCount(0, value.length()) * 4];
		for (int i = 0, j = 0; i < value.length(); j += 4) {
			int cp = value.codePointAt(i);
			bytes[j] = (byte) (cp >>> 24);
			bytes[j + 1] = (byte) (cp >>> 16);
			bytes[j + 2] = (byte) (cp >>> 8);
			bytes[j + 3] = (byte) cp;
			i += Character.charCount(cp);
		}
		return bytes;
	}

	/**
	 * Works only when the held value is a DERString; a null value or a value of another kind makes
	 * this throw.
	 */
	public String getAttributeValue() {
		return ((DERString) attributeValue).getString();
	}

	public DEREncodable getObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERObjectIdentifier(attributeType));
		v.add(attributeValue);
		return new DERSequence(v);
	}
}
