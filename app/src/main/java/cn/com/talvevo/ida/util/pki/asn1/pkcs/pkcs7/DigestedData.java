/*
 * Maps the PKCS#7 DigestedData structure to and from a four-element DER SEQUENCE. getInstance and
 * the sequence constructor parse by position, the field constructor builds from parts, and
 * toASN1Object writes the fields back in the same fixed order.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#7 DigestedData：
 * <pre>
 * DigestedData ::= SEQUENCE {
 *     version Version,
 *     digestAlgorithm DigestAlgorithmIdentifier,
 *     contentInfo ContentInfo,
 *     digest Digest }
 * </pre>
 */
public class DigestedData extends ASN1Encodable {
	private DERInteger version;
	private AlgorithmIdentifier digestAlgorithm;
	private ContentInfo contentInfo;
	private ASN1OctetString digest;

	public static DigestedData getInstance(Object obj) {
		// Null gives null and an existing instance is returned unchanged, so callers may pass raw
		// or decoded values. Only an ASN1Sequence is parsed; any other type throws.
		if (obj == null || obj instanceof DigestedData) {
			return (DigestedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new DigestedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public DigestedData(DERInteger version, AlgorithmIdentifier digestAlgorithm, ContentInfo contentInfo,
			ASN1OctetString digest) {
		this.version = version;
		this.digestAlgorithm = digestAlgorithm;
		this.contentInfo = contentInfo;
		this.digest = digest;
	}

	public DigestedData(ASN1Sequence seq) {
		// Fields are read strictly by index 0 to 3, without a size check. Elements after the
		// fourth are ignored and are dropped on re-encoding.
		version = DERInteger.getInstance(seq.getObjectAt(0));
		digestAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		contentInfo = ContentInfo.getInstance(seq.getObjectAt(2));
		digest = ASN1OctetString.getInstance(seq.getObjectAt(3));
	}

	public DERInteger getVersion() {
		return version;
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public ASN1OctetString getDigest() {
		return digest;
	}

	public DERObject toASN1Object() {
		// The order matches the parsing indexes, so encoding a parsed object gives the same four
		// fields.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(digestAlgorithm);
		v.add(contentInfo);
		v.add(digest);
		return new DERSequence(v);
	}
}
