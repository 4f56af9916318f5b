/*
 * Maps the PKCS#7 EnvelopedData structure to and from a three-element DER SEQUENCE. recipientInfos
 * is kept as a raw ASN1Set, so each entry must be decoded on its own, for example with
 * RecipientInfo.getInstance.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 EnvelopedData：
 * <pre>
 * EnvelopedData ::= SEQUENCE {
 *     version Version,
 *     recipientInfos RecipientInfos,
 *     encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class EnvelopedData extends ASN1Encodable {
	private DERInteger version;
	private ASN1Set recipientInfos;
	private EncryptedContentInfo encryptedContentInfo;

	public static EnvelopedData getInstance(Object obj) {
		// Null gives null and an existing instance is returned unchanged. Only an ASN1Sequence is
		// parsed; anything else throws.
		if (obj == null || obj instanceof EnvelopedData) {
			return (EnvelopedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new EnvelopedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public EnvelopedData(DERInteger version, ASN1Set recipientInfos, EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	public EnvelopedData(ASN1Sequence seq) {
		// Position 1 is taken as a SET, but the recipients inside it are not parsed here. Elements
		// after position 2 are ignored.
		version = DERInteger.getInstance(seq.getObjectAt(0));
		recipientInfos = ASN1Set.getInstance(seq.getObjectAt(1));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(2));
	}

	public DERInteger getVersion() {
		return version;
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public DERObject toASN1Object() {
		// Writes the version, the recipient set as held, and the encrypted content, in the order
		// the parser reads them.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
