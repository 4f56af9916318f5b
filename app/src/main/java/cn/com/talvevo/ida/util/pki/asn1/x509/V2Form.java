/*
 * Describes an attribute certificate issuer through optional issuer names, a base certificate
 * reference and an object digest. It is parsed from a DER sequence or an XML node and encoded back
 * in that field order. The issuer names are untagged, while the other two parts use implicit
 * context tags 0 and 1. This difference is how the sequence constructor tells them apart.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 属性证书颁发者（RFC 3281）：V2Form ::= SEQUENCE { issuerName GeneralNames OPTIONAL,
 * baseCertificateID [0] IssuerSerial OPTIONAL, objectDigestInfo [1] ObjectDigestInfo OPTIONAL }。
 * 本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的 jar 中移除），成员与其一致，另有无参构造、
 * setIssuerName 和读取 XML 模板的构造函数。
 */
public class V2Form extends ASN1Encodable {
	GeneralNames issuerName;
	IssuerSerial baseCertificateID;
	ObjectDigestInfo objectDigestInfo;

	public static V2Form getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	/**
	 * A null argument returns null. Only this type and sequences are accepted.
	 */
	public static V2Form getInstance(Object obj) {
		if (obj == null || obj instanceof V2Form) {
			return (V2Form) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new V2Form((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public V2Form() {
	}

	public V2Form(GeneralNames issuerName) {
		this.issuerName = issuerName;
	}

	public V2Form(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			Object o = seq.getObjectAt(i);
			// Any untagged element is taken as the issuer names. Tagged elements must carry tag 0
			// or 1, both implicit.
			if (o instanceof ASN1TaggedObject) {
				ASN1TaggedObject tagged = (ASN1TaggedObject) o;
				if (tagged.getTagNo() == 0) {
					baseCertificateID = IssuerSerial.getInstance(tagged, false);
				} else if (tagged.getTagNo() == 1) {
					objectDigestInfo = ObjectDigestInfo.getInstance(tagged, false);
				} else {
					throw new IllegalArgumentException("Bad tag number: " + tagged.getTagNo());
				}
			} else {
				issuerName = GeneralNames.getInstance(o);
			}
		}
	}

	/**
	 * 由 XML 节点构造：子节点 issuerName（其下为 GeneralName 节点）和 IssuerSerial。
	 */
	public V2Form(Node node) throws PKIException {
		// The issuerName child is matched with a lower-case first letter, unlike IssuerSerial.
		// Other children are skipped, and no part is required, so an empty node gives an empty
		// SEQUENCE.
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			String name = nl.item(i).getNodeName();
			if (name.equals("issuerName")) {
				issuerName = new GeneralNames(nl.item(i));
			}
			if (name.equals("IssuerSerial")) {
				baseCertificateID = new IssuerSerial(node);
			}
		}
	}

	public void setIssuerName(GeneralNames issuerName) {
		this.issuerName = issuerName;
	}

	public GeneralNames getIssuerName() {
		return issuerName;
	}

	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}

	public ObjectDigestInfo getObjectDigestInfo() {
		return objectDigestInfo;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Issuer names go first and untagged, so a reader finds them without a tag number.
		if (issuerName != null) {
			v.add(issuerName);
		}
		if (baseCertificateID != null) {
			v.add(new DERTaggedObject(false, 0, baseCertificateID));
		}
		if (objectDigestInfo != null) {
			v.add(new DERTaggedObject(false, 1, objectDigestInfo));
		}
		return new DERSequence(v);
	}
}
