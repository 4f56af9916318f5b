/*
 * Pairs each administrator certificate kind with an integer type and a suffix string copied from
 * the value field of the matching SuffixEnum constant.
 */
package com.ralvalor.pki.common.enums;

public enum AdminTypeEnum {
    SUPER_ADMIN(1, SuffixEnum.SUPER_ADMIN_CERT.value),
    MANAGER_ADMIN(2, SuffixEnum.MANAGER_CERT.value),
    THIRD_APP_CERT(3, SuffixEnum.THIRD_APP_CERT.value);

    public int type;
    public String suffix;

    AdminTypeEnum(int type, String suffix) {
        this.type = type;
        this.suffix = suffix;
    }
}
