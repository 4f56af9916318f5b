/*
 * Kinds of upgrade binary, held as Integer: SYSTEM is 1 and KERNEL is 2.
 */
package com.ralvalor.pki.common.enums;

public enum UpgradeBinEnum {
    SYSTEM(1),
    KERNEL(2);

    public Integer type;
    UpgradeBinEnum(Integer type) {
        this.type = type;
    }
}
