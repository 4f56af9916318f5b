/*
 * Holds a certificate template name and encodes it as a DER BMPString.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERBMPString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * 证书模板名扩展（X509Extensions.CERTIFICATE_TEMPLATE）的值：模板名，BMPString
 */
public class CertificateTemplate extends ASN1Encodable {
	private String template;

	public CertificateTemplate(String template) {
		this.template = template;
	}

	public DERObject toASN1Object() {
		// A new BMPString is built on each call. A null template is passed on without a check.
		return new DERBMPString(template);
	}
}
