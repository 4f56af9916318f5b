/*
 * Certificate kinds by type code: single is 1, signing 2, encryption 3; declaration order does not
 * follow code order.
 */
package com.ralvalor.pki.common.enums;

/**
 * 用户证书类型
 *
 */
public enum UserCertTypeEnum {
    /**
     * 签名证书
     */
    SIGN_CERT(2),
    /**
     * 加密证书
     */
    ENC_CERT(3),
    /**
     * 单证书
     */
    SINGLE_CERT(1);

    public int type;

    UserCertTypeEnum(int type) {
        this.type = type;
    }

}
