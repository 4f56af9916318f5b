/*
 * Reads a clearance value from the children of an XML node and encodes it as a DER SEQUENCE. The
 * constructor fills the three fields while walking the children, then requires a policy OID.
 * toASN1Object writes the policy OID first and adds the class list and the categories only when
 * they were given.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 安全许可属性值（RFC 3281）：Clearance ::= SEQUENCE { policyId OBJECT IDENTIFIER,
 * classList ClassList DEFAULT {unclassified}, securityCategories SET OF SecurityCategory OPTIONAL }，
 * ClassList ::= BIT STRING { unmarked(0), unclassified(1), restricted(2), confidential(3), secret(4),
 * topSecret(5) }。由 XML 模板的 ClearanceAttribute 节点构造。
 */
public class ClearanceSyntax extends ASN1Encodable {
	private DERObjectIdentifier policyId;
	private DERBitString classList;
	private SecurityCategories securityCategories;

	/**
	 * 子节点：PolicyId（OID 文本）、ClassList（级别编号 0 至 5，可省略）、SecurityCategories（见
	 * SecurityCategories(Node)）。
	 */
	public ClearanceSyntax(Node node) throws PKIException {
		// Children with other names are skipped. If a name repeats, the later node overwrites the
		// earlier value.
		NodeList nl = node.getChildNodes();
		try {
			for (int i = 0; i < nl.getLength(); i++) {
				Node cnode = nl.item(i);
				String name = cnode.getNodeName();
				if (name.equals("PolicyId")) {
					policyId = new DERObjectIdentifier(cnode.getTextContent().trim());
				}
				if (name.equals("ClassList")) {
					int level = Integer.parseInt(cnode.getTextContent().trim());
					if (level < 0 || level > 5) {
						throw new PKIException("ClassList取值应为0至5,ClearanceSyntax.ClearanceSyntax()");
					}
					// The chosen level becomes one set bit in a one-byte string, and the unused
					// low bits are declared as padding. For example, level 3 gives 0x80 >> 3 =
					// 0x10 with 4 pad bits, so the string holds the four bits 0001 and only bit 3
					// is set; level 0 gives 0x80 with 7 pad bits.
					classList = new DERBitString(new byte[] { (byte) (0x80 >> level) }, 7 - level);
				}
				if (name.equals("SecurityCategories")) {
					securityCategories = new SecurityCategories(cnode);
				}
			}
		} catch (IllegalArgumentException e) {
			throw new PKIException("XML内容错误,ClearanceSyntax.ClearanceSyntax()", e);
		}
		// The policy OID is the one mandatory part, so it is checked only after every child has
		// been seen.
		if (policyId == null) {
			throw new PKIException("XML内容缺失,ClearanceSyntax.ClearanceSyntax(),ClearanceAttribute没有PolicyId子节点");
		}
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(policyId);
		// Leaving classList out lets the DEFAULT value apply when the encoding is read back.
		if (classList != null) {
			v.add(classList);
		}
		if (securityCategories != null) {
			v.add(securityCategories.getDERObject());
		}
		return new DERSequence(v);
	}
}
