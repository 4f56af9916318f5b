/*
 * Holds a flag and an algorithm string for CA signing, and round-trips them through attributes of
 * a DOM element. decodePolicy reads them and encodePolicy writes them back under the same two
 * attribute names, each after the base class has handled its own part of the element.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CASignAlgPolicy extends AbstractPolicy {

	private static final String XMLTAG_IS_USE_CASIGN = "useCASignAlg";

	private static final String XMLTAG_IS_CASIGN = "caSignAlg";

	public static final String POLICY_CA_SIGN_ALG = "CASignAlgPolicy";

	private boolean useCASignAlg = false;

	private String caSignAlg;

	public CASignAlgPolicy() {
		super.setName(POLICY_CA_SIGN_ALG);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Boolean.valueOf is true only for "true" in any letter case, so an absent or misspelled
		// attribute turns the flag false.
		this.useCASignAlg = Boolean.valueOf(entry
				.getAttribute(XMLTAG_IS_USE_CASIGN)).booleanValue();
		this.caSignAlg = entry.getAttribute(XMLTAG_IS_CASIGN);
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_IS_USE_CASIGN, Boolean
				.toString(this.useCASignAlg));
		entry.setAttribute(XMLTAG_IS_CASIGN, (this.caSignAlg));
	}

	public boolean isUseCASignAlg() {
		return useCASignAlg;
	}

	public void setUseCASignAlg(boolean useCASignAlg) {
		this.useCASignAlg = useCASignAlg;
	}

	public String getCaSignAlg() {
		return caSignAlg;
	}

	public void setCaSignAlg(String caSignAlg) {
		this.caSignAlg = caSignAlg;
	}

}
