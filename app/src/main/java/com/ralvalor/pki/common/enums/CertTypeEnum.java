/*
 * Certificate type codes 1 to 7, with a lookup from code to constant.
 */
package com.ralvalor.pki.common.enums;

/**
 * 证书类型枚举
 */
public enum CertTypeEnum {
    /** CA证书 **/
    CA_CERT(1),
    /** P10文件 **/
    P10_FILE(2),
    /** 子CA证书 **/
    SUB_CA_CERT(3),
    /** 设备证书 **/
    DEVICE_CERT(4),
    /** 管理员证书 **/
    ADMIN_CERT(5),
    /** 第三方应用证书 **/
    THIRD_CERT(6),
    /** 用户证书 **/
    USER_CERT(7);

    public Integer type;

    CertTypeEnum(Integer type) {
        this.type = type;
    }

    public static CertTypeEnum getCertTypeEnum(Integer type) {
        // Compares with Integer.equals, so a null type matches nothing and, like an unknown code
        // such as 8, ends in the RuntimeException.
        for (CertTypeEnum certTypeEnum : CertTypeEnum.values()) {
            if (certTypeEnum.type.equals(type)) {
                return certTypeEnum;
            }
        }
        throw new RuntimeException("不支持的证书类型：" + type);
    }
}
