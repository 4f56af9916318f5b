/*
 * Settings for how many certificates one key may be issued: UNLIMITED is 0 and ONE_CERT is 1.
 */
package com.ralvalor.pki.common.enums;

/**
 * 一个key(卡)可签发证书数量，key.cert.count配置取值
 */
public enum KeyIssueCertCount {
    /** 不限制 **/
    UNLIMITED(0),
    /** 一卡一证(一对) **/
    ONE_CERT(1);

    public int count;

    KeyIssueCertCount(int count) {
        this.count = count;
    }

    public static boolean isLimitedKeyIssueCertCounts(Integer count) {
        // Only exactly 1 counts as limited; null, 0 or any other number returns false.
        return count != null && count == ONE_CERT.count;
    }
}
