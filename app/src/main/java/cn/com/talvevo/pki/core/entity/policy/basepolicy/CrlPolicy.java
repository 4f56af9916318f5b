/*
 * Wraps a useCrl flag and a crl string as a named policy. Both are decoded from attributes of a
 * DOM element and encoded back under the same names after the base class handles its share.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CrlPolicy extends AbstractPolicy {

	private static final String XMLTAG_IS_USE_CRL = "useCrl";

	private static final String XMLTAG_IS_CRL = "crl";

	public static final String POLICY_CRL = "CrlPolicy";

	private boolean useCrl;

	private String crl;

	public CrlPolicy() {
		useCrl = false;
		super.setName(POLICY_CRL);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Anything other than "true" in any letter case, including an absent attribute, decodes as
		// false.
		useCrl = Boolean.valueOf(entry.getAttribute(XMLTAG_IS_USE_CRL))
				.booleanValue();
		crl = entry.getAttribute(XMLTAG_IS_CRL);
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_IS_USE_CRL, Boolean.toString(useCrl));
		entry.setAttribute(XMLTAG_IS_CRL, crl);
	}

	public void setCrl(String crl) {
		this.crl = crl;
	}

	public boolean getUseCrl() {
		return useCrl;
	}

	public void setUseCrl(boolean useCrl) {
		this.useCrl = useCrl;
	}

	public String getCrl() {
		return crl;
	}
}
