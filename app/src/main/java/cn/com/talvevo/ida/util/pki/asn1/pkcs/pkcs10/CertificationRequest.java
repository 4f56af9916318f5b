/*
 * A PKCS#10 request that hands back its request info as this package's CertificationRequestInfo
 * type. When the parent holds another type, it converts from that object's DER form.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#10 证书申请，即 asn1.pkcs.CertificationRequest，申请信息为本包的 CertificationRequestInfo
 */
public class CertificationRequest extends cn.com.talvevo.ida.util.pki.asn1.pkcs.CertificationRequest {
	public CertificationRequest(CertificationRequestInfo info, AlgorithmIdentifier algorithm, DERBitString signature) {
		super(info, algorithm, signature);
	}

	public CertificationRequest(ASN1Sequence seq) {
		super(seq);
	}

	public CertificationRequestInfo getCertificationRequestInfo() {
		// A null or already-matching reqInfo is returned as is. Otherwise a new wrapper is built
		// on every call, so repeated calls return different instances.
		if (reqInfo == null || reqInfo instanceof CertificationRequestInfo) {
			return (CertificationRequestInfo) reqInfo;
		}
		return new CertificationRequestInfo((ASN1Sequence) reqInfo.getDERObject());
	}
}
