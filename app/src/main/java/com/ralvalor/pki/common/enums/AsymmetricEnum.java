/*
 * Maps the object identifiers of SM1-ECB and SM4-ECB, built as branches "102" and "104" under the
 * Bouncy Castle GM sm_scheme OID, to the numeric algorithm ids the device uses. getId is the only
 * lookup, and it throws when the OID is not listed.
 */
package com.ralvalor.pki.common.enums;

import java.text.MessageFormat;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;

/**
 * 对称密钥算法，设备算法，如SM1，SM4
 */
public enum AsymmetricEnum {
    SM1_ECB(GMObjectIdentifiers.sm_scheme.branch("102").getId(), 257L),
    SM4_ECB(GMObjectIdentifiers.sm_scheme.branch("104").getId(), 1025L)
    ;

    /**
     * 对称算法oid
     */
    public String oid;
    /**
     * 算法id
     */
    public long alg;

    AsymmetricEnum(String oid, long alg) {
        this.oid = oid;
        this.alg = alg;
    }

    /**
     * Compares with asm.oid.equals(oid), so a null or unknown oid matches nothing and ends in a
     * RuntimeException that carries the oid in its message.
     */
    public static long getId(String oid) {
        for (AsymmetricEnum asm : values()) {
            if (asm.oid.equals(oid)) {
                return asm.alg;
            }
        }
        throw new RuntimeException(MessageFormat.format("不支持的对称算法,{0}", oid));
    }
}
