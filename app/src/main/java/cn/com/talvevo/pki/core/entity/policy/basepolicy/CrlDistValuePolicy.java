/*
 * Stores a useCDPCrl flag and three strings (a DN path, a URI and an LDAP URI), and converts them
 * to and from attributes of a DOM element. The three strings start as null and are filled only by
 * decodePolicy or the setters. encodePolicy writes all four attributes after the base class
 * encodes its part.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CrlDistValuePolicy extends AbstractPolicy {

	private static final String XMLTAG_IS_USE_CDPCRL = "useCDPCrl";

	private static final String XMLTAG_IS_CDPDNPATH = "cdpDNPath";

	private static final String XMLTAG_IS_CDPURI = "cdpUri";

	private static final String XMLTAG_IS_CDPLDAPURI = "cdpLdapUri";

	public static final String POLICY_CRL_DIST_VALUE = "CrlDistValuePolicy";

	private boolean useCDPCrl = false;

	private String cdpDNPath = null;

	private String cdpUri = null;

	private String cdpLdapUri = null;

	public CrlDistValuePolicy() {
		super.setName(POLICY_CRL_DIST_VALUE);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Boolean.valueOf is true only for "true" in any letter case, so an absent or misspelled
		// attribute reads as false.
		this.useCDPCrl = Boolean.valueOf(
				entry.getAttribute(XMLTAG_IS_USE_CDPCRL)).booleanValue();
		// getAttribute returns an empty string rather than null for an absent attribute. After
		// decoding, these fields are therefore never null, even if the element lacks them.
		this.cdpDNPath = entry.getAttribute(XMLTAG_IS_CDPDNPATH);
		this.cdpUri = entry.getAttribute(XMLTAG_IS_CDPURI);
		this.cdpLdapUri = entry.getAttribute(XMLTAG_IS_CDPLDAPURI);
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_IS_USE_CDPCRL, Boolean
				.toString(this.useCDPCrl));
		entry.setAttribute(XMLTAG_IS_CDPDNPATH, (this.cdpDNPath));
		entry.setAttribute(XMLTAG_IS_CDPURI, (this.cdpUri));
		entry.setAttribute(XMLTAG_IS_CDPLDAPURI, (this.cdpLdapUri));
	}

	public boolean isUseCDPCrl() {
		return useCDPCrl;
	}

	public void setUseCDPCrl(boolean useCDPCrl) {
		this.useCDPCrl = useCDPCrl;
	}

	public String getCdpDNPath() {
		return cdpDNPath;
	}

	public void setCdpDNPath(String cdpDNPath) {
		this.cdpDNPath = cdpDNPath;
	}

	public String getCdpUri() {
		return cdpUri;
	}

	public void setCdpUri(String cdpUri) {
		this.cdpUri = cdpUri;
	}

	public String getCdpLdapUri() {
		return cdpLdapUri;
	}

	public void setCdpLdapUri(String cdpLdapUri) {
		this.cdpLdapUri = cdpLdapUri;
	}

}
