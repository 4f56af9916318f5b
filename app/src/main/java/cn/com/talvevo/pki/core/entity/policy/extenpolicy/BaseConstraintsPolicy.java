/*
 * Produces the Basic Constraints extension from two settings: whether the subject is a CA, and an
 * optional path length limit. decodePolicy and encodePolicy mirror each other over the isCA and
 * pathLenConstraint attributes of an XML policy element, so a written policy reads back unchanged.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.BasicConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 根据规则的内容来生成证书的基本限制扩展。
 * Basic Constraints（OID：2.5.29.19）
 *   CA：包含于基本约束的 CA 属性标识包含公共密钥的交由认证机构与否
 *   标识中心：一经存在标识符，即表示认证机构
 *   路径长度限制：只有中心属性才有这个标识，该值界定可存在于高于验证机构且低于最终实 体证书的证书路径的验证机构数量
 *   范例：BasicConstraints：IsCA＝是，路径长度限制＝5
 */
public class BaseConstraintsPolicy extends ExtenPolicy{
	/** 相对于xml的标签 */
	private static final String XMLTAG_IS_CA = "isCA";
	private static final String XMLTAG_PATH_LEN_CON = "pathLenConstraint";
	// 策略名称
	public static final String POLICY_BASE_CONSTRAINTS = "BaseConstraintsPolicy";
	// 是否可作为认证机构
	private boolean isCA = false;
	// 可存在的认证机构数量，默认为-1，小于0时不设置路径长度限制
	private int pathLenConstraint = -1;

	public BaseConstraintsPolicy() {
		super.setName(POLICY_BASE_CONSTRAINTS);
	}

	public boolean isCA() {
		return isCA;
	}

	public void setCA(boolean isCA) {
		this.isCA = isCA;
	}

	public int getPathLenConstraint() {
		return pathLenConstraint;
	}

	public void setPathLenConstraint(int pathLenConstraint) {
		this.pathLenConstraint = pathLenConstraint;
	}

	public void decodePolicy(Element entry) {
		// After the base fields, isCA comes from Boolean.parseBoolean, which gives true only for
		// the text true in any case and false for a missing attribute.
		super.decodePolicy(entry);
		// 读取相关的字段
		isCA = Boolean.parseBoolean(entry.getAttribute(XMLTAG_IS_CA));
		// An absent attribute reads as an empty string, so Integer.parseInt then throws
		// NumberFormatException; the attribute must hold an integer.
		pathLenConstraint = Integer
				.parseInt(entry.getAttribute(XMLTAG_PATH_LEN_CON));
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		// 编码前添加相关的字段
		entry.setAttribute(XMLTAG_IS_CA, Boolean.toString(isCA));
		entry.setAttribute(XMLTAG_PATH_LEN_CON, Integer.toString(pathLenConstraint));
	}

	public IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		// A negative limit, such as the default -1, builds the extension without a path length.
		// Zero or more is passed through, so 0 still gives an explicit limit of zero.
		IExtension exten;
		//根据初始化定义来生成BasicConstraints
		if (pathLenConstraint < 0) {
			exten = new BasicConstraintsExtImpl(isCA);
		} else {
			exten = new BasicConstraintsExtImpl(isCA,
					pathLenConstraint);
		}
		return exten;
	}
}
