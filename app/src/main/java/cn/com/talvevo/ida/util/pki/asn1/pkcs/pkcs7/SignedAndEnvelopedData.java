/*
 * Maps the PKCS#7 SignedAndEnvelopedData structure to and from a DER SEQUENCE. The four leading
 * fields are fixed by position. The optional certificate and CRL sets are recognised by context
 * tags 0 and 1, and the untagged remaining element is taken as the signer infos. Every set-valued
 * field is kept undecoded as an ASN1Set, and toASN1Object writes the optional sets only when
 * present.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import java.util.Enumeration;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 SignedAndEnvelopedData（国密 GM/T 0010 的数字信封也用此结构）：
 * <pre>
 * SignedAndEnvelopedData ::= SEQUENCE {
 *     version Version,
 *     recipientInfos RecipientInfos,
 *     digestAlgorithms DigestAlgorithmIdentifiers,
 *     encryptedContentInfo EncryptedContentInfo,
 *     certificates [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *     crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *     signerInfos SignerInfos }
 * </pre>
 */
public class SignedAndEnvelopedData extends ASN1Encodable {
	private DERInteger version;
	private ASN1Set recipientInfos;
	private ASN1Set digestAlgorithms;
	private EncryptedContentInfo encryptedContentInfo;
	private ASN1Set certificates;
	private ASN1Set crls;
	private ASN1Set signerInfos;

	public static SignedAndEnvelopedData getInstance(Object obj) {
		if (obj == null || obj instanceof SignedAndEnvelopedData) {
			return (SignedAndEnvelopedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new SignedAndEnvelopedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public SignedAndEnvelopedData(DERInteger version, ASN1Set recipientInfos, ASN1Set digestAlgorithms,
			EncryptedContentInfo encryptedContentInfo, ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.digestAlgorithms = digestAlgorithms;
		this.encryptedContentInfo = encryptedContentInfo;
		this.certificates = certificates;
		this.crls = crls;
		this.signerInfos = signerInfos;
	}

	public SignedAndEnvelopedData(ASN1Sequence seq) {
		// Walking an enumeration lets the optional tagged fields be handled without knowing the
		// sequence length. The first four reads expect at least four elements.
		Enumeration e = seq.getObjects();
		version = DERInteger.getInstance(e.nextElement());
		recipientInfos = ASN1Set.getInstance(e.nextElement());
		digestAlgorithms = ASN1Set.getInstance(e.nextElement());
		encryptedContentInfo = EncryptedContentInfo.getInstance(e.nextElement());
		// After the fixed fields, each remaining element is sorted by kind. For example, [0]
		// certs, [1] crls, signers fills all three fields, while signers alone leaves certificates
		// and crls null. A second untagged element would replace signerInfos.
		while (e.hasMoreElements()) {
			DERObject o = (DERObject) e.nextElement();
			if (o instanceof ASN1TaggedObject) {
				ASN1TaggedObject tagged = (ASN1TaggedObject) o;
				if (tagged.getTagNo() == 0) {
					// The ASN.1 tags are IMPLICIT, so false reads the tagged content itself as the
					// SET. The encoder uses the same flag.
					certificates = ASN1Set.getInstance(tagged, false);
				} else if (tagged.getTagNo() == 1) {
					crls = ASN1Set.getInstance(tagged, false);
				} else {
					// Only tags 0 and 1 are handled; any other tag stops parsing with an exception
					// instead of being skipped.
					throw new IllegalArgumentException("unknown tag value " + tagged.getTagNo());
				}
			} else {
				signerInfos = ASN1Set.getInstance(o);
			}
		}
	}

	public DERInteger getVersion() {
		return version;
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	public ASN1Set getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public ASN1Set getCertificates() {
		return certificates;
	}

	public ASN1Set getCrls() {
		return crls;
	}

	public ASN1Set getSignerInfos() {
		return signerInfos;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(digestAlgorithms);
		v.add(encryptedContentInfo);
		// Optional sets are written only when non-null, with implicit tags 0 and 1 matching the
		// parser. A parsed object without certificates therefore re-encodes without a [0] field.
		if (certificates != null) {
			v.add(new DERTaggedObject(false, 0, certificates));
		}
		if (crls != null) {
			v.add(new DERTaggedObject(false, 1, crls));
		}
		// signerInfos comes last, after the optional fields, which is where the parser expects the
		// untagged element.
		v.add(signerInfos);
		return new DERSequence(v);
	}
}
