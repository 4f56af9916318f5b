package com.ralvalor.pki.common.enums;

/**
 * 字典父编码
 */
public enum DicEnum {
    /**
     * 设备类型
     */
    DEVICE_TYPE("deviceType"),
    /**
     * 证书状态
     */
    CERT_STATUS("certStatus"),
    /**
     * 签名算法
     */
    SIGN_ALG("signAlg"),
    /**
     * 密钥算法
     */
    ALG("alg"),
    /**
     * 用户证书类型
     */
    USER_CERT_TYPE("userCertType");

    public String value;

    DicEnum(String value) {
        this.value = value;
    }
}
