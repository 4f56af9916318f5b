/*
 * Carries one string code for a custom X.509 extension under the X509Extensions.JIT_CasteCode OID.
 * derEncode turns the code into DER bytes through JITCasteCode. decodeExten and encodeExten save
 * and load the code as a single XML attribute. Both XML methods let the superclass handle its own
 * part of the element first, then read or write the castecode attribute.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITCasteCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 阶层码扩展
 * 
 */
public class CasteCodeExtImpl extends AbstractExten {
	public static final String XMLTAG_CASTECODE = "castecode";

	private String casteCode = null;

	public CasteCodeExtImpl() {
		super.setOID(X509Extensions.JIT_CasteCode.getId());
	}

	public CasteCodeExtImpl(String value) {
		this();
		casteCode = value;
	}

	public void SetCasteCode(String value) {
		casteCode = value;
	}

	public String GetCasteCode() {
		return casteCode;
	}

	/**
	 * 获取阶层码扩展的DER编码值
	 * 
	 * @return byte[] DER编码值
	 */
	public byte[] derEncode() {
		if (casteCode == null)
			throw new DerCodeException("The casteCode is null!");

		DEROctetString octStr = new DEROctetString(
			new JITCasteCode(casteCode).getDERObject());
		return octStr.getOctets();
	}

	@Override
	public void decodeExten(Element entry) {
		super.decodeExten(entry);
		// Under DOM rules a missing attribute reads back as an empty string, not null, so after
		// decoding derEncode encodes "" instead of throwing.
		casteCode = entry.getAttribute(XMLTAG_CASTECODE);
	}

	@Override
	public void encodeExten(Document doc, Element entry) {
		super.encodeExten(doc, entry);
		// A null code writes no attribute, so a null value that goes out and is read back through
		// decodeExten becomes "".
		if (casteCode != null)
			entry.setAttribute(XMLTAG_CASTECODE, casteCode);
	}
}
