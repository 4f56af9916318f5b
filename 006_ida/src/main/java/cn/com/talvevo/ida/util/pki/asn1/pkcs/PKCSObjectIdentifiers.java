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

	/** SM2 签名使用 SM3 杂凑（sm2sign-with-sm3） */
	DERObjectIdentifier sm2_with_sm3 = new DERObjectIdentifier("1.2.156.10197.1.501");

	/** ecdsa-with-SHA1（ANSI X9.62） */
	DERObjectIdentifier sha1WithECEncryption = new DERObjectIdentifier("1.2.840.10045.4.1");

	/** dsa-with-sha1（ANSI X9.57） */
	DERObjectIdentifier sha1WithDSA = new DERObjectIdentifier("1.2.840.10040.4.3");

	/** 旧的 sha1WithRSASignature（OIW） */
	DERObjectIdentifier sha1WithRSAEncryption_v1 = new DERObjectIdentifier("1.3.14.3.2.29");
}
