package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * PKCS 对象标识符：BouncyCastle 的全部标识符（asn1 模块中重定位为
 * cn.com.talvevo.ida.util.pki.bc.asn1.pkcs.PKCSObjectIdentifiers），加上国密算法标识符（GM/T 0006）
 */
public interface PKCSObjectIdentifiers extends
		cn.com.talvevo.ida.util.pki.bc.asn1.pkcs.PKCSObjectIdentifiers {

	/** SM1 分组密码 */
	DERObjectIdentifier gm_SM1 = new DERObjectIdentifier("1.2.156.10197.1.102");

	/** SSF33 分组密码 */
	DERObjectIdentifier gm_SSF33 = new DERObjectIdentifier("1.2.156.10197.1.103");

	/** SM4 分组密码 */
	DERObjectIdentifier gm_SM4 = new DERObjectIdentifier("1.2.156.10197.1.104");
}
