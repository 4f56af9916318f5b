/*
 * Builds an attribute whose type is set to CLEARANCE_ATTRIBUTE_OID as soon as the no-argument
 * constructor runs.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

/**
 * 安全许可属性（X.501 clearance，OID 2.5.1.5.55），属性值为 ClearanceSyntax。
 */
public class ClearanceAttribute extends Attribute {

	public ClearanceAttribute() {
		super();
		setTttrType(CLEARANCE_ATTRIBUTE_OID);
	}
}
