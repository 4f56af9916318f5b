/*
 * Yes and no flags as ints: IS is 1 and NOT is 0.
 */
package com.ralvalor.pki.common.enums;

/**
 * 是否枚举
 */
public enum IsOrNotEnum {
    IS(1),
    NOT(0);

    public int value;

    IsOrNotEnum(int value) {
        this.value = value;
    }
}
