/*
 * Maps P12 to 1 and JKS to 2.
 */
package com.ralvalor.pki.common.enums;

public enum CertFormEnum {

    P12(1),JKS(2);

    public int type;

    CertFormEnum(int type) {
        this.type = type;
    }
}
