/*
 * Holds a taxation number string for a certificate extension, DER-encodes it through
 * JITTaxationNumeber, and writes or reads it as the taxationNum XML attribute next to the base
 * extension's own XML data.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITTaxationNumeber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TaxationNumExtImpl extends AbstractExten {
	private static final String XMLTAG_TAXATION_NUM = "taxationNum";
	private String taxationNum = null;

	public TaxationNumExtImpl() {
		super.setOID(X509Extensions.JIT_TaxationNumber.getId());
	}

	/**
	 * Delegates to the no-argument constructor so that the extension OID is set first.
	 */
	public TaxationNumExtImpl(DERPrintableString derTaxationNum) {
		this();
		this.taxationNum = derTaxationNum.getString();
	}

	public TaxationNumExtImpl(String taxationNum) {
		this();
		this.taxationNum = taxationNum;
	}

	public void setTaxationNum(String taxationNum) {
		this.taxationNum = taxationNum;
	}

	public String getTaxationNum() {
		return this.taxationNum;
	}

	/**
	 * Returns the DER encoding of the JITTaxationNumeber structure, which is the content carried
	 * inside the extension's OCTET STRING.
	 */
	public byte[] derEncode() {
		if (this.taxationNum == null) {
			throw new DerCodeException(
					"Taxation number has not been set, der encode method failed.");
		} else {
			JITTaxationNumeber taxationNumeber = new JITTaxationNumeber(this.taxationNum);
			return new DEROctetString(taxationNumeber.getDERObject()).getOctets();
		}
	}

	public void decodeExten(Element entry) {
		super.decodeExten(entry);
		// DOM getAttribute gives an empty string when the attribute is absent, so the number then
		// becomes empty rather than null and derEncode does not reject it.
		this.taxationNum = entry.getAttribute(XMLTAG_TAXATION_NUM);
	}

	public void encodeExten(Document doc, Element entry) {
		super.encodeExten(doc, entry);
		entry.setAttribute(XMLTAG_TAXATION_NUM, this.taxationNum);
	}

	
}
