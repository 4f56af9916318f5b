/*
 * Holds the four OIDs under 1.3.101 that identify X25519, X448, Ed25519 and Ed448 keys. Interface
 * fields are implicitly public static final, so each object is created once and shared.
 */
package cn.com.talvevo.ida.util.pki.asn1.ed;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * Edwards / Montgomery 曲线密钥的算法标识（RFC 8410）
 */
public interface EDObjectIdentifiers {
	DERObjectIdentifier id_X25519 = new DERObjectIdentifier("1.3.101.110");
	DERObjectIdentifier id_X448 = new DERObjectIdentifier("1.3.101.111");
	DERObjectIdentifier id_Ed25519 = new DERObjectIdentifier("1.3.101.112");
	DERObjectIdentifier id_Ed448 = new DERObjectIdentifier("1.3.101.113");
}
