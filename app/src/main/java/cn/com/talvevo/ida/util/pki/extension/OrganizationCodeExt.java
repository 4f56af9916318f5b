/*
 * Carries an organization code string and encodes it as a JITOrganizationCode value wrapped in DER
 * octets. The code can be given at construction or set later. encode throws PKIException 8183
 * while the code is still null.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITOrganizationCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class OrganizationCodeExt extends AbstractStandardExtension {

	private String organizationcode = null;

	public OrganizationCodeExt() {
		this.OID = X509Extensions.JIT_OrganizationCode.getId();
		this.critical = false;
	}

	/**
	 * Reads the code from a parsed printable string. Unlike the other two constructors, it does
	 * not set OID or critical.
	 */
	public OrganizationCodeExt(DERPrintableString org) {
		this.organizationcode = org.getString();
	}

	public OrganizationCodeExt(String organizationcode) {
		this.OID = X509Extensions.JIT_OrganizationCode.getId();
		this.critical = false;
		this.organizationcode = organizationcode;
	}

	public void SetOrganizationCode(String organizationcode) {
		this.organizationcode = organizationcode;
	}

	public String GetOrganizationCode () {
		return organizationcode;
	}

	public byte[] encode() throws PKIException {
		if (organizationcode == null)
			throw new PKIException("8183", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");

		JITOrganizationCode code = new JITOrganizationCode(organizationcode);
		return new DEROctetString(code.getDERObject()).getOctets();
	}
	public boolean getCritical() {
		return critical;
	}
	public String getOID() {
		return OID;
	}
	public void setCritical(boolean c) {
		critical = c;
	}
}
