/*
 * Maps the integer key-usage codes 0 to 8 used in templates onto BouncyCastle KeyUsage bit-flag
 * constants. getKeyUsage resolves one code to its flag with a linear scan and throws for any code
 * it cannot match.
 */
package com.ralvalor.pki.common.enums;

import org.bouncycastle.asn1.x509.KeyUsage;

/**
 * 密钥用法枚举，code为模板中的取值，usage为对应的KeyUsage位
 */
public enum KeyUsageEnum {
    DIGITAL_SIGNATURE(0, KeyUsage.digitalSignature),
    NON_REPUDIATION(1, KeyUsage.nonRepudiation),
    KEY_ENCIPHERMENT(2, KeyUsage.keyEncipherment),
    DATA_ENCIPHERMENT(3, KeyUsage.dataEncipherment),
    KEY_AGREEMENT(4, KeyUsage.keyAgreement),
    KEY_CERT_SIGN(5, KeyUsage.keyCertSign),
    CRL_SIGN(6, KeyUsage.cRLSign),
    ENCIPHER_ONLY(7, KeyUsage.encipherOnly),
    DECIPHER_ONLY(8, KeyUsage.decipherOnly);

    public int code;
    public int usage;

    KeyUsageEnum(int code, int usage) {
        this.code = code;
        this.usage = usage;
    }

    /**
     * Compares against each constant in declaration order, so code 5 returns the
     * KeyUsage.keyCertSign flag. A null code is checked before unboxing, matches nothing and ends
     * in the RuntimeException, as does any value outside 0 to 8.
     */
    public static int getKeyUsage(Integer code) {
        for (KeyUsageEnum keyUsageEnum : KeyUsageEnum.values()) {
            if (code != null && keyUsageEnum.code == code) {
                return keyUsageEnum.usage;
            }
        }
        throw new RuntimeException("不支持的密钥用法：" + code);
    }
}
