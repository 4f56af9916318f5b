/*
 * Builds, parses and encodes the authority key identifier value, whose three parts are optional
 * and kept as null when absent. Parts come from a tagged DER SEQUENCE, from raw values, or from a
 * subject public key that keyId hashes into the identifier. Every constructor ends in the same
 * three fields, and toASN1Object writes back only the parts that are set.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

/**
 * 颁发机构密钥标识符（RFC 5280）：
 * AuthorityKeyIdentifier ::= SEQUENCE { keyIdentifier [0] KeyIdentifier OPTIONAL,
 * authorityCertIssuer [1] GeneralNames OPTIONAL, authorityCertSerialNumber [2] INTEGER OPTIONAL }。
 * 由公钥构造时，密钥标识符是公钥位串的 SHA-1 值。本类取代 asn1 模块中 BouncyCastle 的同名类（已从
 * 重定位的 jar 中移除），成员与其一致，另有只带颁发者名或只带序列号的构造函数及 getGeneralNames、
 * getCertserno。
 */
public class AuthorityKeyIdentifier extends ASN1Encodable {
	ASN1OctetString keyidentifier = null;
	GeneralNames certissuer = null;
	DERInteger certserno = null;

	public static AuthorityKeyIdentifier getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public static AuthorityKeyIdentifier getInstance(Object obj) {
		// Unlike the pkcs7 factories, null is not returned here; it reaches the exception. An
		// X509Extension is unwrapped to its value and passed through this factory again.
		if (obj instanceof AuthorityKeyIdentifier) {
			return (AuthorityKeyIdentifier) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new AuthorityKeyIdentifier((ASN1Sequence) obj);
		}
		if (obj instanceof X509Extension) {
			return getInstance(X509Extension.convertValueToObject((X509Extension) obj));
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj);
	}

	public AuthorityKeyIdentifier(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		while (e.hasMoreElements()) {
			// Every element must be context-tagged. Tags 0 to 2 are decoded implicitly, in any
			// order, and a repeated tag overwrites the earlier value. Any other tag throws, and an
			// empty sequence leaves all three parts null.
			ASN1TaggedObject o = ASN1TaggedObject.getInstance(e.nextElement());
			switch (o.getTagNo()) {
			case 0:
				this.keyidentifier = ASN1OctetString.getInstance(o, false);
				break;
			case 1:
				this.certissuer = GeneralNames.getInstance(o, false);
				break;
			case 2:
				this.certserno = DERInteger.getInstance(o, false);
				break;
			default:
				throw new IllegalArgumentException("illegal tag");
			}
		}
	}

	public AuthorityKeyIdentifier(SubjectPublicKeyInfo spki) {
		// The key identifier is derived from the public key by keyId; issuer and serial number are
		// absent.
		this(keyId(spki), null, null);
	}

	public AuthorityKeyIdentifier(SubjectPublicKeyInfo spki, BigInteger serialNumber) {
		this(keyId(spki), null, serialNumber);
	}

	public AuthorityKeyIdentifier(SubjectPublicKeyInfo spki, GeneralNames name) {
		this(keyId(spki), name, null);
	}

	public AuthorityKeyIdentifier(SubjectPublicKeyInfo spki, GeneralNames name, BigInteger serialNumber) {
		this(keyId(spki), name, serialNumber);
	}

	public AuthorityKeyIdentifier(GeneralNames name, BigInteger serialNumber) {
		// The cast is needed because a bare null would fit both three-argument constructors. It
		// picks the byte[] one and leaves the key identifier out.
		this((byte[]) null, name, serialNumber);
	}

	public AuthorityKeyIdentifier(byte[] keyIdentifier) {
		this(keyIdentifier, null, null);
	}

	public AuthorityKeyIdentifier(byte[] keyIdentifier, GeneralNames name, BigInteger serialNumber) {
		// Each null argument leaves its part absent. The issuer field is set from the name's ASN.1
		// form, not from the reference passed in.
		if (keyIdentifier != null) {
			this.keyidentifier = new DEROctetString(keyIdentifier);
		}
		if (name != null) {
			this.certissuer = GeneralNames.getInstance(name.toASN1Object());
		}
		if (serialNumber != null) {
			this.certserno = new DERInteger(serialNumber);
		}
	}

	private static byte[] keyId(SubjectPublicKeyInfo spki) {
		try {
			// SHA-1 is computed over the subject public key's bit-string bytes, without its
			// AlgorithmIdentifier, giving a 20-byte identifier. A missing SHA-1 provider becomes
			// an unchecked exception, so the constructors need not declare it.
			return MessageDigest.getInstance("SHA-1").digest(spki.getPublicKeyData().getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] getKeyIdentifier() {
		return keyidentifier == null ? null : keyidentifier.getOctets();
	}

	public GeneralNames getAuthorityCertIssuer() {
		return certissuer;
	}

	public GeneralNames getGeneralNames() {
		// Returns the same field as getAuthorityCertIssuer, under a second name.
		return certissuer;
	}

	public BigInteger getAuthorityCertSerialNumber() {
		return certserno == null ? null : certserno.getValue();
	}

	public DERInteger getCertserno() {
		// Returns the DERInteger itself, while getAuthorityCertSerialNumber unwraps it to a
		// BigInteger; both return null when the part is absent.
		return certserno;
	}

	public DERObject toASN1Object() {
		// Tags 0, 1 and 2 are written implicitly and only for parts that are set, mirroring the
		// parser. An object with no parts encodes as an empty SEQUENCE.
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (keyidentifier != null) {
			v.add(new DERTaggedObject(false, 0, keyidentifier));
		}
		if (certissuer != null) {
			v.add(new DERTaggedObject(false, 1, certissuer));
		}
		if (certserno != null) {
			v.add(new DERTaggedObject(false, 2, certserno));
		}
		return new DERSequence(v);
	}

	public String toString() {
		// Shows only the key identifier, as hex, or null when absent; the issuer and serial number
		// are left out.
		return "AuthorityKeyIdentifier: KeyID(" + (keyidentifier == null ? null
				: new String(cn.com.talvevo.ida.util.pki.encoders.Hex.encode(keyidentifier.getOctets()))) + ")";
	}
}
