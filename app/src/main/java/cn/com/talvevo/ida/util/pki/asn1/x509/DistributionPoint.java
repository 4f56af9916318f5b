/*
 * Holds the three optional parts of a CRL distribution point and converts between them and a
 * tagged DER SEQUENCE. getInstance passes existing objects through and parses sequences. The
 * sequence constructor reads each element by its tag number, and toASN1Object writes the non-null
 * fields back in tag order 0, 1, 2. A null field means the part is absent, so a setter can drop a
 * part by passing null.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

/**
 * CRL 分发点（RFC 3280）：DistributionPoint ::= SEQUENCE { distributionPoint [0]
 * DistributionPointName OPTIONAL, reasons [1] ReasonFlags OPTIONAL, cRLIssuer [2] GeneralNames
 * OPTIONAL }。本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的 jar 中移除），成员与其一致，
 * 另有无参构造和三个 set 方法。
 */
public class DistributionPoint extends ASN1Encodable {
	/**
	 * These fields are package-visible. A null value marks an absent component and is skipped when
	 * encoding.
	 */
	DistributionPointName distributionPoint;
	ReasonFlags reasons;
	GeneralNames cRLIssuer;

	/**
	 * Unwraps the tagged object to a sequence, explicitly or implicitly as the flag says, and then
	 * parses that sequence.
	 */
	public static DistributionPoint getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	/**
	 * A null argument returns null. Anything other than this type or a sequence is rejected.
	 */
	public static DistributionPoint getInstance(Object obj) {
		if (obj == null || obj instanceof DistributionPoint) {
			return (DistributionPoint) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new DistributionPoint((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("Invalid DistributionPoint: " + obj.getClass().getName());
	}

	public DistributionPoint() {
	}

	public DistributionPoint(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			// Every element must be a tagged object. Tag 0 is read explicitly because its content
			// is a name CHOICE. Tags 1 and 2 are implicit and replace the underlying BIT STRING
			// and SEQUENCE tags. An unknown tag aborts the parse.
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			switch (tagged.getTagNo()) {
			case 0:
				distributionPoint = DistributionPointName.getInstance(tagged, true);
				break;
			case 1:
				reasons = new ReasonFlags(DERBitString.getInstance(tagged, false));
				break;
			case 2:
				cRLIssuer = GeneralNames.getInstance(tagged, false);
				break;
			default:
				throw new IllegalArgumentException("Unknown tag in DistributionPoint: " + tagged.getTagNo());
			}
		}
	}

	public DistributionPoint(DistributionPointName distributionPoint, ReasonFlags reasons, GeneralNames cRLIssuer) {
		this.distributionPoint = distributionPoint;
		this.reasons = reasons;
		this.cRLIssuer = cRLIssuer;
	}

	public DistributionPointName getDistributionPoint() {
		return distributionPoint;
	}

	public ReasonFlags getReasons() {
		return reasons;
	}

	public GeneralNames getCRLIssuer() {
		return cRLIssuer;
	}

	public void setDistributionPoint(DistributionPointName distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public void setReasons(ReasonFlags reasons) {
		this.reasons = reasons;
	}

	public void setCRLIssuer(GeneralNames cRLIssuer) {
		this.cRLIssuer = cRLIssuer;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (distributionPoint != null) {
			// Written in the explicit form to match the explicit read of tag 0 in the sequence
			// constructor.
			v.add(new DERTaggedObject(0, distributionPoint));
		}
		if (reasons != null) {
			// Implicit tagging here and at tag 2 mirrors how the sequence constructor reads these
			// parts.
			v.add(new DERTaggedObject(false, 1, reasons));
		}
		if (cRLIssuer != null) {
			v.add(new DERTaggedObject(false, 2, cRLIssuer));
		}
		return new DERSequence(v);
	}

	/**
	 * Lists only the parts that are present, each on its own indented line.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("DistributionPoint: [\n");
		if (distributionPoint != null) {
			buf.append("    distributionPoint:\n        ").append(distributionPoint).append("\n");
		}
		if (reasons != null) {
			buf.append("    reasons:\n        ").append(reasons).append("\n");
		}
		if (cRLIssuer != null) {
			buf.append("    cRLIssuer:\n        ").append(cRLIssuer).append("\n");
		}
		return buf.append("]\n").toString();
	}
}
