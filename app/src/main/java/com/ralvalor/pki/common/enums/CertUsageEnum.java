/*
 * Copies its three values from UserCertTypeEnum when the class is initialised, so its codes always
 * match those constants.
 */
package com.ralvalor.pki.common.enums;

/**
 * 证书用途枚举（证书表type字段，取值与UserCertTypeEnum一致）：单证、双证中的签名证书、双证中的加密证书
 */
public enum CertUsageEnum {
    SINGLE(UserCertTypeEnum.SINGLE_CERT.type),
    SIGNATURE(UserCertTypeEnum.SIGN_CERT.type),
    ENCRYPTION(UserCertTypeEnum.ENC_CERT.type);

    public int value;

    CertUsageEnum(int value) {
        this.value = value;
    }
}
