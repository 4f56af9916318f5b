/*
 * Holds one flag, useOldOID, defaulting to false, and stores it as a "true" or "false" attribute
 * of a DOM element through decodePolicy and encodePolicy.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NationalStandardOIDPolicy extends AbstractPolicy {

	private static final String XMLTAG_IS_USE_OLDOID = "useOldOID";

	public static final String POLICY_NATIONALSTANDARDOID = "NationalStandardOIDPolicy";

	private boolean useOldOID = false;

	public NationalStandardOIDPolicy() {
		super.setName(POLICY_NATIONALSTANDARDOID);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Only "true" in any letter case sets the flag. An absent attribute makes it false rather
		// than keeping the previous value.
		this.useOldOID = Boolean.valueOf(
				entry.getAttribute(XMLTAG_IS_USE_OLDOID)).booleanValue();
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_IS_USE_OLDOID, Boolean
				.toString(this.useOldOID));
	}

	public boolean isUseOldOID() {
		return useOldOID;
	}

	public void setUseOldOID(boolean useOldOID) {
		this.useOldOID = useOldOID;
	}
}
