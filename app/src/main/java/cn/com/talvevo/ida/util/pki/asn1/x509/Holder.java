/*
 * Represents the holder of an attribute certificate in one of two forms. Version 0 is a bare
 * tagged choice, and version 1 is a SEQUENCE of up to three tagged optional parts. Each
 * constructor sets the parts it is given and the version, and toASN1Object picks the output form
 * from that version. getInstance dispatches on the input type. toString renders the entity names
 * or, when there are none, the base certificate's issuer and serial.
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
 * 属性证书持有者（RFC 3281）：Holder ::= SEQUENCE { baseCertificateID [0] IssuerSerial OPTIONAL,
 * entityName [1] GeneralNames OPTIONAL, objectDigestInfo [2] ObjectDigestInfo OPTIONAL }；
 * 版本 0 为旧的单个带标签的选择形式。本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的 jar 中移除），
 * 成员与其一致，另有 getInstance(String) 和读取 XML 模板的构造函数。
 */
public class Holder extends ASN1Encodable {
	IssuerSerial baseCertificateID;
	GeneralNames entityName;
	ObjectDigestInfo objectDigestInfo;
	/**
	 * Selects the encoding form: 0 for the single tagged choice, anything else for the sequence.
	 * Constructors that do not set it keep 1.
	 */
	private int version = 1;

	public static Holder getInstance(Object obj) {
		if (obj == null || obj instanceof Holder) {
			return (Holder) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new Holder((ASN1Sequence) obj);
		}
		// A tagged object rather than a sequence is the version 0 form.
		if (obj instanceof ASN1TaggedObject) {
			return new Holder((ASN1TaggedObject) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	/**
	 * 以一个 DN 作为持有者实体名（entityName 中的 directoryName）。
	 */
	public static Holder getInstance(String dn) {
		// Goes through the GeneralNames constructor, so the result is a version 1 holder with only
		// entityName set.
		return new Holder(new GeneralNames(new GeneralName(new X509Name(dn))));
	}

	public Holder(ASN1TaggedObject tagObj) {
		// Only tags 0 and 1 exist in the old form. Both are implicit, so the tag replaces the
		// inner SEQUENCE tag.
		if (tagObj.getTagNo() == 0) {
			baseCertificateID = IssuerSerial.getInstance(tagObj, false);
		} else if (tagObj.getTagNo() == 1) {
			entityName = GeneralNames.getInstance(tagObj, false);
		} else {
			throw new IllegalArgumentException("unknown tag in Holder");
		}
		version = 0;
	}

	public Holder(ASN1Sequence seq) {
		// More than three elements cannot fit the three optional tagged fields.
		if (seq.size() > 3) {
			throw new IllegalArgumentException("Bad sequence size: " + seq.size());
		}
		for (int i = 0; i < seq.size(); i++) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			// All three tags are implicit. A repeated tag overwrites the earlier value.
			switch (tagged.getTagNo()) {
			case 0:
				baseCertificateID = IssuerSerial.getInstance(tagged, false);
				break;
			case 1:
				entityName = GeneralNames.getInstance(tagged, false);
				break;
			case 2:
				objectDigestInfo = ObjectDigestInfo.getInstance(tagged, false);
				break;
			default:
				throw new IllegalArgumentException("unknown tag in Holder");
			}
		}
		version = 1;
	}

	public Holder(IssuerSerial baseCertificateID) {
		this(baseCertificateID, 1);
	}

	public Holder(IssuerSerial baseCertificateID, int version) {
		this.baseCertificateID = baseCertificateID;
		this.version = version;
	}

	public Holder(GeneralNames entityName) {
		this(entityName, 1);
	}

	public Holder(GeneralNames entityName, int version) {
		this.entityName = entityName;
		this.version = version;
	}

	public Holder(ObjectDigestInfo objectDigestInfo) {
		// Version stays at its default of 1, which keeps the digest info in the output; the
		// version 0 form has no place for it.
		this.objectDigestInfo = objectDigestInfo;
	}

	/**
	 * 由 XML 节点构造：子节点 IssuerSerial（见 IssuerSerial(Node)）和 EntityName（其下为 GeneralName 节点）。
	 */
	public Holder(Node node) throws PKIException {
		// Children other than IssuerSerial and EntityName are skipped, and the last matching child
		// of each name wins.
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			String name = nl.item(i).getNodeName();
			if (name.equals("IssuerSerial")) {
				baseCertificateID = new IssuerSerial(node);
			}
			if (name.equals("EntityName")) {
				entityName = new GeneralNames(nl.item(i));
			}
		}
		// At least one of the two parts must come from the XML. Version is never changed here, so
		// the result is version 1.
		if (baseCertificateID == null && entityName == null) {
			throw new PKIException("XML内容缺失,Holder.Holder(),Holder没有IssuerSerial或EntityName子节点");
		}
	}

	public int getVersion() {
		return version;
	}

	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}

	public GeneralNames getEntityName() {
		return entityName;
	}

	public ObjectDigestInfo getObjectDigestInfo() {
		return objectDigestInfo;
	}

	public DERObject toASN1Object() {
		if (version == 0) {
			// The old form can carry only one part, so entityName wins over baseCertificateID and
			// objectDigestInfo is dropped.
			if (entityName != null) {
				return new DERTaggedObject(false, 1, entityName);
			}
			return new DERTaggedObject(false, 0, baseCertificateID);
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (baseCertificateID != null) {
			v.add(new DERTaggedObject(false, 0, baseCertificateID));
		}
		if (entityName != null) {
			v.add(new DERTaggedObject(false, 1, entityName));
		}
		if (objectDigestInfo != null) {
			v.add(new DERTaggedObject(false, 2, objectDigestInfo));
		}
		return new DERSequence(v);
	}

	/**
	 * 持有者的实体名，多个以换行分隔；没有实体名时为基础证书的颁发者和十六进制序列号。
	 */
	public String toString() {
		GeneralNames names = entityName;
		StringBuffer buf = new StringBuffer();
		// Falls back to the base certificate's issuer names when no entity name is set. With
		// neither part set, the loop below runs zero times and the result is an empty string.
		if (names == null && baseCertificateID != null) {
			names = baseCertificateID.getIssuer();
		}
		GeneralName[] arr = names == null ? new GeneralName[0] : names.getNames();
		for (int i = 0; i < arr.length; i++) {
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(arr[i].toString());
		}
		// The serial is appended only in the fallback case, as upper-case hex after a newline. For
		// example, a serial of 255 gives FF.
		if (entityName == null && baseCertificateID != null) {
			buf.append("\n").append(baseCertificateID.getSerial().getValue().toString(16).toUpperCase());
		}
		return buf.toString();
	}
}
