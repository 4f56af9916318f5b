/*
 * Maps one PKCS#7 RecipientInfo to and from a four-element DER SEQUENCE. It names the recipient's
 * certificate by issuer and serial number and carries the encrypted key with its algorithm.
 * Entries come from the recipientInfos set held by EnvelopedData or SignedAndEnvelopedData.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#7 RecipientInfo：
 * <pre>
 * RecipientInfo ::= SEQUENCE {
 *     version Version,
 *     issuerAndSerialNumber IssuerAndSerialNumber,
 *     keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
 *     encryptedKey EncryptedKey }
 * </pre>
 */
public class RecipientInfo extends ASN1Encodable {
	private DERInteger version;
	private IssuerAndSerialNumber issuerAndSerialNumber;
	private AlgorithmIdentifier keyEncryptionAlgorithm;
	private ASN1OctetString encryptedKey;

	public static RecipientInfo getInstance(ASN1TaggedObject obj, boolean explicit) {
		// For an entry inside a tagged field: true reads the sequence wrapped inside the tag,
		// false reads the tagged content itself as the sequence. The result is then parsed by the
		// factory below.
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public static RecipientInfo getInstance(Object obj) {
		// Null gives null, an instance is returned as is and a sequence is parsed; any other type
		// throws.
		if (obj == null || obj instanceof RecipientInfo) {
			return (RecipientInfo) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new RecipientInfo((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public RecipientInfo(DERInteger version, IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmIdentifier keyEncryptionAlgorithm, ASN1OctetString encryptedKey) {
		this.version = version;
		this.issuerAndSerialNumber = issuerAndSerialNumber;
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		this.encryptedKey = encryptedKey;
	}

	public RecipientInfo(ASN1Sequence seq) {
		// Fields are read by fixed index 0 to 3, without a size check, so any extra elements are
		// ignored.
		version = DERInteger.getInstance(seq.getObjectAt(0));
		issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(seq.getObjectAt(1));
		keyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
		encryptedKey = ASN1OctetString.getInstance(seq.getObjectAt(3));
	}

	public DERInteger getVersion() {
		return version;
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public ASN1OctetString getEncryptedKey() {
		return encryptedKey;
	}

	public DERObject toASN1Object() {
		// The order matches the parsing indexes, so a parsed entry re-encodes with the same four
		// fields.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(issuerAndSerialNumber);
		v.add(keyEncryptionAlgorithm);
		v.add(encryptedKey);
		return new DERSequence(v);
	}
}
