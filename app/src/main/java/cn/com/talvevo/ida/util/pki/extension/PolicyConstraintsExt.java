/*
 * Holds the two policy constraint values and encodes them into a PolicyConstraints structure, or
 * reads them from a parsed sequence. A value of -1 marks a field as absent. encode passes null for
 * any negative value, so that field is left out of the output.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class PolicyConstraintsExt extends AbstractStandardExtension {

	private int requireExplicitPolicy = -1;

	private int inhibitPolicyMapping = -1;
	public PolicyConstraintsExt(int requireExplicitPolicy,int inhibitPolicyMapping) {
		OID = X509Extensions.PolicyConstraints.getId();
		critical = false;

		this.requireExplicitPolicy = requireExplicitPolicy;
		this.inhibitPolicyMapping = inhibitPolicyMapping;
	}

	/**
	 * Each element must be a tagged object: tag 0 is requireExplicitPolicy and tag 1 is
	 * inhibitPolicyMapping, both read as implicitly tagged integers. Any other tag throws
	 * IllegalArgumentException. A field that is not present keeps its initial -1, and OID and
	 * critical are not set here.
	 */
	public PolicyConstraintsExt(ASN1Sequence seqPolicyConstraints) {

		for (int i=0;i<seqPolicyConstraints.size();i++) {
			ASN1TaggedObject obj = (ASN1TaggedObject)seqPolicyConstraints.getObjectAt(i);
			switch (obj.getTagNo()) {
				case 0 :
					requireExplicitPolicy = DERInteger.getInstance(obj,false).getValue().intValue();
					break;
				case 1 :
					inhibitPolicyMapping = DERInteger.getInstance(obj,false).getValue().intValue();
					break;
				default:
					throw new IllegalArgumentException("illegal tag");
			}
		}
	}

	public int getRequireExplicitPolicy() {
		return requireExplicitPolicy;
	}

	public int getInhibitPolicyMapping() {
		return inhibitPolicyMapping;
	}
	public String getOID() {
		return OID;
	}

	public void setCritical(boolean c) {
		this.critical = c;
	}

	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * Example: the values (0, -1) yield a structure with requireExplicitPolicy set to 0 and no
	 * inhibitPolicyMapping.
	 */
	public byte[] encode() throws PKIException {
		DERInteger requireExplicitPolicy=null;
		if (this.requireExplicitPolicy>=0) {
			requireExplicitPolicy = new DERInteger(this.requireExplicitPolicy);
		}

		DERInteger inhibitPolicyMapping=null;
		if (this.inhibitPolicyMapping>=0) {
			inhibitPolicyMapping = new DERInteger(this.inhibitPolicyMapping);
		}

		PolicyConstraints pc = new PolicyConstraints(requireExplicitPolicy,inhibitPolicyMapping);

		return new DEROctetString(pc.getDERObject()).getOctets();
	}

}
