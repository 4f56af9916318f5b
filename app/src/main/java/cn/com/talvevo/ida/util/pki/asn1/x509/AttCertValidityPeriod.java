/*
 * Holds the not-before and not-after GeneralizedTime pair of an attribute certificate. It can be
 * built from a two-element DER SEQUENCE, from an XML node or from two time objects, and it always
 * encodes back to a two-element SEQUENCE.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 属性证书有效期：AttCertValidityPeriod ::= SEQUENCE { notBeforeTime GeneralizedTime,
 * notAfterTime GeneralizedTime }。本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的 jar 中移除），
 * 成员与其一致，另有读取 XML 模板的构造函数。
 */
public class AttCertValidityPeriod extends ASN1Encodable {
	/**
	 * These fields are package-private, so other classes in this package can read the times
	 * without the getters.
	 */
	DERGeneralizedTime notBeforeTime;
	DERGeneralizedTime notAfterTime;

	public static AttCertValidityPeriod getInstance(Object obj) {
		if (obj == null || obj instanceof AttCertValidityPeriod) {
			return (AttCertValidityPeriod) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new AttCertValidityPeriod((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public AttCertValidityPeriod(ASN1Sequence seq) {
		// Exactly two elements are accepted; any other size throws before either time is read.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("Bad sequence size: " + seq.size());
		}
		notBeforeTime = DERGeneralizedTime.getInstance(seq.getObjectAt(0));
		notAfterTime = DERGeneralizedTime.getInstance(seq.getObjectAt(1));
	}

	public AttCertValidityPeriod(DERGeneralizedTime notBeforeTime, DERGeneralizedTime notAfterTime) {
		this.notBeforeTime = notBeforeTime;
		this.notAfterTime = notAfterTime;
	}

	/**
	 * 由 XML 节点构造：子节点 notBeforeTime、notAfterTime 的文本为 GeneralizedTime，如 20260101000000Z。
	 */
	public AttCertValidityPeriod(Node node) throws PKIException {
		NodeList nl = node.getChildNodes();
		try {
			// Child nodes are matched by exact node name. Other children, such as whitespace text,
			// are skipped, a repeated element keeps its last value, and a prefixed name such as
			// ns:notBeforeTime does not match. Text is trimmed first, so whitespace around a time
			// is allowed.
			for (int i = 0; i < nl.getLength(); i++) {
				String name = nl.item(i).getNodeName();
				if (name.equals("notBeforeTime")) {
					notBeforeTime = new DERGeneralizedTime(nl.item(i).getTextContent().trim());
				}
				if (name.equals("notAfterTime")) {
					notAfterTime = new DERGeneralizedTime(nl.item(i).getTextContent().trim());
				}
			}
		} catch (IllegalArgumentException e) {
			// Any IllegalArgumentException raised while building the times, such as one from a
			// malformed time string, is rethrown as a checked PKIException that keeps the cause.
			throw new PKIException("有效期时间格式错误,AttCertValidityPeriod.AttCertValidityPeriod()", e);
		}
		// This check runs after the loop, so a missing element is reported as a PKIException
		// instead of leaving a half-filled object.
		if (notBeforeTime == null || notAfterTime == null) {
			throw new PKIException("XML内容缺失,AttCertValidityPeriod.AttCertValidityPeriod(),缺少notBeforeTime或notAfterTime");
		}
	}

	public DERGeneralizedTime getNotBeforeTime() {
		return notBeforeTime;
	}

	public DERGeneralizedTime getNotAfterTime() {
		return notAfterTime;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(notBeforeTime);
		v.add(notAfterTime);
		return new DERSequence(v);
	}
}
