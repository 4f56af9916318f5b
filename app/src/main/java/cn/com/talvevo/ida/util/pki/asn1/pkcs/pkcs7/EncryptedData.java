/*
 * Maps the PKCS#7 EncryptedData structure, a version plus the encrypted content info, to and from
 * a two-element DER SEQUENCE. Parsing and encoding use the same fixed positions.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 EncryptedData：
 * <pre>
 * EncryptedData ::= SEQUENCE {
 *     version Version,
 *     encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class EncryptedData extends ASN1Encodable {
	private DERInteger version;
	private EncryptedContentInfo encryptedContentInfo;

	public static EncryptedData getInstance(Object obj) {
		// Null gives null and an existing instance is returned unchanged. Only an ASN1Sequence is
		// parsed; anything else throws.
		if (obj == null || obj instanceof EncryptedData) {
			return (EncryptedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new EncryptedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public EncryptedData(DERInteger version, EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	public EncryptedData(ASN1Sequence seq) {
		// Reads positions 0 and 1 only, without a size check, so trailing elements are ignored and
		// lost on re-encoding.
		version = DERInteger.getInstance(seq.getObjectAt(0));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(1));
	}

	public DERInteger getVersion() {
		return version;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public DERObject toASN1Object() {
		// The order matches the parsing indexes, so a parsed object re-encodes with the same two
		// fields.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
