/*
 * Extends the relocated PKCS identifier interface with more OID constants. These cover the
 * SM-series algorithms and their PKCS#7 content types, the SHA-2 digests, DES, 3DES and RC2
 * ciphers, and a few older signature identifiers. Some values repeat rows of the signature table
 * in PKIConstant: sm2_with_sm3 and sha1WithECEncryption use the same OIDs as SM3withSM2Encryption
 * and SHA1withECDSA.
 */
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

	/** SM2 椭圆曲线公钥算法 */
	DERObjectIdentifier SM2 = new DERObjectIdentifier("1.2.156.10197.1.301");

	/** SM2 签名 */
	DERObjectIdentifier SM2_SIGN = new DERObjectIdentifier("1.2.156.10197.1.301.1");

	/** SM2 密钥交换 */
	DERObjectIdentifier SM2_CHANGE = new DERObjectIdentifier("1.2.156.10197.1.301.2");

	/** SM2 加密 */
	DERObjectIdentifier SM2_ENC = new DERObjectIdentifier("1.2.156.10197.1.301.3");

	/** SM3 杂凑 */
	DERObjectIdentifier SM3 = new DERObjectIdentifier("1.2.156.10197.1.401");

	/** SM4 ECB 模式 */
	DERObjectIdentifier gm_SM4_ECB = new DERObjectIdentifier("1.2.156.10197.1.104.1");

	/** SSF33 ECB 模式 */
	DERObjectIdentifier gm_SSF33_ECB = new DERObjectIdentifier("1.2.156.10197.1.103.1");

	/** SSF33 CBC 模式 */
	DERObjectIdentifier gm_SSF33_CBC = new DERObjectIdentifier("1.2.156.10197.1.103.2");

	/** SCB2（SM1 的旧名）ECB 模式 */
	DERObjectIdentifier scb2Encryption = new DERObjectIdentifier("1.2.156.10197.1.102.1");

	/** 国密 PKCS#7 数据类型（GM/T 0010）：data、signedData、envelopedData、signedAndEnvelopedData、encryptedData */
	DERObjectIdentifier gm_PKCS7_data = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.1");

	/**
	 * The five GM/T 0010 content types differ only in their last arc, 1 to 5, in the order given
	 * in the group comment above. signedData is 2.
	 */
	DERObjectIdentifier gm_PKCS7_signedData = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.2");

	/**
	 * envelopedData, last arc 3.
	 */
	DERObjectIdentifier gm_PKCS7_envelopedData = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.3");

	/**
	 * signedAndEnvelopedData, last arc 4, the type whose structure SignedAndEnvelopedData parses.
	 */
	DERObjectIdentifier gm_PKCS7_signedAndEnvelopedData = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.4");

	/**
	 * encryptedData, last arc 5.
	 */
	DERObjectIdentifier gm_PKCS7_encryptedData = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.5");

	/** 摘要算法 */
	DERObjectIdentifier sha1 = new DERObjectIdentifier("1.3.14.3.2.26");

	/**
	 * Under the NIST hash arc, the numbers do not follow digest size: SHA-256 is .1, SHA-384 .2,
	 * SHA-512 .3 and SHA-224 .4.
	 */
	DERObjectIdentifier sha224 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.4");

	/**
	 * SHA-256, arc .1.
	 */
	DERObjectIdentifier sha256 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.1");

	/**
	 * SHA-384, arc .2.
	 */
	DERObjectIdentifier sha384 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.2");

	/**
	 * SHA-512, arc .3.
	 */
	DERObjectIdentifier sha512 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.3");

	/** 对称算法：DES ECB/CBC（OIW）、3DES ECB（OIW des-ede）/CBC、RC2 ECB/CBC */
	DERObjectIdentifier desEncryption = new DERObjectIdentifier("1.3.14.3.2.6");

	/**
	 * DES CBC is .7 under the OIW arc 1.3.14.3.2, next to ECB at .6.
	 */
	DERObjectIdentifier desCBCEncryption = new DERObjectIdentifier("1.3.14.3.2.7");

	/**
	 * 3DES ECB (des-ede) is .17 under the same OIW arc.
	 */
	DERObjectIdentifier des3Encryption = new DERObjectIdentifier("1.3.14.3.2.17");

	/**
	 * 3DES CBC sits under the RSA arc 1.2.840.113549.3, not the OIW arc, so matching by the OIW
	 * prefix would miss it.
	 */
	DERObjectIdentifier des3CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.7");

	/**
	 * RC2 ECB, arc .3 under 1.2.840.113549.3.
	 */
	DERObjectIdentifier rc2Encryption = new DERObjectIdentifier("1.2.840.113549.3.3");

	/**
	 * RC2 CBC, arc .2 under the same RSA arc.
	 */
	DERObjectIdentifier rc2CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.2");

	/** pbeWithSHAAnd3-KeyTripleDES-CBC（PKCS#12） */
	DERObjectIdentifier pbeWithSHAAnd3DESCBC = new DERObjectIdentifier("1.2.840.113549.1.12.1.3");

	/** 证书信任列表（Microsoft szOID_CTL） */
	DERObjectIdentifier CTLContentData = new DERObjectIdentifier("1.3.6.1.4.1.311.10.1");
}
