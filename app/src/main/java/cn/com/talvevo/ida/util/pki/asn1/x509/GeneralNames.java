/*
 * Keeps an ordered list of GeneralName entries and encodes it as a SEQUENCE in the same order. The
 * list is filled from a DER sequence, an XML node, a single name or addGeneralName calls. The list
 * is the only state: getNames hands out a fresh array of it, and toString prints one entry per
 * line.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName。本类取代 asn1 模块中 BouncyCastle 的同名类
 * （已从重定位的 jar 中移除），成员与其一致，另有无参构造、addGeneralName 和读取 XML 模板的构造函数。
 */
public class GeneralNames extends ASN1Encodable {
	/**
	 * Insertion order is kept and becomes the encoding order. Duplicates are allowed.
	 */
	private final Vector names = new Vector();

	public static GeneralNames getInstance(Object obj) {
		if (obj == null || obj instanceof GeneralNames) {
			return (GeneralNames) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new GeneralNames((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
	}

	/**
	 * Unwraps the tagged object, explicitly or implicitly as requested, before parsing the
	 * sequence.
	 */
	public static GeneralNames getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public GeneralNames() {
	}

	public GeneralNames(GeneralName name) {
		names.addElement(name);
	}

	public GeneralNames(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			names.addElement(GeneralName.getInstance(seq.getObjectAt(i)));
		}
	}

	/**
	 * 由 XML 节点构造：每个 GeneralName 子节点（第一个属性为类型编号，文本为值）一项。
	 */
	public GeneralNames(Node node) throws PKIException {
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			// Children other than GeneralName, such as whitespace text nodes, are ignored.
			if (nl.item(i).getNodeName().equals("GeneralName")) {
				names.addElement(new GeneralName(nl.item(i)));
			}
		}
		// An empty result is refused because the syntax requires at least one name.
		if (names.isEmpty()) {
			throw new PKIException("XML内容缺失,GeneralNames.GeneralNames(),没有GeneralName子节点");
		}
	}

	/** 按类型编号和字符串值添加一项，见 GeneralName(int, String)。 */
	public void addGeneralName(int tag, String name) {
		names.addElement(new GeneralName(tag, name));
	}

	public GeneralName[] getNames() {
		// The caller gets a new array, so changes to it do not alter this list. The name objects
		// themselves are shared.
		GeneralName[] result = new GeneralName[names.size()];
		names.copyInto(result);
		return result;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Nothing enforces at least one entry here. An object built with the no-argument
		// constructor and never filled encodes as an empty SEQUENCE.
		for (int i = 0; i < names.size(); i++) {
			v.add((GeneralName) names.elementAt(i));
		}
		return new DERSequence(v);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("GeneralNames:\n");
		for (int i = 0; i < names.size(); i++) {
			buf.append("    ").append(names.elementAt(i)).append("\n");
		}
		return buf.toString();
	}
}
