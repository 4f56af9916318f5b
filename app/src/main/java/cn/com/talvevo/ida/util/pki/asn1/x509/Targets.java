/*
 * Represents an ASN.1 SEQUENCE of Target entries, built either from a Target array (directly or
 * via getInstance from a parsed sequence) or from an XML element whose first attribute picks name
 * or group mode and whose "target" children become GeneralNames. toASN1Object encodes the array
 * when one is set; otherwise it wraps each stored GeneralName as a Target of the chosen kind.
 * Decoding from a DERObject is not supported.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Targets extends ASN1Encodable {

	/**
	 * GeneralNames collected by the XML constructor; stays empty for instances built from a Target
	 * array.
	 */
	private DEREncodableVector valueVector = new DEREncodableVector();

	/**
	 * 1 for "name", 2 for "group", otherwise left at 0; read only by toASN1Object to pick the
	 * Target kind.
	 */
	private int choice;

	/** Targets built from Target entries, as TargetInformation reads and writes them. */
	private Target[] targets;

	/**
	 * Returns null or an existing Targets unchanged, converts each element of a sequence through
	 * Target.getInstance, and rejects any other type with IllegalArgumentException.
	 */
	public static Targets getInstance(Object obj) {
		if (obj == null || obj instanceof Targets) {
			return (Targets) obj;
		}
		if (obj instanceof ASN1Sequence) {
			ASN1Sequence seq = (ASN1Sequence) obj;
			Target[] t = new Target[seq.size()];
			for (int i = 0; i < t.length; i++) {
				t[i] = Target.getInstance(seq.getObjectAt(i));
			}
			return new Targets(t);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass());
	}

	public Targets(Target[] targets) {
		this.targets = targets;
	}

	public Target[] getTargets() {
		return targets;
	}

	/**
	 * A node with no children throws PKIException; children not named "target", such as whitespace
	 * text nodes, are skipped.
	 */
	public Targets(Node targetsNode) throws PKIException {
		NodeList targetsChildList = targetsNode.getChildNodes();
		if (targetsChildList.getLength() == 0) {
			throw new PKIException("XML内容缺失, Targets.Targets(), Targets没有子节点");
		}
		Node name = null;
		Node group = null;
		Node targetName = null;
		Node target = null;

		/* --------------此处需要验证name, group中必须要有target -------------------- */
		Node typeattr = targetsNode.getAttributes().item(0);
		String type = typeattr.getNodeValue();
		if (type.equals("name"))
			choice = 1;
		if (type.equals("group"))
			choice = 2;
		// Both modes collect the names the same way; the mode only matters when toASN1Object
		// builds the Target entries.
		if (choice == 1) {
			for (int i = 0; i < targetsChildList.getLength(); i++) {
				Node child = targetsChildList.item(i);
				if (child.getNodeName().equals("target")) {
					GeneralName tgn = new GeneralName(child);
					valueVector.add(tgn);
				}
			}
		}

		if (choice == 2) {
			for (int i = 0; i < targetsChildList.getLength(); i++) {
				Node child = targetsChildList.item(i);
				if (child.getNodeName().equals("target")) {
					GeneralName tgn = new GeneralName(child);
					valueVector.add(tgn);
				}
			}
		}
	}

	public DERObject toASN1Object() {
		// An array from the array constructor or getInstance takes precedence, so valueVector and
		// choice are ignored here.
		if (targets != null) {
			return new DERSequence(targets);
		}
		DEREncodableVector temp = new DEREncodableVector();
		// Each name is a Target choice: targetName in mode 1, targetGroup in mode 2; choice 0 yields
		// an empty SEQUENCE.
		if (choice == 1) {
			for (int i = 0; i < valueVector.size(); i++) {
				GeneralName gn = (GeneralName) valueVector.get(i);
				temp.add(new Target(Target.targetName, gn));
			}
		}
		if (choice == 2) {
			for (int i = 0; i < valueVector.size(); i++) {
				GeneralName gn = (GeneralName) valueVector.get(i);
				temp.add(new Target(Target.targetGroup, gn));
			}
		}
		return new DERSequence(temp);

	}

	/**
	 * Unsupported operation, always throws.
	 */
	public void decode(DERObject obj) throws PKIException {
		throw new UnsupportedOperationException(
				"Method decode() not yet implemented.");
	}

}
