package com.ralvalor.pki.gmssl.core.utils;

/**
 * X509相关常量
 */
public class GMSSLX509Utils {

    /**
     * SM2曲线名
     */
    public static final String ECC_SM2_NAME = "sm2p256v1";
}
