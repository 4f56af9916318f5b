/*
 * Holds the two optional skip counts and encodes them as a SEQUENCE with implicit context tags 0
 * and 1, leaving out whichever count is null.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

/**
 * 策略约束（RFC 5280）：
 * PolicyConstraints ::= SEQUENCE { requireExplicitPolicy [0] SkipCerts OPTIONAL,
 * inhibitPolicyMapping [1] SkipCerts OPTIONAL }，SkipCerts ::= INTEGER，为 null 的项不编码
 */
public class PolicyConstraints extends ASN1Encodable {
	private DERInteger requireExplicitPolicy;
	private DERInteger inhibitPolicyMapping;

	public PolicyConstraints(DERInteger requireExplicitPolicy, DERInteger inhibitPolicyMapping) {
		this.requireExplicitPolicy = requireExplicitPolicy;
		this.inhibitPolicyMapping = inhibitPolicyMapping;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (requireExplicitPolicy != null) {
			// With both counts null the result is an empty SEQUENCE. Implicit tagging replaces the
			// INTEGER tag, so a reader must know that tags 0 and 1 carry integers.
			v.add(new DERTaggedObject(false, 0, requireExplicitPolicy));
		}
		if (inhibitPolicyMapping != null) {
			v.add(new DERTaggedObject(false, 1, inhibitPolicyMapping));
		}
		return new DERSequence(v);
	}
}
