/*
 * Used flag for a double code, held as a boxed Integer: 0 not used, 1 used.
 */
package com.ralvalor.pki.common.enums;

/**
 * 双码（用户ID#校验码）是否已使用
 */
public enum DoubleCodeIsUserdEnum {
    NOT_USE(0),
    USED(1);

    public Integer value;

    DoubleCodeIsUserdEnum(Integer value) {
        this.value = value;
    }
}
