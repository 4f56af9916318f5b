package com.ralvalor.pki.common.enums;

/**
 * 防重码是否已使用
 */
public enum DoubleCodeIsUserdEnum {
    /**
     * 未使用
     */
    NOT_USE(0),
    /**
     * 已使用
     */
    USED(1);

    public Integer value;

    DoubleCodeIsUserdEnum(Integer value) {
        this.value = value;
    }
}
