/*
 * Keeps a set of certificate extensions as a table from OID to X509Extension plus a separate list
 * that fixes their order. It converts this to and from the DER Extensions sequence. Every
 * constructor fills both structures together; oids and toASN1Object walk the order list, while
 * getExtension and equivalent use the table. The class also defines the OIDs of standard, private
 * and national extensions as shared constants, some of them aliases of others. The XML constructor
 * first encodes the attribute certificate extension children, then parses the result like any
 * other sequence.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * X.509 扩展集 Extensions ::= SEQUENCE OF Extension，以及扩展的 OID，包括 JIT_* 等国内扩展。
 * 本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的 jar 中移除），成员与其一致。
 */
public class X509Extensions extends ASN1Encodable {
	public static final DERObjectIdentifier SubjectDirectoryAttributes = new DERObjectIdentifier("2.5.29.9");
	public static final DERObjectIdentifier SubjectKeyIdentifier = new DERObjectIdentifier("2.5.29.14");
	public static final DERObjectIdentifier KeyUsage = new DERObjectIdentifier("2.5.29.15");
	public static final DERObjectIdentifier PrivateKeyUsagePeriod = new DERObjectIdentifier("2.5.29.16");
	public static final DERObjectIdentifier SubjectAlternativeName = new DERObjectIdentifier("2.5.29.17");
	public static final DERObjectIdentifier IssuerAlternativeName = new DERObjectIdentifier("2.5.29.18");
	public static final DERObjectIdentifier BasicConstraints = new DERObjectIdentifier("2.5.29.19");
	public static final DERObjectIdentifier CRLNumber = new DERObjectIdentifier("2.5.29.20");
	public static final DERObjectIdentifier ReasonCode = new DERObjectIdentifier("2.5.29.21");
	public static final DERObjectIdentifier InstructionCode = new DERObjectIdentifier("2.5.29.23");
	public static final DERObjectIdentifier InvalidityDate = new DERObjectIdentifier("2.5.29.24");
	public static final DERObjectIdentifier DeltaCRLIndicator = new DERObjectIdentifier("2.5.29.27");
	public static final DERObjectIdentifier IssuingDistributionPoint = new DERObjectIdentifier("2.5.29.28");
	public static final DERObjectIdentifier CertificateIssuer = new DERObjectIdentifier("2.5.29.29");
	public static final DERObjectIdentifier NameConstraints = new DERObjectIdentifier("2.5.29.30");
	public static final DERObjectIdentifier CRLDistributionPoints = new DERObjectIdentifier("2.5.29.31");
	public static final DERObjectIdentifier CertificatePolicies = new DERObjectIdentifier("2.5.29.32");
	public static final DERObjectIdentifier PolicyMappings = new DERObjectIdentifier("2.5.29.33");
	public static final DERObjectIdentifier AuthorityKeyIdentifier = new DERObjectIdentifier("2.5.29.35");
	public static final DERObjectIdentifier PolicyConstraints = new DERObjectIdentifier("2.5.29.36");
	public static final DERObjectIdentifier ExtendedKeyUsage = new DERObjectIdentifier("2.5.29.37");
	public static final DERObjectIdentifier FreshestCRL = new DERObjectIdentifier("2.5.29.46");
	public static final DERObjectIdentifier InhibitAnyPolicy = new DERObjectIdentifier("2.5.29.54");
	public static final DERObjectIdentifier AuthorityInfoAccess = new DERObjectIdentifier("1.3.6.1.5.5.7.1.1");
	public static final DERObjectIdentifier SubjectInfoAccess = new DERObjectIdentifier("1.3.6.1.5.5.7.1.11");
	public static final DERObjectIdentifier LogoType = new DERObjectIdentifier("1.3.6.1.5.5.7.1.12");
	public static final DERObjectIdentifier BiometricInfo = new DERObjectIdentifier("1.3.6.1.5.5.7.1.2");
	public static final DERObjectIdentifier QCStatements = new DERObjectIdentifier("1.3.6.1.5.5.7.1.3");
	public static final DERObjectIdentifier AuditIdentity = new DERObjectIdentifier("1.3.6.1.5.5.7.1.4");
	public static final DERObjectIdentifier NoRevAvail = new DERObjectIdentifier("2.5.29.56");
	public static final DERObjectIdentifier TargetInformation = new DERObjectIdentifier("2.5.29.55");

