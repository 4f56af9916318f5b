/*
 * Numbers single and double certificate modes as 1 and 2.
 */
package com.ralvalor.pki.common.enums;

public enum CertPatternEnum {

    SINGLE(1),
    DOUBLE(2);

    public int value;

    CertPatternEnum(int value) {
        this.value = value;
    }

    /**
     * 是否为单证书类型
     */
    public static boolean isSignle(int certPattern) {
        // Returns true only for 1; 2 and any undeclared value both give false.
        return SINGLE.value == certPattern;
    }
}
