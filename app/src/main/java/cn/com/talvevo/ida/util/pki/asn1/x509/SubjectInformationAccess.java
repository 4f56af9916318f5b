/*
 * Encodes a caller-supplied Vector of AccessDescription objects as a DER SEQUENCE, in vector
 * order.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import java.util.Vector;

/**
 * SubjectInfoAccessSyntax ::= SEQUENCE SIZE (1..MAX) OF AccessDescription
 */
public class SubjectInformationAccess extends ASN1Encodable {

	private Vector vAccessDes = null;

	public SubjectInformationAccess(Vector accessDescriptions) {
		this.vAccessDes = accessDescriptions;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The vector is held by reference and read only here, so later changes to it show up in
		// the encoding. Each element must be an AccessDescription or the cast fails.
		for (int i = 0; i < vAccessDes.size(); i++) {
			v.add((AccessDescription) vAccessDes.get(i));
		}
		return new DERSequence(v);
	}
}