	/** 主体信息访问 */
	public static final DERObjectIdentifier SubjectInformationAccess = SubjectInfoAccess;
	/** Netscape 证书类型 */
	public static final DERObjectIdentifier NetscapeCertType = new DERObjectIdentifier("2.16.840.1.113730.1.1");
	/** 证书模板名（Microsoft） */
	public static final DERObjectIdentifier CERTIFICATE_TEMPLATE = new DERObjectIdentifier("1.3.6.1.4.1.311.20.2");
	/** 属性证书：无撤销信息、CRL 分发点、目标信息（RFC 3281） */
	public static final DERObjectIdentifier NoRevocation = NoRevAvail;
	/**
	 * ACRLDPExtension and ACTargeting are the same instances as CRLDistributionPoints and
	 * TargetInformation, so a lookup by either name hits the same table key.
	 */
	public static final DERObjectIdentifier ACRLDPExtension = CRLDistributionPoints;
	public static final DERObjectIdentifier ACTargeting = TargetInformation;

	/** 国内扩展（GM/T 0015）：个人身份标识码、个人社会保险号、企业工商注册号、企业组织机构代码、企业税号 */
	public static final DERObjectIdentifier JIT_IdentifyCode = new DERObjectIdentifier("1.2.156.10260.4.1.1");
	public static final DERObjectIdentifier JIT_InsuranceNumber = new DERObjectIdentifier("1.2.156.10260.4.1.2");
	public static final DERObjectIdentifier JIT_ICRegistrationNumber = new DERObjectIdentifier("1.2.156.10260.4.1.3");
	public static final DERObjectIdentifier JIT_OrganizationCode = new DERObjectIdentifier("1.2.156.10260.4.1.4");
	public static final DERObjectIdentifier JIT_TaxationNumber = new DERObjectIdentifier("1.2.156.10260.4.1.5");
	/** 测试站代码、CasteCode：代码中没有给出取值，接在上面的号之后（待确认） */
	public static final DERObjectIdentifier JIT_StationCode = new DERObjectIdentifier("1.2.156.10260.4.1.6");
	public static final DERObjectIdentifier JIT_CasteCode = new DERObjectIdentifier("1.2.156.10260.4.1.7");
	/** 旧版国内扩展（取值待确认） */
	public static final DERObjectIdentifier JIT_IdentifyCodeOld = new DERObjectIdentifier("1.2.86.11.7.1");
	public static final DERObjectIdentifier JIT_InsuranceNumberOld = new DERObjectIdentifier("1.2.86.11.7.2");
	public static final DERObjectIdentifier JIT_ICRegistrationNumberOld = new DERObjectIdentifier("1.2.86.11.7.3");
	public static final DERObjectIdentifier JIT_OrganizationCodeOld = new DERObjectIdentifier("1.2.86.11.7.4");
	public static final DERObjectIdentifier JIT_TaxationNumberOld = new DERObjectIdentifier("1.2.86.11.7.5");

	/**
	 * The table holds one entry per OID, and each key is also listed in ordering. Hashtable
	 * rejects null keys and values, so every OID needs an extension object.
	 */
	private Hashtable extensions = new Hashtable();
	/**
	 * Gives the output order. A repeated OID appears here twice but maps to one table entry, so it
	 * is encoded twice, both times with the last value stored.
	 */
	private Vector ordering = new Vector();

	public static X509Extensions getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public static X509Extensions getInstance(Object obj) {
		if (obj == null || obj instanceof X509Extensions) {
			return (X509Extensions) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new X509Extensions((ASN1Sequence) obj);
		}
		if (obj instanceof ASN1TaggedObject) {
			// A tagged wrapper is opened explicitly and its content is parsed again.
			return getInstance(((ASN1TaggedObject) obj).getObject());
		}
		throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
	}

