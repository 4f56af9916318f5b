/*
 * Forwards both constructors to the parent request-info class, giving this package its own type,
 * which CertificationRequest.getCertificationRequestInfo returns.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/**
 * PKCS#10 证书申请信息，即 asn1.pkcs.CertificationRequestInfo
 */
public class CertificationRequestInfo extends cn.com.talvevo.ida.util.pki.asn1.pkcs.CertificationRequestInfo {
	public CertificationRequestInfo(X509Name subject, SubjectPublicKeyInfo pkInfo, ASN1Set attributes) {
		super(subject, pkInfo, attributes);
	}

	public CertificationRequestInfo(ASN1Sequence seq) {
		super(seq);
	}
}
