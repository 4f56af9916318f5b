/*
 * Names an algorithm by string and can carry a parameter object, a padding flag and a hash-check
 * flag. The is... tests classify the name against fixed tables or PKIConstant's signature map. The
 * static helpers map between names and OIDs, with DIGESTS and DIGEST_OIDS paired by index.
 * Equality and hashing use only the name, so two mechanisms that differ only in parameters or
 * flags are equal.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * 加密机制<br>
 * 算法名称（见 {@link Mechanisms}）加上该算法的参数：CBCParam、PBEParam、OAEPParam、
 * GenKeyAttribute，或 SM3 计算 Z 值时用的公钥 JKey。
 */
public class Mechanism {

	/**
	 * Entry i here pairs with entry i of DIGEST_OIDS, so both lookups depend on the two arrays
	 * keeping the same order and length.
	 */
	private static final String[] DIGESTS = { "MD2", "MD5", "SHA1", "SHA224",
			"SHA256", "SHA384", "SHA512", "SM3" };

	private static final String[] DIGEST_OIDS = { "1.2.840.113549.2.2",
			"1.2.840.113549.2.5", "1.3.14.3.2.26", "2.16.840.1.101.3.4.2.4",
			"2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.2",
			"2.16.840.1.101.3.4.2.3", "1.2.156.10197.1.401" };

	private static final String[] KEYPAIRS = { "RSA", "DSA", "ECDSA", "ECIES",
			"SM2" };

	private String mechanismType;

	private Object param;

	private boolean pad = true;

	private boolean verifyHash = false;

	public Mechanism(String mechanismType) {
		this.mechanismType = mechanismType;
	}

	public Mechanism(String mechanismType, Object param) {
		this.mechanismType = mechanismType;
		this.param = param;
	}

	public String getMechanismType() {
		return mechanismType;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	/**
	 * 是否填充（SM4 加解密使用），默认填充
	 */
	public boolean isPad() {
		return pad;
	}

	public void setPad(boolean pad) {
		this.pad = pad;
	}

	/**
	 * 解密后是否校验数据的杂凑值（SM2 数字信封）
	 */
	public void setVerifyHash(boolean verifyHash) {
		this.verifyHash = verifyHash;
	}

	public boolean isDigestabled() {
		// The match is exact and case-sensitive, so "SHA1" qualifies but "sha1" does not.
		return indexOf(DIGESTS, mechanismType) != -1;
	}

	/**
	 * 签名机制：RSA PKCS#1 原始签名，及"摘要算法with签名算法"形式的名称
	 */
	public boolean isSignabled() {
		// Raw PKCS#1 RSA is accepted only by this exact name; any other signature name must be a
		// key of sigAlgName2OID or end in withRSA/PSS.
		if (mechanismType.equals("RSA/ECB/PKCS1PADDING")) {
			return true;
		}
		return PKIConstant.sigAlgName2OID.containsKey(mechanismType)
				|| mechanismType.endsWith("withRSA/PSS");
	}

	public boolean isGenerateKeyPairabled() {
		return indexOf(KEYPAIRS, mechanismType) != -1;
	}

	/**
	 * SM2 签名是否计算带用户标识的 Z 值，软库总是计算
	 */
	public boolean isSmSignWithZ() {
		return true;
	}

	/**
	 * 名称中带的密钥长度，如 "AES/128/Encryption" 为 128，没有时为 0
	 */
	public int getKeyLength() {
		String[] parts = mechanismType.split("/");
		// Only three-part names are parsed; "RSA/ECB/PKCS1PADDING" has three parts, but "ECB"
		// fails parseInt and gives 0.
		if (parts.length == 3) {
			try {
				return Integer.parseInt(parts[1]);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 签名机制中的摘要算法名称，如 "SHA256withECDSA" 为 "SHA256"
	 */
	public String getSignType() {
		int i = mechanismType.toLowerCase().indexOf("with");
		// The search for "with" ignores case. A name with no "with", or one that starts with it,
		// is returned whole.
		if (i <= 0) {
			return mechanismType;
		}
		return mechanismType.substring(0, i);
	}

	/**
	 * 去掉签名值格式后缀(_raw/_der)和 "ECDSA_" 前缀后的算法名称，如 "ECDSA_secp256r1_raw" 为
	 * "secp256r1"
	 */
	public String getNativeMechanismType() {
		String type = mechanismType;
		// The suffix test ignores case, but the ECDSA_ prefix test does not.
		if (type.toLowerCase().endsWith("_raw") || type.toLowerCase().endsWith("_der")) {
			type = type.substring(0, type.length() - 4);
		}
		if (type.startsWith("ECDSA_")) {
			type = type.substring("ECDSA_".length());
		}
		return type;
	}

	/**
	 * 摘要算法或签名算法的OID对应的机制，不认识时为 null
	 */
	public static Mechanism GetOid2Mech(DERObjectIdentifier oid) {
		// Digest OIDs are tried first by their dotted string; otherwise the signature-name map
		// decides.
		int i = indexOf(DIGEST_OIDS, oid.getId());
		if (i != -1) {
			return new Mechanism(DIGESTS[i]);
		}
		String name = (String) PKIConstant.oid2SigAlgName.get(oid);
		return name == null ? null : new Mechanism(name);
	}

	/**
	 * 签名机制所用摘要算法的OID，不认识时为 null
	 */
	public static DERObjectIdentifier Sign2DigOid(Mechanism signMech) {
		// The prefix is upper-cased, so "sm3withsm2" gives "sm3", then "SM3", and finds index 7.
		int i = indexOf(DIGESTS, signMech.getSignType().toUpperCase());
		return i == -1 ? null : new DERObjectIdentifier(DIGEST_OIDS[i]);
	}

	/**
	 * 签名机制所用签名(加密)算法的OID，不认识时为 null
	 */
	public static DERObjectIdentifier Sign2EncOid(Mechanism signMech) {
		String type = signMech.getMechanismType().toUpperCase();
		// Order matters: RSA is tested first, and ECDSA is tested before DSA because every ECDSA
		// name also contains DSA.
		if (type.indexOf("RSA") != -1) {
			return new DERObjectIdentifier("1.2.840.113549.1.1.1");
		} else if (type.indexOf("SM2") != -1) {
			return new DERObjectIdentifier("1.2.156.10197.1.301.1");
		} else if (type.indexOf("ECDSA") != -1) {
			return new DERObjectIdentifier("1.2.840.10045.2.1");
		} else if (type.indexOf("DSA") != -1) {
			return new DERObjectIdentifier("1.2.840.10040.4.1");
		}
		return null;
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Mechanism)) {
			return false;
		}
		return mechanismType.equals(((Mechanism) obj).getMechanismType());
	}

	public int hashCode() {
		return mechanismType.hashCode();
	}

	public String toString() {
		return mechanismType;
	}
}
