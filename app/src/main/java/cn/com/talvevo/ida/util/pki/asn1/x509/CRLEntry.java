/*
 * Wraps one parsed CRL entry sequence so it can be handled as its own ASN1Encodable. It checks
 * only the size and returns the same sequence when encoded.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * CRL 条目（asn1.x509.TBSCertList.CRLEntry 的结构，那里是内部类，不能单独构造）
 */
public class CRLEntry extends ASN1Encodable {
	private ASN1Sequence seq;

	public CRLEntry(ASN1Sequence seq) {
		// Two or three elements are accepted; the contents of each element are not checked.
		if (seq.size() < 2 || seq.size() > 3) {
			throw new IllegalArgumentException("Bad sequence size: " + seq.size());
		}
		this.seq = seq;
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
