/*
 * Dictionary parent codes for looking up entries. Two come from the DIC_CODE constants of
 * CardTypeEnum and CertStatusEnum, and three are literal strings.
 */
package com.ralvalor.pki.common.enums;

/**
 * 数据字典枚举，value为字典父级编码
 */
public enum DicEnum {
    /** 设备类型 **/
    DEVICE_TYPE(CardTypeEnum.DIC_CODE),
    /** 证书状态 **/
    CERT_STATUS(CertStatusEnum.DIC_CODE),
    /** 签名算法 **/
    SIGN_ALG("signAlg"),
    /** 算法 **/
    ALG("alg"),
    /** 用户证书类型 **/
    USER_CERT_TYPE("userCertType");

    public String value;

    DicEnum(String value) {
        this.value = value;
    }
}
