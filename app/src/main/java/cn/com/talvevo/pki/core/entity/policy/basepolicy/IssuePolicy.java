/*
 * Keeps two independent flags, file issue and LDAP issue, as a named policy, and maps each to a
 * boolean attribute of a DOM element. Both start false. decodePolicy and encodePolicy use the same
 * two attribute names, so a written element reads back unchanged.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IssuePolicy extends AbstractPolicy {

	private static final String XMLTAG_IS_FILE_ISSUE = "isFileIssue";

	private static final String XMLTAG_IS_LDAP_ISSUE = "isLdapIssue";

	public static final String POLICY_ISSUE = "IssuePolicy";

	private boolean isFileIssue;

	private boolean isLdapIssue;

	public IssuePolicy() {
		this.isFileIssue = false;
		this.isLdapIssue = false;
		super.setName(POLICY_ISSUE);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Each flag is set only when its attribute reads "true" in any letter case; anything else,
		// including an absent attribute, gives false.
		this.isFileIssue = Boolean.valueOf(
				entry.getAttribute(XMLTAG_IS_FILE_ISSUE)).booleanValue();
		this.isLdapIssue = Boolean.valueOf(
				entry.getAttribute(XMLTAG_IS_LDAP_ISSUE)).booleanValue();
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_IS_FILE_ISSUE, Boolean
				.toString(this.isFileIssue));
		entry.setAttribute(XMLTAG_IS_LDAP_ISSUE, Boolean
				.toString(this.isLdapIssue));
	}

	public boolean isFileIssue() {
		return isFileIssue;
	}

	public void setFileIssue(boolean isFileIssue) {
		this.isFileIssue = isFileIssue;
	}

	public boolean isLdapIssue() {
		return isLdapIssue;
	}

	public void setLdapIssue(boolean isLdapIssue) {
		this.isLdapIssue = isLdapIssue;
	}
}
