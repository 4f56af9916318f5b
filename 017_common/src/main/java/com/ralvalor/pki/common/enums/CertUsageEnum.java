package com.ralvalor.pki.common.enums;

/**
 * 证书用途枚举：双证中的签名证书、单证、双证中的加密证书
 */
public enum CertUsageEnum {
    SIGNATURE(1),
    SINGLE(2),
    ENCRYPTION(3);

    public int value;

    CertUsageEnum(int value) {
        this.value = value;
    }
}