	/** Extension ::= SEQUENCE { extnID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING } */
	public X509Extensions(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		while (e.hasMoreElements()) {
			// Each element must itself be a sequence that starts with an OID.
			ASN1Sequence s = ASN1Sequence.getInstance(e.nextElement());
			DERObjectIdentifier oid = DERObjectIdentifier.getInstance(s.getObjectAt(0));
			// Three elements mean the critical flag was written. Two mean it was left at its
			// DEFAULT FALSE.
			if (s.size() == 3) {
				extensions.put(oid, new X509Extension(DERBoolean.getInstance(s.getObjectAt(1)),
						ASN1OctetString.getInstance(s.getObjectAt(2))));
			} else {
				extensions.put(oid, new X509Extension(false, ASN1OctetString.getInstance(s.getObjectAt(1))));
			}
			ordering.addElement(oid);
		}
	}

	/**
	 * 由属性证书 XML 模板的 Extensions 节点构造：子节点 ACRLDPExtension、ACTargetingExtension、
	 * NoRevocationExtension、AuditIdentity 各为一项扩展，顺序同文档。
	 */
	public X509Extensions(Node node) throws PKIException {
		// Uses the sequence constructor, so each child's encoding must have the Extension shape
		// that constructor parses.
		this(extensionsOf(node));
	}

	private static ASN1Sequence extensionsOf(Node node) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Unrecognized children are skipped, and a node without matching children yields an
			// empty set.
			String name = n.getNodeName();
			if (name.equals("ACRLDPExtension")) {
				v.add(new ACRLDPExtension(n).toASN1Object());
			} else if (name.equals("ACTargetingExtension")) {
				v.add(new ACTargetingExtension(n).toASN1Object());
			} else if (name.equals("NoRevocationExtension")) {
				v.add(new NoRevocationExtension(n).toASN1Object());
			} else if (name.equals("AuditIdentity")) {
				v.add(new AuditIdentity(n).toASN1Object());
			}
		}
		return new DERSequence(v);
	}

	public X509Extensions(Hashtable extensions) {
		// With no order given, the table's own key enumeration is used, and Hashtable does not tie
		// that enumeration to insertion order.
		this(null, extensions);
	}

	public X509Extensions(Vector ordering, Hashtable extensions) {
		Enumeration e = ordering == null ? extensions.keys() : ordering.elements();
		while (e.hasMoreElements()) {
			DERObjectIdentifier oid = DERObjectIdentifier.getInstance(e.nextElement());
			this.ordering.addElement(oid);
			// An OID in ordering that the table lacks yields a null value, which Hashtable.put
			// rejects with NullPointerException.
			this.extensions.put(oid, extensions.get(oid));
		}
	}

	public X509Extensions(Vector objectIDs, Vector values) {
		// The two vectors are parallel: value i belongs to OID i, and values must be at least as
		// long as objectIDs. Each value must be an X509Extension for the cast in toASN1Object to
		// succeed.
		for (int i = 0; i < objectIDs.size(); i++) {
			DERObjectIdentifier oid = DERObjectIdentifier.getInstance(objectIDs.elementAt(i));
			this.ordering.addElement(oid);
			this.extensions.put(oid, values.elementAt(i));
		}
	}

	public Enumeration oids() {
		return ordering.elements();
	}

	/**
	 * Returns null when the OID is not present.
	 */
	public X509Extension getExtension(DERObjectIdentifier oid) {
		return (X509Extension) extensions.get(oid);
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector vec = new ASN1EncodableVector();
		Enumeration e = ordering.elements();
		while (e.hasMoreElements()) {
			DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement();
			X509Extension ext = (X509Extension) extensions.get(oid);
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(oid);
			// The flag is written only when true, because DER leaves out values equal to their
			// DEFAULT.
			if (ext.isCritical()) {
				v.add(DERBoolean.TRUE);
			}
			v.add(ext.getValue());
			vec.add(new DERSequence(v));
		}
		return new DERSequence(vec);
	}

	public boolean equivalent(X509Extensions other) {
		// Compares the tables only and ignores order. A key missing from other gives null there,
		// which fails equals and returns false, so the result rests on X509Extension.equals.
		if (extensions.size() != other.extensions.size()) {
			return false;
		}
		Enumeration e = extensions.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			if (!extensions.get(key).equals(other.extensions.get(key))) {
				return false;
			}
		}
		return true;
	}
}
