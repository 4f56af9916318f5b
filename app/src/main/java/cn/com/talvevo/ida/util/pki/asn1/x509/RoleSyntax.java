/*
 * Models a role attribute value: a required role name with optional authority names. It is built
 * from a DER sequence, an XML node, a string or ready objects, and encoded back to a SEQUENCE. The
 * string helpers turn names into text for toString and for callers, using the raw value for
 * string-typed names.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERString;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 角色属性值（RFC 3281）：RoleSyntax ::= SEQUENCE { roleAuthority [0] GeneralNames OPTIONAL,
 * roleName [1] GeneralName }。本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的 jar 中移除），
 * 成员与其一致，另有无参构造和读取 XML 模板的构造函数；角色名可为任一种 GeneralName。
 */
public class RoleSyntax extends ASN1Encodable {
	private GeneralNames roleAuthority;
	private GeneralName roleName;

	public static RoleSyntax getInstance(Object obj) {
		if (obj == null || obj instanceof RoleSyntax) {
			return (RoleSyntax) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new RoleSyntax((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in RoleSyntax factory: " + obj.getClass().getName());
	}

	public RoleSyntax() {
	}

	/**
	 * The role name is the only required part, so null is refused here. A null authority simply
	 * leaves that part out of the encoding.
	 */
	public RoleSyntax(GeneralNames roleAuthority, GeneralName roleName) {
		if (roleName == null) {
			throw new IllegalArgumentException("the role name MUST be non null");
		}
		this.roleAuthority = roleAuthority;
		this.roleName = roleName;
	}

	public RoleSyntax(GeneralName roleName) {
		this(null, roleName);
	}

	public RoleSyntax(String roleName) {
		// A plain string becomes a URI-type name. Null becomes an empty string rather than being
		// rejected.
		this(new GeneralName(GeneralName.uniformResourceIdentifier, roleName == null ? "" : roleName));
	}

	public RoleSyntax(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			// Tag 0 is implicit because GeneralNames is a SEQUENCE. Tag 1 is explicit because a
			// GeneralName is a CHOICE whose own tag must survive. Any other tag aborts the parse.
			if (tagged.getTagNo() == 0) {
				roleAuthority = GeneralNames.getInstance(tagged, false);
			} else if (tagged.getTagNo() == 1) {
				roleName = GeneralName.getInstance(tagged, true);
			} else {
				throw new IllegalArgumentException("Unknown tag in RoleSyntax");
			}
		}
	}

	/**
	 * 由 XML 节点构造：子节点 RoleAuthority（其下为 GeneralName 节点）和 RoleName（第一个属性为
	 * GeneralName 类型编号，文本为值）。
	 */
	public RoleSyntax(Node node) throws PKIException {
		NodeList nl = node.getChildNodes();
		// Other children are ignored, and a repeated child overwrites the earlier one.
		for (int i = 0; i < nl.getLength(); i++) {
			String name = nl.item(i).getNodeName();
			if (name.equals("RoleAuthority")) {
				roleAuthority = new GeneralNames(nl.item(i));
			}
			if (name.equals("RoleName")) {
				roleName = new GeneralName(nl.item(i));
			}
		}
		if (roleName == null) {
			throw new PKIException("XML内容缺失,RoleSyntax.RoleSyntax(),RoleAttribute没有RoleName子节点");
		}
	}

	public GeneralNames getRoleAuthority() {
		return roleAuthority;
	}

	public GeneralName getRoleName() {
		return roleName;
	}

	public String getRoleNameAsString() {
		return nameAsString(roleName);
	}

	public String[] getRoleAuthorityAsString() {
		// No authority gives an empty array, which toString prints as N/A.
		if (roleAuthority == null) {
			return new String[0];
		}
		GeneralName[] names = roleAuthority.getNames();
		String[] result = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = nameAsString(names[i]);
		}
		return result;
	}

	// 字符串类的名字取其值，其他的取 GeneralName.toString()
	private static String nameAsString(GeneralName name) {
		// String-typed names yield their bare text. Other kinds fall back to the name's full
		// toString.
		if (name.getName() instanceof DERString) {
			return ((DERString) name.getName()).getString();
		}
		return name.toString();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (roleAuthority != null) {
			v.add(new DERTaggedObject(false, 0, roleAuthority));
		}
		// Explicit tagging here matches the explicit read of tag 1 in the sequence constructor.
		v.add(new DERTaggedObject(true, 1, roleName));
		return new DERSequence(v);
	}

	public String toString() {
		// For a role admin with authorities a and b this builds Name: admin - Auth: [a, b]. With
		// no authority the text ends in N/A.
		StringBuffer buf = new StringBuffer("Name: " + getRoleNameAsString() + " - Auth: ");
		String[] auth = getRoleAuthorityAsString();
		if (auth.length == 0) {
			buf.append("N/A");
		}
		for (int i = 0; i < auth.length; i++) {
			buf.append(i == 0 ? "[" : ", ").append(auth[i]);
			if (i == auth.length - 1) {
				buf.append("]");
			}
		}
		return buf.toString();
	}
}
