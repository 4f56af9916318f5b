/*
 * A used/unused flag coded as 1 for not used and 2 for used, not as 0 and 1.
 */
package com.ralvalor.pki.common.enums;

public enum UseStatusEnum {
    /**
     * 未被使用
     */
    IS_NOT_USED(1),
    /**
     * 已经被使用
     */
    IS_USED(2)
    ;
    public int value;

    UseStatusEnum(int value) {
        this.value = value;
    }
}
