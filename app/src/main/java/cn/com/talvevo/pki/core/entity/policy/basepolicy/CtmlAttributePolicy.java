/*
 * Records a certificate type and a subjectUnique string, both read from and written to attributes
 * of a DOM element. isDouble reports whether the type equals CTYPE_DOUBLE.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CtmlAttributePolicy extends AbstractPolicy {

	private static final String XMLTAG_CERT_TYPE = "certType";

	public static final String POLICY_CTML_ATTRI = "CtmlAttributePolicy";

	public static final String CTYPE_SINGLE = "SINGLE";

	public static final String CTYPE_DOUBLE = "DOUBLE";

	/**
	 * Stays CTYPE_SINGLE until decodePolicy or setCertType replaces it.
	 */
	private String certType = CTYPE_SINGLE;

	private static final String SUBJECTUNIQUE = "subjectUnique";

	public String subjectUnique = "0";

	public CtmlAttributePolicy() {
		super.setName(POLICY_CTML_ATTRI);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Decoding overwrites both defaults. An absent attribute gives an empty string, which
		// isDouble treats as not double.
		this.subjectUnique = entry.getAttribute(SUBJECTUNIQUE);
		this.certType = entry.getAttribute(XMLTAG_CERT_TYPE);
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(SUBJECTUNIQUE, this.subjectUnique);
		entry.setAttribute(XMLTAG_CERT_TYPE, this.certType);
	}

	/**
	 * The comparison is case-sensitive, so "double" returns false, and a null type also returns
	 * false.
	 */
	public boolean isDouble() {
		return CTYPE_DOUBLE.equals(this.certType);
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getSubjectUnique() {
		return subjectUnique;
	}

	public void setSubjectUnique(String subjectUnique) {
		this.subjectUnique = subjectUnique;
	}

}
