/*
 * Keeps an SM2 application name, seeded by the constructor with a fixed default, and reads or
 * writes it as one attribute of a DOM element.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SM2Policy extends AbstractPolicy {

	private static final String XMLTAG_SM2_APPLICATION_NAME = "sm2ApplicationName";

	public static final String POLICY_SM2 = "SM2Policy";

	private String sm2ApplicationName;

	public SM2Policy() {
		sm2ApplicationName = "JITAPPLICATION_SM2";
		super.setName(POLICY_SM2);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Decoding always replaces the default. If the attribute is missing, the name becomes an
		// empty string, not the constructor's value.
		sm2ApplicationName = entry.getAttribute(XMLTAG_SM2_APPLICATION_NAME);
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_SM2_APPLICATION_NAME, sm2ApplicationName);
	}

	public String getSm2ApplicationName() {
		return sm2ApplicationName;
	}

	public void setSm2ApplicationName(String sm2ApplicationName) {
		this.sm2ApplicationName = sm2ApplicationName;
	}
}
