/*
 * Holds a default and a maximum validity as integers, reads and writes them as DOM element
 * attributes, and, through IValidate, checks a proposed validity against the maximum. Both fields
 * are zero until decodePolicy or the setters run, so a validate call made earlier rejects any
 * positive value.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ValidatePolicy extends AbstractPolicy implements IValidate {

	private static final String XMLTAG_DEF_VALIDATE = "defValidate";

	private static final String XMLTAG_MAX_VALIDATE = "maxValidate";

	public static final String POLICY_VALIDATE = "ValidatePolicy";

	private int defValidate;

	private int maxValidate;

	public ValidatePolicy() {
		super.setName(POLICY_VALIDATE);
	}

	/**
	 * Rejects anything that is not an Integer, including null, since instanceof is false for null.
	 */
	public void validate(Object object) {
		if (!(object instanceof Integer)) {
			throw new ValidateFailedException(
					"The argument must be an object of Integer type.");
		}

		Integer target = (Integer) object;
		int targetValidate = target.intValue();

		// Only the upper bound is checked, and equality passes. With maxValidate 24, a target of
		// 24 is accepted and 25 throws; defValidate plays no part.
		if (targetValidate > maxValidate) {
			throw new ValidateFailedException(
					"the cert validate is more than the max validate of this ctml.");
		}
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		defValidate = Integer.valueOf(
				entry.getAttribute(XMLTAG_DEF_VALIDATE)).intValue();
		maxValidate = Integer.valueOf(
				entry.getAttribute(XMLTAG_MAX_VALIDATE)).intValue();
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_DEF_VALIDATE, Integer.toString(defValidate));
		entry.setAttribute(XMLTAG_MAX_VALIDATE, Integer.toString(maxValidate));
	}

	public int getDefValidate() {
		return this.defValidate;
	}

	public void setDefValidate(int defValidate) {
		this.defValidate = defValidate;
	}

	public int getMaxValidate() {
		return this.maxValidate;
	}

	public void setMaxValidate(int maxValidate) {
		this.maxValidate = maxValidate;
	}
}
