/*
 * Carries a replace flag and a transition period as a named policy, and maps them to and from
 * attributes of a DOM element. decodePolicy reads the same attribute names that encodePolicy
 * writes, so an element encoded here decodes back to equal values.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CertUpdatePolicy extends AbstractPolicy {

	public static final String XMLTAG_IS_REPLACE = "isReplace";

	public static final String XMLTAG_TRANS_PERIOD = "transPeriod";

	public static final String POLICY_CERT_UPDATE = "CertUpdatePolicy";

	private boolean isReplace;

	private int transPeriod;

	public CertUpdatePolicy() {
		this.isReplace = false;
		this.transPeriod = 0;
		super.setName(POLICY_CERT_UPDATE);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		this.isReplace = Boolean.valueOf(entry.getAttribute(XMLTAG_IS_REPLACE))
				.booleanValue();
		// Integer.valueOf throws NumberFormatException when the attribute is absent or is not a
		// decimal integer, so the transition period must be present for decoding to succeed.
		this.transPeriod = Integer.valueOf(
				entry.getAttribute(XMLTAG_TRANS_PERIOD)).intValue();
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_IS_REPLACE, Boolean.toString(this.isReplace));
		entry.setAttribute(XMLTAG_TRANS_PERIOD, Integer
				.toString(this.transPeriod));
	}

	public boolean isReplace() {
		return isReplace;
	}

	public void setReplace(boolean isReplace) {
		this.isReplace = isReplace;
	}

	public int getTransPeriod() {
		return transPeriod;
	}

	public void setTransPeriod(int transPeriod) {
		this.transPeriod = transPeriod;
	}
}
