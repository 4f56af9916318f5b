/*
 * Numeric algorithm codes, RSA 1 and SM2 2, reused by KeyAlgEnum and CipherStrategyEnum.
 */
package com.ralvalor.pki.common.enums;

/**
 * 算法类型枚举
 */
public enum AlgTypeEnum {
    /**
     * RSA算法
     */
    RSA(1),
    /**
     * SM2算法
     */
    SM2(2);

    public int alg;

    AlgTypeEnum(int alg) {
        this.alg = alg;
    }
}
