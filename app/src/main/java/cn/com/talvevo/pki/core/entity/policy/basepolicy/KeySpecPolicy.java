/*
 * Stores a single integer key spec, defaulting to KSTYPE_EXCHANGE, and converts it to and from a
 * decimal attribute of a DOM element.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KeySpecPolicy extends AbstractPolicy {

	private static final String XMLTAG_KEY_SPEC = "keySpec";

	public static final int KSTYPE_SIGNATURE = 2;

	public static final int KSTYPE_EXCHANGE = 1;

	public static final String POLICY_KEY_SPEC = "KeySpecPolicy";

	private int keySpec = KSTYPE_EXCHANGE;

	public KeySpecPolicy() {
		super.setName(POLICY_KEY_SPEC);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Any integer is accepted, not only the two KSTYPE_ constants. An absent or non-numeric
		// attribute throws NumberFormatException.
		this.keySpec = Integer.valueOf(entry.getAttribute(XMLTAG_KEY_SPEC))
				.intValue();
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_KEY_SPEC, Integer.toString(this.keySpec));
	}

	public int getKeySpec() {
		return this.keySpec;
	}

	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}
}
