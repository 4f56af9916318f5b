/*
 * Ties each supported RSA signature name to its digest OID, vhsm hash code and JCA digest name,
 * and maps a vhsm hash code back to a digest name.
 */
package com.ralvalor.pki.common.vhsm.so;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;

/**
 * vhsm支持的RSA签名算法：签名算法名、摘要算法标识、vhsm摘要类型(0为SHA1，1为SHA256)
 */
public enum VhsmSignAlgEnum {
    SHA1_WITH_RSA("SHA1WithRSA", OIWObjectIdentifiers.idSHA1, 0, "SHA-1"),
    SHA256_WITH_RSA("SHA256WithRSA", NISTObjectIdentifiers.id_sha256, 1, "SHA-256");

    public String signAlgName;
    /**
     * Holds the digest algorithm OID, idSHA1 or id_sha256, not a signature algorithm OID.
     */
    public ASN1ObjectIdentifier signAlgIdentifier;
    public int vhsmHashIdentifier;
    public String digestName;

    VhsmSignAlgEnum(String signAlgName, ASN1ObjectIdentifier signAlgIdentifier, int vhsmHashIdentifier,
                    String digestName) {
        this.signAlgName = signAlgName;
        this.signAlgIdentifier = signAlgIdentifier;
        this.vhsmHashIdentifier = vhsmHashIdentifier;
        this.digestName = digestName;
    }

    public static String getDigestNameByVhsmHashIdentifier(int vhsmHashIdentifier) {
        // A linear scan over the constants: 0 gives "SHA-1", 1 gives "SHA-256", and any other code
        // throws IllegalArgumentException.
        for (VhsmSignAlgEnum vhsmSignAlgEnum : VhsmSignAlgEnum.values()) {
            if (vhsmSignAlgEnum.vhsmHashIdentifier == vhsmHashIdentifier) {
                return vhsmSignAlgEnum.digestName;
            }
        }
        throw new IllegalArgumentException("not support digest type: " + vhsmHashIdentifier);
    }
}
